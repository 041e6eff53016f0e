package com.bralador.pqbos.topanimation.animation;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqbos.topebookatom.EBookVoice;

/**
 * An animation's sound: plays the voice atom's file. The voice atom calls AnimationEnd when the
 * sound stops.
 */
public class SoundAnimationCore extends AnimationBaseCore
{
	private EBookVoice m_objVoiceAtom;

	public SoundAnimationCore(EBookVoice objVoiceAtom)
	{
		m_objVoiceAtom = objVoiceAtom;
	}

	public void toPlaySound()
	{
		m_objVoiceAtom.playWaveStream(getAnimationAttrib().getMovePage(), this);
	}

	public void toPlayStop()
	{
		m_objVoiceAtom.StopWaveStream(getAnimationAttrib().getMovePage(), this);
	}
}

package com.bralador.pqbos.topanimation.animation.custom;

import android.view.animation.Animation;

/**
 * A view animation that an atom draws itself: done once it has run, playing while the view
 * animation carries it.
 */
public class SmartBookAnimation extends Animation
{
	private boolean m_bDone = false;
	private boolean m_bPlaying = false;

	public boolean isDone()
	{
		return m_bDone;
	}

	public void setDone(boolean bDone)
	{
		m_bDone = bDone;
	}

	public boolean isPlayingAnimation()
	{
		return m_bPlaying;
	}

	public void setPlayingAnimation(boolean bPlaying)
	{
		m_bPlaying = bPlaying;
	}
}

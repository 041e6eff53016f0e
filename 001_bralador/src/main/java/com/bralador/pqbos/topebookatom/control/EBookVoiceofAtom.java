package com.bralador.pqbos.topebookatom.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.media.MediaPlayer;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.topanimation.MBizTTSManager;
import com.bralador.pqbos.topanimation.animation.SoundAnimationCore;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topebookatom.EBookVoice;
import com.bralador.pqbos.topebookatom.EBookVoiceAttrib;
import com.bralador.pqbos.topebookatom.components.EBookVoiceInfo;
import com.bralador.pqbos.topview.FrameAtomLayout;
import com.bralador.pqcore.library.StringLib;

import java.io.File;
import java.io.IOException;

/**
 * Voice button: plays its sound with a MediaPlayer. It shows a play triangle, or a stop square
 * while playing. When the sound ends by itself the voice atom ends its sound animation. Without a
 * sound it speaks the named atom's text, and the speech's end ends the sound animation.
 */
public class EBookVoiceofAtom extends FrameAtomLayout
{
	private EBookVoice m_objVoiceAtom;
	private MediaPlayer m_objPlayer;
	private boolean m_bPlaying = false;
	private MBizTTSManager m_objTTSManager;

	public EBookVoiceofAtom(Context context, EBookVoice objVoiceAtom)
	{
		super(context);
		m_objVoiceAtom = objVoiceAtom;
	}

	/** Writes the attribute's sound to temp/<file name> and prepares it. */
	public void setLandStyle(Attrib objAttrib)
	{
		EBookVoiceInfo objInfo = ((EBookVoiceAttrib) objAttrib).getVoiceInfo();
		String strName = StringLib.getPathString(StringLib.removePQPath(objInfo.getVoiceMediaFilePath()));
		strName = strName.substring(strName.lastIndexOf("/") + 1);
		if (StringLib.isEmpty(strName) || objInfo.getWaveMemoryStream() == null)
		{
			return;
		}
		File objFile = new File(FileLib.getTempDir(), strName);
		try {
			FileLib.writeFile(objFile, objInfo.getWaveMemoryStream());
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		initAudioPlay(objFile.getPath());
	}

	/** Prepares the file in a new player, releasing the old one. */
	public void initAudioPlay(String strFilePath)
	{
		onDestroyProc();
		m_objPlayer = new MediaPlayer();
		try {
			m_objPlayer.setDataSource(strFilePath);
			m_objPlayer.prepare();
		} catch (IOException | IllegalStateException | IllegalArgumentException e) {
			e.printStackTrace();
		}
		m_objPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer mp)
			{
				setPlaying(false);
				m_objVoiceAtom.AnimationEnd();
			}
		});
	}

	public void AudioPlay(MBizTTSManager objTTSManager, SoundAnimationCore objCore)
	{
		if (m_objPlayer != null)
		{
			m_objPlayer.start();
			setPlaying(true);
		}
		else
		{
			m_objTTSManager = objTTSManager;
			m_objTTSManager.startSpeech(m_objVoiceAtom.getTTSVoice(), objCore);
		}
	}

	/** Stops the speech, or the sound and prepares it again for the next play. */
	public void AudioStop()
	{
		if (m_objTTSManager != null)
		{
			m_objTTSManager.stopSpeech();
			m_objTTSManager = null;
		}
		if (m_objPlayer != null && m_bPlaying)
		{
			m_objPlayer.stop();
			setPlaying(false);
			try {
				m_objPlayer.prepare();
			} catch (IOException | IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	public void onDestroyProc()
	{
		if (m_objPlayer != null)
		{
			m_objPlayer.release();
			m_objPlayer = null;
		}
		setPlaying(false);
	}

	public boolean isPlaying()
	{
		return m_bPlaying;
	}

	private void setPlaying(boolean bPlaying)
	{
		m_bPlaying = bPlaying;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas, m_objVoiceAtom);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.DKGRAY);
		float fSize = Math.min(getWidth(), getHeight()) / 2f;
		float fX = (getWidth() - fSize) / 2;
		float fY = (getHeight() - fSize) / 2;
		if (m_bPlaying)
		{
			canvas.drawRect(fX, fY, fX + fSize, fY + fSize, paint);
			return;
		}
		Path path = new Path();
		path.moveTo(fX, fY);
		path.lineTo(fX + fSize, fY + fSize / 2);
		path.lineTo(fX, fY + fSize);
		path.close();
		canvas.drawPath(path, paint);
	}

}

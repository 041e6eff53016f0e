package com.bralador.pqbos.topanimation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;

/**
 * Speaks an animation's text with Android's TextToSpeech and ends that animation when the
 * speech is done.
 */
public class MBizTTSManager
{
	private TextToSpeech m_objTTS;
	private AnimationBaseCore m_objCore;
	private int m_nUtterance = 0;
	private boolean m_bReady = false;
	private String m_strPending;

	public MBizTTSManager(Context context)
	{
		// The engine binds after a while; speech asked for before that is spoken once it is ready.
		m_objTTS = new TextToSpeech(context, new TextToSpeech.OnInitListener()
		{
			@Override
			public void onInit(int nStatus)
			{
				m_bReady = nStatus == TextToSpeech.SUCCESS;
				if ( m_bReady && m_strPending != null )
				{
					m_objTTS.speak(m_strPending, TextToSpeech.QUEUE_FLUSH, null, "" + m_nUtterance);
				}
				m_strPending = null;
			}
		});
		m_objTTS.setOnUtteranceProgressListener(new UtteranceProgressListener()
		{
			@Override
			public void onStart(String strUtteranceId)
			{
			}

			@Override
			public void onDone(final String strUtteranceId)
			{
				// The engine calls from its own thread; the animation ends on the main thread,
				// and only for the latest speech.
				new Handler(Looper.getMainLooper()).post(new Runnable()
				{
					public void run()
					{
						if ( m_objCore != null && strUtteranceId.equals("" + m_nUtterance) )
						{
							AnimationBaseCore objCore = m_objCore;
							m_objCore = null;
							objCore.AnimationEnd();
						}
					}
				});
			}

			@Override
			public void onError(String strUtteranceId)
			{
			}
		});
	}

	/** Speech rate: 1.0 is normal, 2.0 twice as fast. */
	public void setting(double dSpeed)
	{
		m_objTTS.setSpeechRate((float) dSpeed);
	}

	public void startSpeech(String strText, AnimationBaseCore objCore)
	{
		m_objCore = objCore;
		m_nUtterance++;
		if ( m_bReady )
		{
			m_objTTS.speak(strText, TextToSpeech.QUEUE_FLUSH, null, "" + m_nUtterance);
		}
		else
		{
			m_strPending = strText;
		}
	}

	public void stopSpeech()
	{
		m_objCore = null;
		m_strPending = null;
		m_objTTS.stop();
	}

	public void shutdown()
	{
		m_objCore = null;
		m_objTTS.shutdown();
	}
}

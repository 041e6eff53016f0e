// Stand-in for the outside GIF view library (com.example.gifview), which cannot be had: a small working replacement with only the members the app calls.
package com.example.gifview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.widget.ImageView;

/**
 * Decodes GIF bytes and plays them, stretched over the view. Play type: 0 and 3 loop until
 * stopped, 1 and 2 play the set count of times (at least once) and stay on the last frame.
 */
public class GifView extends ImageView
{
	private Movie m_objMovie;
	private int m_nType;
	private int m_nCount;
	private long m_lStart = -1;
	private int m_nTime;

	public GifView(Context context)
	{
		super(context);
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	public void setBytes(byte[] arBytes)
	{
		m_objMovie = arBytes == null ? null : Movie.decodeByteArray(arBytes, 0, arBytes.length);
		clearStart();
	}

	public void setType(int nType)
	{
		m_nType = nType;
	}

	public void setCount(int nCount)
	{
		m_nCount = nCount;
	}

	/** Plays from the first frame. */
	public void startAnimation()
	{
		m_lStart = SystemClock.uptimeMillis();
		invalidate();
	}

	/** Stops on the frame shown now. */
	public void stopAnimation()
	{
		m_lStart = -1;
	}

	/** Stops and goes back to the first frame. */
	public void clearStart()
	{
		m_lStart = -1;
		m_nTime = 0;
		invalidate();
	}

	public boolean isPlaying()
	{
		return m_lStart >= 0;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if (m_objMovie == null || m_objMovie.width() == 0 || m_objMovie.height() == 0)
		{
			return;
		}
		int nDuration = Math.max(m_objMovie.duration(), 1);
		if (m_lStart >= 0)
		{
			long lElapsed = SystemClock.uptimeMillis() - m_lStart;
			boolean bCounted = m_nType == 1 || m_nType == 2;
			if (bCounted && lElapsed >= (long) nDuration * Math.max(m_nCount, 1))
			{
				m_nTime = nDuration - 1;
				m_lStart = -1;
			}
			else
			{
				m_nTime = (int) (lElapsed % nDuration);
				postInvalidateOnAnimation();
			}
		}
		m_objMovie.setTime(m_nTime);
		canvas.save();
		canvas.scale((float) getWidth() / m_objMovie.width(), (float) getHeight() / m_objMovie.height());
		m_objMovie.draw(canvas, 0, 0);
		canvas.restore();
	}
}

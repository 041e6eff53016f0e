package com.bralador.pqbos.topebookatom.components.Figure;

import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Speech balloon: a body (key 9 rectangle, 10 round rectangle, 11 ellipse, 12 thought cloud) and a
 * tail to the tail point, which the archive holds in model units from the body's top-left and may
 * lie outside the body.
 */
public class SpeechBalloonFigureModel extends FigureModelBase
{
	private int m_nTailX = 0;
	private int m_nTailY = 0;

	public SpeechBalloonFigureModel(int nKey)
	{
		super(nKey);
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		if (!ar.isStored())
		{
			m_nTailX = ar.toInt();
			m_nTailY = ar.toInt();
		}
	}

	public Point getTailPoint()
	{
		return new Point(m_nTailX, m_nTailY);
	}

	@Override
	public Path getPath(RectF rc, float fScaleX, float fScaleY)
	{
		Path path = new Path();
		float fTailX = rc.left + m_nTailX * fScaleX;
		float fTailY = rc.top + m_nTailY * fScaleY;
		float fCX = rc.centerX();
		float fCY = rc.centerY();
		if (m_nFigureKey == 12)
		{
			// Thought balloon: three shrinking bubbles lead to the tail point.
			path.addOval(rc, Path.Direction.CW);
			float fR = Math.min(rc.width(), rc.height()) / 10;
			for (int i = 1; i <= 3; i++)
			{
				float t = 0.5f + 0.15f * i;
				path.addCircle(fCX + (fTailX - fCX) * t, fCY + (fTailY - fCY) * t, fR * (4 - i) / 3, Path.Direction.CW);
			}
			return path;
		}
		if (m_nFigureKey == 10)
			path.addRoundRect(rc, rc.width() / 8, rc.height() / 8, Path.Direction.CW);
		else if (m_nFigureKey == 11)
			path.addOval(rc, Path.Direction.CW);
		else
			path.addRect(rc, Path.Direction.CW);

		// The tail is a wedge from the body's centre; its base lies across the direction of the tail.
		Path tail = new Path();
		boolean bVertical = Math.abs(fTailY - fCY) * rc.width() > Math.abs(fTailX - fCX) * rc.height();
		float fDX = bVertical ? rc.width() / 8 : 0;
		float fDY = bVertical ? 0 : rc.height() / 8;
		tail.moveTo(fCX - fDX, fCY - fDY);
		tail.lineTo(fTailX, fTailY);
		tail.lineTo(fCX + fDX, fCY + fDY);
		tail.close();
		path.op(tail, Path.Op.UNION);
		return path;
	}
}

/*
 * Reads a point count and that many x,y int pairs, then builds a path that scales each pair from
 * model units and offsets it from the body's top-left. Key 20 stays open and draws with no fill,
 * so only the pen strokes it.
 */
package com.bralador.pqbos.topebookatom.components.Figure;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Free figure through the archive's points (model units from the body's top-left): key 19 is a
 * closed polygon, 20 an open line (outline only).
 */
public class FreeFigureModel extends FigureModelBase
{
	private int[] m_arPoint = new int[0];

	public FreeFigureModel(int nKey)
	{
		super(nKey);
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		if (!ar.isStored())
		{
			// Holds count × 2 ints, x then y; a count of 3 reads 6 ints.
			m_arPoint = new int[ar.toInt() * 2];
			for (int i = 0; i < m_arPoint.length; i++)
			{
				m_arPoint[i] = ar.toInt();
			}
		}
	}

	@Override
	public Path getPath(RectF rc, float fScaleX, float fScaleY)
	{
		Path path = new Path();
		for (int i = 0; i < m_arPoint.length; i += 2)
		{
			// For example, x 10 at scale 2 with rc.left 5 lands at 25.
			float fX = rc.left + m_arPoint[i] * fScaleX;
			float fY = rc.top + m_arPoint[i + 1] * fScaleY;
			if (i == 0)
				path.moveTo(fX, fY);
			else
				path.lineTo(fX, fY);
		}
		if (m_nFigureKey != 20)
		{
			path.close();
		}
		return path;
	}

	@Override
	public void draw(Canvas canvas, RectF rcBody, Paint fill, Paint pen, float fScaleX, float fScaleY)
	{
		// Passing a null fill leaves only the outline.
		super.draw(canvas, rcBody, m_nFigureKey == 20 ? null : fill, pen, fScaleX, fScaleY);
	}
}

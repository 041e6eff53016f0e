/*
 * Builds a rounded-rectangle path whose corner radius is 10 model units unless the archive
 * supplies one on load, scaled separately along each axis.
 */
package com.bralador.pqbos.topebookatom.components.Figure;

import android.graphics.Path;
import android.graphics.RectF;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Rectangle with round corners; the archive holds the corner radius (model units).
 */
public class RoundSquareFigureModel extends FigureModelBase
{
	private int m_nRadius = 10;

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		if (!ar.isStored())
		{
			m_nRadius = ar.toInt();
		}
	}

	@Override
	public Path getPath(RectF rc, float fScaleX, float fScaleY)
	{
		Path path = new Path();
		// Radius 10 with scales 2 and 1.5 gives elliptical corners 20 wide and 15 high.
		path.addRoundRect(rc, m_nRadius * fScaleX, m_nRadius * fScaleY, Path.Direction.CW);
		return path;
	}
}

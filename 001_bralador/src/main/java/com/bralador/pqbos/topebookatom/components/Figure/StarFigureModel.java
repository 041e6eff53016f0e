package com.bralador.pqbos.topebookatom.components.Figure;

import android.graphics.Path;
import android.graphics.RectF;

/**
 * Five-pointed star, a point at the top.
 */
public class StarFigureModel extends FigureModelBase
{
	@Override
	public Path getPath(RectF rc, float fScaleX, float fScaleY)
	{
		return polygon(rc, ring(10, new float[] {0.5f, 0.19f}));
	}
}

package com.bralador.pqbos.topebookatom.components.Figure;

import android.graphics.Path;
import android.graphics.RectF;

/**
 * Regular pentagon, a corner at the top.
 */
public class PentagonFigureModel extends FigureModelBase
{
	@Override
	public Path getPath(RectF rc, float fScaleX, float fScaleY)
	{
		return polygon(rc, ring(5, new float[] {0.5f}));
	}
}

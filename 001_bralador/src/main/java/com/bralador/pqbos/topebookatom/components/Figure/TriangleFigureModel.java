package com.bralador.pqbos.topebookatom.components.Figure;

import android.graphics.Path;
import android.graphics.RectF;

/**
 * Isosceles triangle, apex at the top centre.
 */
public class TriangleFigureModel extends FigureModelBase
{
	@Override
	public Path getPath(RectF rc, float fScaleX, float fScaleY)
	{
		return polygon(rc, new float[] {0.5f, 0, 1, 1, 0, 1});
	}
}

package com.bralador.pqbos.topebookatom.components.Figure;

import android.graphics.Path;
import android.graphics.RectF;

/**
 * Right triangle, the right angle at the bottom left.
 */
public class RightTriangleFigureModel extends FigureModelBase
{
	@Override
	public Path getPath(RectF rc, float fScaleX, float fScaleY)
	{
		return polygon(rc, new float[] {0, 0, 1, 1, 0, 1});
	}
}

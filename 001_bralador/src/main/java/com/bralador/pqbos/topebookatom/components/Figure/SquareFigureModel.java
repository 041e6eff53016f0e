/*
 * Makes a clockwise rectangle path that exactly fills the given bounds, with no scale applied.
 */
package com.bralador.pqbos.topebookatom.components.Figure;

import android.graphics.Path;
import android.graphics.RectF;

/**
 * Rectangle figure.
 */
public class SquareFigureModel extends FigureModelBase
{
	@Override
	public Path getPath(RectF rc, float fScaleX, float fScaleY)
	{
		Path path = new Path();
		path.addRect(rc, Path.Direction.CW);
		return path;
	}
}

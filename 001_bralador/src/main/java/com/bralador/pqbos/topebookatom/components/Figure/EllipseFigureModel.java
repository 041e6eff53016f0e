/*
 * Builds an ellipse filling the body rectangle; the scale factors go unused because the shape
 * reads no data.
 */
package com.bralador.pqbos.topebookatom.components.Figure;

import android.graphics.Path;
import android.graphics.RectF;

/**
 * Ellipse figure.
 */
public class EllipseFigureModel extends FigureModelBase
{
	@Override
	public Path getPath(RectF rc, float fScaleX, float fScaleY)
	{
		Path path = new Path();
		path.addOval(rc, Path.Direction.CW);
		return path;
	}
}

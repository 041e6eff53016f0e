package com.bralador.pqbos.topebookatom.components.Figure;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.bralador.pqcore.topapp.CObjectX;

/**
 * Shape of a figure atom. The body rectangle is in view pixels; fScaleX/fScaleY turn the model
 * units of a shape's own data (relative to the body's top-left) into pixels. Shapes without data
 * read nothing from the archive.
 */
public abstract class FigureModelBase extends CObjectX
{
	protected int m_nFigureKey;

	public FigureModelBase()
	{
	}

	public FigureModelBase(int nKey)
	{
		m_nFigureKey = nKey;
	}

	public abstract Path getPath(RectF rcBody, float fScaleX, float fScaleY);

	/** Fills (when fill is set) and outlines (when pen is set) the shape. */
	public void draw(Canvas canvas, RectF rcBody, Paint fill, Paint pen, float fScaleX, float fScaleY)
	{
		Path path = getPath(rcBody, fScaleX, fScaleY);
		if (fill != null)
		{
			fill.setStyle(Paint.Style.FILL);
			canvas.drawPath(path, fill);
		}
		if (pen != null)
		{
			canvas.drawPath(path, pen);
		}
	}

	/** Closed path through points given as (x, y) fractions of the rectangle. */
	protected static Path polygon(RectF rc, float[] arXY)
	{
		Path path = new Path();
		for (int i = 0; i < arXY.length; i += 2)
		{
			float fX = rc.left + arXY[i] * rc.width();
			float fY = rc.top + arXY[i + 1] * rc.height();
			if (i == 0)
				path.moveTo(fX, fY);
			else
				path.lineTo(fX, fY);
		}
		path.close();
		return path;
	}

	/** Points on the ellipse of the rectangle: nCount corners from the top, radius ratios alternating. */
	protected static float[] ring(int nCount, float[] arRatio)
	{
		float[] arXY = new float[nCount * 2];
		for (int i = 0; i < nCount; i++)
		{
			double dAngle = Math.toRadians(-90 + 360.0 * i / nCount);
			float fRatio = arRatio[i % arRatio.length];
			arXY[i * 2] = 0.5f + fRatio * (float) Math.cos(dAngle);
			arXY[i * 2 + 1] = 0.5f + fRatio * (float) Math.sin(dAngle);
		}
		return arXY;
	}
}

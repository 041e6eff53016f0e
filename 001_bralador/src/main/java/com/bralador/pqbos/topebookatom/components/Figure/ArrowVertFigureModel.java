package com.bralador.pqbos.topebookatom.components.Figure;

import android.graphics.Path;
import android.graphics.RectF;

/**
 * Block arrow: key 15 points up, 16 down, 18 both ways (the horizontal arrow with x and y swapped).
 */
public class ArrowVertFigureModel extends ArrowHorzFigureModel
{
	public ArrowVertFigureModel(int nKey)
	{
		super(nKey);
	}

	@Override
	public Path getPath(RectF rc, float fScaleX, float fScaleY)
	{
		float[] arXY = getPoints().clone();
		for (int i = 0; i < arXY.length; i += 2)
		{
			float fX = arXY[i];
			arXY[i] = arXY[i + 1];
			arXY[i + 1] = fX;
		}
		return polygon(rc, arXY);
	}
}

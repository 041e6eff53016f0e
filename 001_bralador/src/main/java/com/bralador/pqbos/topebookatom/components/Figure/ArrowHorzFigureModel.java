package com.bralador.pqbos.topebookatom.components.Figure;

import android.graphics.Path;
import android.graphics.RectF;

/**
 * Block arrow: key 13 points right, 14 left, 17 both ways.
 */
public class ArrowHorzFigureModel extends FigureModelBase
{
	private static final float[] RIGHT = {0, 0.25f, 0.6f, 0.25f, 0.6f, 0, 1, 0.5f, 0.6f, 1, 0.6f, 0.75f, 0, 0.75f};
	private static final float[] LEFT = {1, 0.25f, 0.4f, 0.25f, 0.4f, 0, 0, 0.5f, 0.4f, 1, 0.4f, 0.75f, 1, 0.75f};
	private static final float[] BOTH = {0, 0.5f, 0.3f, 0, 0.3f, 0.25f, 0.7f, 0.25f, 0.7f, 0, 1, 0.5f, 0.7f, 1,
			0.7f, 0.75f, 0.3f, 0.75f, 0.3f, 1};

	public ArrowHorzFigureModel(int nKey)
	{
		super(nKey);
	}

	/** The arrow's points as fractions; the vertical arrow reads them with x and y swapped. */
	protected float[] getPoints()
	{
		switch (m_nFigureKey)
		{
			case 13:
			case 16:
				return RIGHT;
			case 14:
			case 15:
				return LEFT;
			default:
				return BOTH;
		}
	}

	@Override
	public Path getPath(RectF rc, float fScaleX, float fScaleY)
	{
		return polygon(rc, getPoints());
	}
}

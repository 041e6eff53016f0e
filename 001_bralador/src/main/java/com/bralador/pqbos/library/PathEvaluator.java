package com.bralador.pqbos.library;

import android.animation.TypeEvaluator;

/**
 * Gives the point at a fraction of the straight line between two path points.
 */
public class PathEvaluator implements TypeEvaluator<PathPoint>
{
	@Override
	public PathPoint evaluate(float fFraction, PathPoint ptStart, PathPoint ptEnd)
	{
		return new PathPoint(ptStart.mX + fFraction * (ptEnd.mX - ptStart.mX),
				ptStart.mY + fFraction * (ptEnd.mY - ptStart.mY));
	}
}

package com.bralador.pqbos.library;

import android.animation.TypeEvaluator;

/**
 * Gives the point at a fraction between two path points: a line is followed straight, a move
 * jumps to its point.
 */
public class PathEvaluator implements TypeEvaluator<PathPoint>
{
	@Override
	public PathPoint evaluate(float fFraction, PathPoint ptStart, PathPoint ptEnd)
	{
		if ( ptEnd.mOperation == PathPoint.MOVE )
		{
			return new PathPoint(PathPoint.MOVE, ptEnd.mX, ptEnd.mY);
		}
		return new PathPoint(PathPoint.MOVE, ptStart.mX + fFraction * (ptEnd.mX - ptStart.mX),
				ptStart.mY + fFraction * (ptEnd.mY - ptStart.mY));
	}
}

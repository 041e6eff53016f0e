package com.bralador.pqbos.library;

/**
 * One point of an AnimatorPath.
 */
public class PathPoint
{
	public float mX, mY;

	public PathPoint(float fX, float fY)
	{
		mX = fX;
		mY = fY;
	}
}

package com.bralador.pqbos.library;

/**
 * One point of an AnimatorPath: a move to it or a straight line to it.
 */
public class PathPoint
{
	public static final int MOVE = 0;
	public static final int LINE = 1;

	public float mX, mY;
	public int mOperation;

	public PathPoint(int nOperation, float fX, float fY)
	{
		mOperation = nOperation;
		mX = fX;
		mY = fY;
	}
}

package com.bralador.pqbos.topanimation.animation;

/**
 * The rotation a custom path turns the atom to when it reaches a point (in view translation units).
 */
public class CustomPathAnimationRotate
{
	private int m_nX;
	private int m_nY;
	private float m_fDegree;

	public CustomPathAnimationRotate(int nX, int nY, float fDegree)
	{
		m_nX = nX;
		m_nY = nY;
		m_fDegree = fDegree;
	}

	public int getX() { return m_nX; }
	public int getY() { return m_nY; }
	public float getDegree() { return m_fDegree; }
}

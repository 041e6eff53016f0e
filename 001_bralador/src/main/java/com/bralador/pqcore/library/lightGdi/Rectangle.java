package com.bralador.pqcore.library.lightGdi;

/**
 * A rectangle in model coordinates: left x, top y, width and height.
 */
public class Rectangle {
	private int m_nX;
	private int m_nY;
	private int m_nWidth;
	private int m_nHeight;

	public Rectangle(int nX, int nY, int nWidth, int nHeight) {
		m_nX = nX;
		m_nY = nY;
		m_nWidth = nWidth;
		m_nHeight = nHeight;
	}

	public int getX() { return m_nX; }
	public int getY() { return m_nY; }
	public int getWidth() { return m_nWidth; }
	public int getHeight() { return m_nHeight; }
	public int getRight() { return m_nX + m_nWidth; }
	public int getBottom() { return m_nY + m_nHeight; }

	public void setX(int nX) { m_nX = nX; }
	public void setY(int nY) { m_nY = nY; }
	public void setWidth(int nWidth) { m_nWidth = nWidth; }
	public void setHeight(int nHeight) { m_nHeight = nHeight; }

	/**
	 * Moves the rectangle by dx, dy; its size stays.
	 */
	public void offset(int nDX, int nDY) {
		m_nX += nDX;
		m_nY += nDY;
	}
}

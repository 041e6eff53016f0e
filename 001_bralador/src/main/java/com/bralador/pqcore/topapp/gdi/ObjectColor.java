package com.bralador.pqcore.topapp.gdi;

/**
 * A colour of a brush or pen, as an ARGB int.
 */
public class ObjectColor
{
	private int m_nRGB;

	public ObjectColor(int nRGB)
	{
		m_nRGB = nRGB;
	}

	public int getRGB()
	{
		return m_nRGB;
	}
}

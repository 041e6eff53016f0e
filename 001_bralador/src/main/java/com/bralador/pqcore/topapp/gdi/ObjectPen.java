package com.bralador.pqcore.topapp.gdi;

/**
 * Outline of an atom: colour, width (model units) and style (0 solid, 1 dash, 2 dot).
 */
public class ObjectPen
{
	private ObjectColor m_objColor;
	private int m_nWidth;
	private int m_nStyle;

	public ObjectPen(int nRGB, int nWidth, int nStyle)
	{
		m_objColor = new ObjectColor(nRGB);
		m_nWidth = nWidth;
		m_nStyle = nStyle;
	}

	public ObjectColor getColor()
	{
		return m_objColor;
	}

	public int getWidth()
	{
		return m_nWidth;
	}

	public int getStyle()
	{
		return m_nStyle;
	}
}

/*
 * A fill holding one colour, wrapped from the given ARGB int at construction.
 */
package com.bralador.pqcore.topapp.gdi;

/**
 * Fill of an atom.
 */
public class ObjectBrush
{
	private ObjectColor m_objColor;

	public ObjectBrush(int nRGB)
	{
		m_objColor = new ObjectColor(nRGB);
	}

	public ObjectColor getColor()
	{
		return m_objColor;
	}
}

/*
 * Reads an atom attribute's look after its base fields: a brush flag and colour, then a pen flag,
 * colour, width and one more int. Subclasses supply font key, title and alignments, while the
 * brush and pen getters hand out the single stored object whatever key they get. Until serialize
 * loads, the constructor defaults stand with both flags off.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.gdi.ObjectBrush;
import com.bralador.pqcore.topapp.gdi.ObjectPen;

/**
 * Attribute with a look: a fill brush and an outline pen (each with an on/off flag). An atom has
 * one of each, under key 0.
 */
public abstract class LookAttrib extends Attrib
{
	private boolean m_bBrushFill = false;
	private ObjectBrush m_objBrush = new ObjectBrush(0xFFFFFFFF);
	private boolean m_bPenFill = false;
	private ObjectPen m_objPen = new ObjectPen(0xFF000000, 1, 0);

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		// Base fields come first so the archive is read in its stored order.
		super.serialize(ar);
		if (!ar.isStored())
		{
			m_bBrushFill = ar.toBoolean();
			m_objBrush = new ObjectBrush(ar.toInt());
			m_bPenFill = ar.toBoolean();
			// The pen's three ints are read in archive order: colour, width, then the last one.
			int nColor = ar.toInt();
			int nWidth = ar.toInt();
			m_objPen = new ObjectPen(nColor, nWidth, ar.toInt());
		}
	}

	public abstract int getFontKey();

	public abstract String getTitle();

	public abstract int getAlign();

	public abstract int getLineAlign();

	public boolean isBrushFill()
	{
		return m_bBrushFill;
	}

	public int getBrushKey()
	{
		return 0;
	}

	/**
	 * The key is ignored, matching getBrushKey's fixed 0.
	 */
	public ObjectBrush getBrush(int nKey)
	{
		return m_objBrush;
	}

	public boolean isPenFill()
	{
		return m_bPenFill;
	}

	public int getPenKey()
	{
		return 0;
	}

	public ObjectPen getPen(int nKey)
	{
		return m_objPen;
	}
}

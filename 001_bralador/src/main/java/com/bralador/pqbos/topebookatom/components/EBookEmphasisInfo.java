package com.bralador.pqbos.topebookatom.components;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

/**
 * Emphasis of an e-book atom (on/off, style, colour), loaded from an archive.
 */
public class EBookEmphasisInfo extends CObjectX
{
	private boolean m_bEmphasis = false;
	private int m_nEmphasisStyle = 0;
	private int m_nEmphasisColor = 0;

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		if (!ar.isStored())
		{
			m_bEmphasis = ar.toBoolean();
			m_nEmphasisStyle = ar.toInt();
			m_nEmphasisColor = ar.toInt();
		}
	}
}

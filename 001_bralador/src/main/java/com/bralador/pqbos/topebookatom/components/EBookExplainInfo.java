/*
 * Loads an atom's explanation, a visibility flag followed by its text, only when the archive is
 * being read; storing writes nothing.
 */
package com.bralador.pqbos.topebookatom.components;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

/**
 * Explanation shown for an e-book atom, loaded from an archive.
 */
public class EBookExplainInfo extends CObjectX
{
	private boolean m_bExplainVisible = false;
	private String m_strExplainText = "";

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		if (!ar.isStored())
		{
			m_bExplainVisible = ar.toBoolean();
			m_strExplainText = ar.toStringX();
		}
	}
}

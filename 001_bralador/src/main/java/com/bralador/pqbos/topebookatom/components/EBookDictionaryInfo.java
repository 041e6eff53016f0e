/*
 * Reads a count, then that many word and meaning string pairs into an insertion-ordered map; a
 * count of zero or less reads nothing.
 */
package com.bralador.pqbos.topebookatom.components;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

import java.util.LinkedHashMap;

/**
 * Dictionary entries (word to meaning) of a text atom, loaded from an archive.
 */
public class EBookDictionaryInfo extends CObjectX
{
	private LinkedHashMap<String, String> m_mapWord = new LinkedHashMap<String, String>();

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		if (!ar.isStored())
		{
			int nCount = ar.toInt();
			for (int i = 0; i < nCount; i++)
			{
				// A repeated word keeps its first position but takes the later meaning.
				String strWord = ar.toStringX();
				m_mapWord.put(strWord, ar.toStringX());
			}
		}
	}
}

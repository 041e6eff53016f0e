package com.bralador.pqbos.topebookatom.components.EBook;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

/**
 * One masked word of a text atom and the time span (seconds into the voice) it is spoken in.
 */
public class MaskingWord extends CObjectX
{
	private String m_strWord = "";
	private double m_dStartTime = 0;
	private double m_dEndTime = 0;

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		if (!ar.isStored())
		{
			m_strWord = ar.toStringX();
			m_dStartTime = ar.toDouble();
			m_dEndTime = ar.toDouble();
		}
	}

	public String getStrWord()
	{
		return m_strWord;
	}

	public double getStartTime()
	{
		return m_dStartTime;
	}

	public double getEndTime()
	{
		return m_dEndTime;
	}
}

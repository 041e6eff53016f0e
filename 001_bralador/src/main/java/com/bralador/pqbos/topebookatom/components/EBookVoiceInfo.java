package com.bralador.pqbos.topebookatom.components;

import com.bralador.pqcore.exception.PQErrorReportException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

import java.io.DataInputStream;

/**
 * Voice of an e-book atom: the voice file's path and its sound bytes, loaded from an archive.
 */
public class EBookVoiceInfo extends CObjectX
{
	private String m_strVoiceMediaFilePath = "";
	private DataInputStream m_WaveMemoryStream = null;

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		if (!ar.isStored())
		{
			m_strVoiceMediaFilePath = ar.toStringX();
			// A missing stream leaves it null.
			try {
				m_WaveMemoryStream = ar.toDataInputStream();
			} catch (PQErrorReportException e) {
				e.printStackTrace();
			}
		}
	}

	public String getVoiceMediaFilePath()
	{
		return m_strVoiceMediaFilePath;
	}

	public DataInputStream getWaveMemoryStream()
	{
		return m_WaveMemoryStream;
	}
}

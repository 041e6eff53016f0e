/*
 * Holds a link's media type, media file name, icon visibility and a stream of wave data, read from
 * a CArchiveX in that order when the archive is loading.
 */
package com.bralador.pqbos.topebookatom.components;

import com.bralador.pqcore.exception.PQErrorReportException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

import java.io.DataInputStream;

public class EBookLinkinfo extends CObjectX
{
	public int GetLinkMediaType()
	{
		return m_nLinkMediaType;
	}
	public String LinkMediaFile()
	{
		return m_strLinkMediaFile;
	}
	public boolean VisibleIcon()
	{
		return m_bVisibleIcon;
	}
	private int		m_nLinkMediaType	= 0;	// LINK_MEDIA_TYPE
	private String	m_strLinkMediaFile	= "";
	private boolean	m_bVisibleIcon		= true;
	private DataInputStream m_WaveMemoryStream;

	// Serialize
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		ar.getVersion("__CAttrib");

		if(!ar.isStored())
		{
			m_nLinkMediaType	= ar.toInt();
			m_strLinkMediaFile	= ar.toStringX();
			m_bVisibleIcon		= ar.toBoolean();
			// A PQErrorReportException is printed and swallowed, leaving the stream as it was
			// (null on a first load), so GetWaveMemoryStream can return null.
			try {
				m_WaveMemoryStream = ar.toDataInputStream();
			} catch (PQErrorReportException e) {
				e.printStackTrace();
			}
		}
	}

	public DataInputStream GetWaveMemoryStream()
	{
		return m_WaveMemoryStream;
	}
}

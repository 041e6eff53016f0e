package com.bralador.pqcore.topapp;

import com.bralador.pqcore.exception.PQErrorReportException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Rectangle;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * Reads (loads) the big-endian model file; the store side holds only what the atoms' serialize
 * methods name, and nothing opens an archive to store. Loading first reads the version header: an
 * int count, then (name, version) pairs.
 */
public class CArchiveX
{
	private DataInput m_objIn;
	private DataOutput m_objOut;
	private HashMap<String, Integer> m_mapVersion = new HashMap<String, Integer>();

	public CArchiveX(DataInput objIn) throws PQSerializeException
	{
		m_objIn = objIn;
		int nCount = toInt();
		for (int i = 0; i < nCount; i++)
		{
			String strName = toStringX();
			m_mapVersion.put(strName, toInt());
		}
	}

	public boolean isStored()
	{
		return m_objOut != null;
	}

	/** The version of the named block, 0 when the header does not name it. */
	public int getVersion(String strName)
	{
		Integer nVersion = m_mapVersion.get(strName);
		return nVersion == null ? 0 : nVersion;
	}

	public int toInt() throws PQSerializeException
	{
		try {
			return m_objIn.readInt();
		} catch (IOException e) {
			throw new PQSerializeException(e.getMessage());
		}
	}

	public int toUInt() throws PQSerializeException
	{
		return toInt();
	}

	public boolean toBoolean() throws PQSerializeException
	{
		try {
			return m_objIn.readBoolean();
		} catch (IOException e) {
			throw new PQSerializeException(e.getMessage());
		}
	}

	public double toDouble() throws PQSerializeException
	{
		try {
			return m_objIn.readDouble();
		} catch (IOException e) {
			throw new PQSerializeException(e.getMessage());
		}
	}

	public String toStringX() throws PQSerializeException
	{
		return new String(readBytes(toInt()), StandardCharsets.UTF_8);
	}

	/** An int length and that many bytes; a negative length means no stream. */
	public DataInputStream toDataInputStream() throws PQSerializeException, PQErrorReportException
	{
		int nLength = toInt();
		if (nLength < 0)
		{
			throw new PQErrorReportException("no stream");
		}
		return new DataInputStream(new ByteArrayInputStream(readBytes(nLength)));
	}

	/** Four ints: x, y, width, height. */
	public Rectangle toRectangle() throws PQSerializeException
	{
		int nX = toInt();
		int nY = toInt();
		int nWidth = toInt();
		return new Rectangle(nX, nY, nWidth, toInt());
	}

	public void addValue(int nValue) throws PQSerializeException
	{
		try {
			m_objOut.writeInt(nValue);
		} catch (IOException e) {
			throw new PQSerializeException(e.getMessage());
		}
	}

	public void addValue(String strValue) throws PQSerializeException
	{
		byte[] arBytes = strValue.getBytes(StandardCharsets.UTF_8);
		addValue(arBytes.length);
		try {
			m_objOut.write(arBytes);
		} catch (IOException e) {
			throw new PQSerializeException(e.getMessage());
		}
	}

	private byte[] readBytes(int nLength) throws PQSerializeException
	{
		try {
			byte[] arBytes = new byte[nLength];
			m_objIn.readFully(arBytes);
			return arBytes;
		} catch (IOException | NegativeArraySizeException e) {
			throw new PQSerializeException(e.getMessage());
		}
	}
}

/*
 * Carries one blob write as a serializable value: the bytes, plus the table, column and row filter
 * that say where they go. Every field is set once in the constructor and only read after that.
 */
package com.bralador.pqcore.db.dbmanager;

import java.io.Serializable;

/**
 * A blob to store: UPDATE table SET field = data WHERE where.
 */
public class BlobInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private byte[] m_arBlobData;
	private String m_strTable;
	private String m_strField;
	private String m_strWhere;

	/**
	 * The array is stored as given, not copied, so later changes the caller makes to it show
	 * through getBlobData.
	 */
	public BlobInfo(byte[] arBlobData, String strTable, String strField, String strWhere) {
		m_arBlobData = arBlobData;
		m_strTable = strTable;
		m_strField = strField;
		m_strWhere = strWhere;
	}

	public byte[] getBlobData() { return m_arBlobData; }
	public String getTable() { return m_strTable; }
	public String getField() { return m_strField; }
	public String getWhere() { return m_strWhere; }
}

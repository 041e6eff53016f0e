/*
 * Serves as one serializable request-and-reply object. The caller fills in the service type,
 * query, unique ID, database index and, as needed, a blob, cursor or procedure arguments. The
 * answering side fills in whichever result field fits the service type, or marks failure through
 * setException. None of the properties are checked, so the code that reads the service type
 * decides which of them matter. Each constructor chains down to the three-argument one and adds
 * one field.
 */
package com.bralador.pqcore.param;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.pqcore.db.dbmanager.BlobInfo;
import com.bralador.pqcore.db.dbmanager.CursorInfo;

import java.io.Serializable;

/**
 * One data service request and, once run, its answer. The service type names what to run:
 * Scalar, DataRow, DataTable, Transaction, TransactionKey, TransactionEx, TransactionBegin,
 * TransactionCommit, TransactionRollback, TranactionFinally, OpenBlob, executeBlob, Procedure,
 * Cursor, SetCanTransaction, GetCanTransaction.
 */
public class DataServiceParameter implements Serializable {
	private static final long serialVersionUID = 1L;

	private String m_strServiceType;
	private String m_strQuery;
	/**
	 * Set only by the array constructor, for services that take several statements; in that case
	 * m_strQuery is null.
	 */
	private String[] m_arQuery;
	private String m_strUniqueID;
	/**
	 * Stays 0 when a constructor without an index is used, and no getter here reads it.
	 */
	private int m_nDBIndex;
	private String m_strModuleKey;

	private String m_strRealValue;
	private boolean m_bContinueTransaction;
	private boolean m_bCanTransaction;
	private BlobInfo m_objBlobInfo;
	private CursorInfo m_objCursorInfo;
	private String[][] m_arProcedureParams;

	/**
	 * Result fields, each null until set, so a reader must pick the one that matches the service
	 * type.
	 */
	private String m_strResultScalar;
	private Object[] m_arResultDataRow;
	private JBinDataTable m_dtResultDataTable;
	private byte[] m_arResultBlob;
	private JCursorDBTable m_dtResultCursorTable;

	/**
	 * False until setException is called; nothing here sets it back to false.
	 */
	private boolean m_bIsOccurException;
	private String m_strExceptionMessage;

	/**
	 * Chains to the four-argument form, then adds the module key.
	 */
	public DataServiceParameter(String strServiceType, String strQuery, String strUniqueID, int nDBIndex, String strModuleKey) {
		this(strServiceType, strQuery, strUniqueID, nDBIndex);
		m_strModuleKey = strModuleKey;
	}

	/**
	 * The cast makes null pick the String overload over the String[] one; the single query stays
	 * null and the array is kept instead.
	 */
	public DataServiceParameter(String strServiceType, String[] arQuery, String strUniqueID, int nDBIndex, String strModuleKey) {
		this(strServiceType, (String) null, strUniqueID, nDBIndex, strModuleKey);
		m_arQuery = arQuery;
	}

	/**
	 * Sets the database index on top of the three-argument form; the module key stays null.
	 */
	public DataServiceParameter(String strServiceType, String strQuery, String strUniqueID, int nDBIndex) {
		this(strServiceType, strQuery, strUniqueID);
		m_nDBIndex = nDBIndex;
	}

	/**
	 * The end of every constructor chain; from here alone the index is 0 and the module key is
	 * null.
	 */
	public DataServiceParameter(String strServiceType, String strQuery, String strUniqueID) {
		m_strServiceType = strServiceType;
		m_strQuery = strQuery;
		m_strUniqueID = strUniqueID;
	}

	public String getServiceType() { return m_strServiceType; }
	public String getQuery() { return m_strQuery; }
	public String[] getQueryArray() { return m_arQuery; }
	public String getUniqueID() { return m_strUniqueID; }
	public String getModuleKey() { return m_strModuleKey; }
	public void setModuleKey(String strModuleKey) { m_strModuleKey = strModuleKey; }

	public String getRealValue() { return m_strRealValue; }
	public void setRealValue(String strRealValue) { m_strRealValue = strRealValue; }
	public boolean getContinueTransaction() { return m_bContinueTransaction; }
	public void setContinueTransaction(boolean bContinue) { m_bContinueTransaction = bContinue; }
	public boolean getCanTransaction() { return m_bCanTransaction; }
	public void setCanTransaction(boolean bCanTransaction) { m_bCanTransaction = bCanTransaction; }
	public BlobInfo getBlobInfo() { return m_objBlobInfo; }
	public void setBlobInfo(BlobInfo objBlobInfo) { m_objBlobInfo = objBlobInfo; }
	public CursorInfo getCursorInfo() { return m_objCursorInfo; }
	public void setCursor(CursorInfo objCursorInfo) { m_objCursorInfo = objCursorInfo; }
	public String[][] getProcedureParams() { return m_arProcedureParams; }
	public void setProcedureParams(String[][] arParams) { m_arProcedureParams = arParams; }

	public String getResultScalar() { return m_strResultScalar; }
	public void setResultScalar(String strResult) { m_strResultScalar = strResult; }
	public Object[] getResultDataRow() { return m_arResultDataRow; }
	public void setResultDataRow(Object[] arRow) { m_arResultDataRow = arRow; }
	public JBinDataTable getResultDataTable() { return m_dtResultDataTable; }
	public void setResultDataTable(JBinDataTable dtResult) { m_dtResultDataTable = dtResult; }
	public byte[] getResultBlob() { return m_arResultBlob; }
	public void setResultBlob(byte[] arBlob) { m_arResultBlob = arBlob; }
	public JCursorDBTable getResultCursorTable() { return m_dtResultCursorTable; }
	public void setResultCursorTable(JCursorDBTable dtResult) { m_dtResultCursorTable = dtResult; }

	public boolean getIsOccurException() { return m_bIsOccurException; }
	public String getExceptionMessage() { return m_strExceptionMessage; }

	/**
	 * Marks the request as failed with the server's message.
	 */
	public void setException(String strMessage) {
		// Once set, the object reports failure for good, because no method here clears the flag.
		m_bIsOccurException = true;
		m_strExceptionMessage = strMessage;
	}
}

package com.bralador.pqcore.param;

import com.bralador.apserver.common.db.data.JBinDataTable;

import java.io.Serializable;

/**
 * One mobile service request and its answer. Service names: TransactionManagerForAndroid (opens a
 * model, answers its UID), GetDepList (answers the departments).
 */
public class MobileServiceParameter implements Serializable {
	private static final long serialVersionUID = 1L;

	private String m_strServiceName;
	private String m_strModelName;
	private String m_strModelUID;
	private JBinDataTable m_dtResultTable;

	public MobileServiceParameter(String strServiceName) {
		m_strServiceName = strServiceName;
	}

	public String getServiceName() { return m_strServiceName; }
	public void setModelName(String strModelName) { m_strModelName = strModelName; }
	public String getModelUID() { return m_strModelUID; }
	public void setModelUID(String strModelUID) { m_strModelUID = strModelUID; }
	public JBinDataTable getResultTable() { return m_dtResultTable; }
	public void setResultTable(JBinDataTable dtResult) { m_dtResultTable = dtResult; }
}

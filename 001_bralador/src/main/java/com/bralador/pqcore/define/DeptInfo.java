package com.bralador.pqcore.define;

import com.bralador.pqcore.library.StringLib;

/**
 * A department the user can work in, with the database it uses.
 */
public class DeptInfo {
	private String m_strDeptCode;
	private String m_strDepName;
	private String m_strDBName;
	private String m_strModuleKey;
	private int m_nDBType;

	public DeptInfo(String strDeptCode, String strDepName, String strDBName, String strModuleKey, int nDBType) {
		m_strDeptCode = strDeptCode;
		m_strDepName = strDepName;
		m_strDBName = strDBName;
		m_strModuleKey = strModuleKey;
		m_nDBType = nDBType;
	}

	public String getDeptCode() { return m_strDeptCode; }
	public String getDepName() { return m_strDepName; }
	public String getDBName() { return m_strDBName; }
	public String getModuleKey() { return m_strModuleKey; }
	public int getDBType() { return m_nDBType; }

	/**
	 * What a spinner shows: the name, or for the placeholder entry (no name) its text.
	 */
	@Override
	public String toString() {
		return StringLib.isEmpty(m_strDepName) ? m_strDeptCode : m_strDepName;
	}
}

package com.bralador.pqcore.define;

import com.bralador.pqcore.library.StringLib;

/**
 * A department the user can work in. The database name and type it is made with are read by
 * nothing, so they are not kept.
 */
public class DeptInfo {
	private String m_strDeptCode;
	private String m_strDepName;
	private String m_strModuleKey;

	public DeptInfo(String strDeptCode, String strDepName, String strDBName, String strModuleKey, int nDBType) {
		m_strDeptCode = strDeptCode;
		m_strDepName = strDepName;
		m_strModuleKey = strModuleKey;
	}

	public String getDeptCode() { return m_strDeptCode; }
	public String getDepName() { return m_strDepName; }
	public String getModuleKey() { return m_strModuleKey; }

	/**
	 * What a spinner shows: the name, or for the placeholder entry (no name) its text.
	 */
	@Override
	public String toString() {
		return StringLib.isEmpty(m_strDepName) ? m_strDeptCode : m_strDepName;
	}
}

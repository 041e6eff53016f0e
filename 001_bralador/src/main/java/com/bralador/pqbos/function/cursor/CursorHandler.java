package com.bralador.pqbos.function.cursor;

import com.bralador.pqcore.db.dbmanager.CursorInfo;

import java.util.HashMap;

/**
 * The cursors of a model, by key.
 */
public class CursorHandler {
	private HashMap<String, CursorInfo> m_mapCursor = new HashMap<String, CursorInfo>();

	/**
	 * The cursor for the key; a new one the first time.
	 */
	public CursorInfo getCursorInfo(String strKey) {
		CursorInfo objInfo = m_mapCursor.get(strKey);
		if (objInfo == null) {
			objInfo = new CursorInfo();
			m_mapCursor.put(strKey, objInfo);
		}
		return objInfo;
	}

	public void setCursorInfo(String strKey, CursorInfo objInfo) {
		m_mapCursor.put(strKey, objInfo);
	}
}

package com.bralador.pqcore.db.dbmanager;

import java.io.Serializable;

/**
 * The state of one paged cursor: what to do next, the page size and the first row of the page
 * last read.
 */
public class CursorInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final int CURSOR_OPEN = 0;
	public static final int CURSOR_NEXT = 1;
	public static final int CURSOR_PREV = 2;

	private int m_nCursorAction;
	private int m_nPageSize;
	private int m_nDBIndex;
	private int m_nStartRow;

	public void setCursorAction(int nCursorAction) { m_nCursorAction = nCursorAction; }
	public int getPageSize() { return m_nPageSize; }
	public void setPageSize(int nPageSize) { m_nPageSize = nPageSize; }
	public void setDBIndex(int nDBIndex) { m_nDBIndex = nDBIndex; }

	/**
	 * Applies the action and gives the first row (0-based) of the page to read: open gives 0,
	 * next the page after the last one, previous the one before it (never below 0).
	 */
	public int moveStartRow() {
		if (m_nCursorAction == CURSOR_OPEN) m_nStartRow = 0;
		else if (m_nCursorAction == CURSOR_NEXT) m_nStartRow += m_nPageSize;
		else if (m_nCursorAction == CURSOR_PREV) m_nStartRow = Math.max(0, m_nStartRow - m_nPageSize);
		return m_nStartRow;
	}
}

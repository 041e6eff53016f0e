/*
 * Holds one cursor page's rows as a JBinDataTable in the public TABLE field, serialized along with
 * it.
 */
package com.bralador.apserver.cursor.data;

import com.bralador.apserver.common.db.data.JBinDataTable;

import java.io.Serializable;

/**
 * One page of a cursor.
 */
public class JCursorDBTable implements Serializable {
	private static final long serialVersionUID = 1L;

	public JBinDataTable TABLE;

	public JCursorDBTable(JBinDataTable dtPage) {
		TABLE = dtPage;
	}
}

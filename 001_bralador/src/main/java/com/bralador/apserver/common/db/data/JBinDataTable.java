package com.bralador.apserver.common.db.data;

import java.io.Serializable;

/**
 * A query result: column names and rows of cell values (String, Number, byte[] or null).
 */
public class JBinDataTable implements Serializable {
	private static final long serialVersionUID = 1L;

	public String[] columnName;
	public Object[][] rowData;
	public int rowCount;

	public JBinDataTable(String[] arColumnName, Object[][] arRowData) {
		columnName = arColumnName;
		rowData = arRowData;
		rowCount = arRowData.length;
	}
}

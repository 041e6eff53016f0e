package com.bralador.pqbos.service;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.pqcore.db.dbmanager.BlobInfo;
import com.bralador.pqcore.db.dbmanager.CursorInfo;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.param.DataServiceParameter;

import java.util.ArrayList;

/**
 * Runs DataService's requests on a local SQLite database file (opened, or made, on first use)
 * instead of the server. Transactions belong to the calling thread.
 */
public class LocalDBService {
	private String m_strDBPath;
	private SQLiteDatabase m_objDB;

	public LocalDBService(String strDBPath) {
		m_strDBPath = strDBPath;
	}

	private SQLiteDatabase getDB() {
		if (m_objDB == null) {
			m_objDB = SQLiteDatabase.openOrCreateDatabase(m_strDBPath, null);
		}
		return m_objDB;
	}

	/**
	 * The local departments (code, name, CONNINFO) from TOP_DEP, or null when they can't be read.
	 */
	public JBinDataTable getDeptInfo() {
		try {
			return query("SELECT S01, S02, S03 FROM TOP_DEP ORDER BY S01", 0, Integer.MAX_VALUE);
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Runs the parameter's kind and puts the result in it, as the server does.
	 */
	public DataServiceParameter execute(DataServiceParameter objParam) throws PQLocalDBException {
		SQLiteDatabase objDB = getDB();
		String strSQL = objParam.getQuery();
		String strType = objParam.getServiceType();
		try {
			if (strType.equals("Scalar")) {
				Object[] arRow = firstRow(query(strSQL, 0, 1));
				objParam.setResultScalar(arRow == null || arRow[0] == null ? null : String.valueOf(arRow[0]));
			} else if (strType.equals("DataRow")) {
				objParam.setResultDataRow(firstRow(query(strSQL, 0, 1)));
			} else if (strType.equals("DataTable")) {
				objParam.setResultDataTable(query(strSQL, 0, Integer.MAX_VALUE));
			} else if (strType.equals("OpenBlob")) {
				Object[] arRow = firstRow(query(strSQL, 0, 1));
				objParam.setResultBlob(arRow == null ? null : (byte[]) arRow[0]);
			} else if (strType.equals("Cursor")) {
				// The cursor's state travels in its CursorInfo: read the page it moves to
				CursorInfo objCursor = objParam.getCursorInfo();
				int nStart = objCursor.moveStartRow();
				objParam.setResultCursorTable(new JCursorDBTable(query(strSQL, nStart, objCursor.getPageSize())));
			} else if (strType.equals("executeBlob")) {
				BlobInfo objBlob = objParam.getBlobInfo();
				SQLiteStatement objStmt = objDB.compileStatement("UPDATE " + objBlob.getTable() + " SET " + objBlob.getField() + " = ? WHERE " + objBlob.getWhere());
				objStmt.bindBlob(1, objBlob.getBlobData());
				objStmt.executeUpdateDelete();
				objStmt.close();
			} else if (strType.equals("Transaction")) {
				objDB.execSQL(strSQL);
			} else if (strType.equals("TransactionKey")) {
				// Continuing opens a transaction that a later commit ends; the real value becomes the new row's id
				if (objParam.getContinueTransaction() && !objDB.inTransaction()) {
					objDB.beginTransaction();
				}
				if (strSQL.trim().toUpperCase().startsWith("INSERT")) {
					SQLiteStatement objStmt = objDB.compileStatement(strSQL);
					objParam.setRealValue(String.valueOf(objStmt.executeInsert()));
					objStmt.close();
				} else {
					objDB.execSQL(strSQL);
				}
			} else if (strType.equals("TransactionEx")) {
				// All statements or none
				boolean bOwn = !objDB.inTransaction();
				if (bOwn) objDB.beginTransaction();
				try {
					for (String strQuery : objParam.getQueryArray()) {
						objDB.execSQL(strQuery);
					}
					if (bOwn) objDB.setTransactionSuccessful();
				} finally {
					if (bOwn) objDB.endTransaction();
				}
			} else if (strType.equals("TransactionBegin")) {
				objDB.beginTransaction();
				if (!StringLib.isEmpty(strSQL)) objDB.execSQL(strSQL);
			} else if (strType.equals("TransactionCommit")) {
				if (!StringLib.isEmpty(strSQL)) objDB.execSQL(strSQL);
				if (objDB.inTransaction()) {
					objDB.setTransactionSuccessful();
					objDB.endTransaction();
				}
			} else if (strType.equals("TransactionRollback") || strType.equals("TranactionFinally")) {
				// Ending without success drops what was not committed
				if (objDB.inTransaction()) objDB.endTransaction();
			}
		} catch (SQLException e) {
			throw PQLocalDBException.create(this, e.getMessage(), strSQL);
		}
		return objParam;
	}

	/**
	 * Rows [nStart, nStart + nMax) of the query; cells are String, Long, Double, byte[] or null.
	 */
	private JBinDataTable query(String strSQL, int nStart, int nMax) {
		Cursor objCursor = getDB().rawQuery(strSQL, null);
		try {
			int nCols = objCursor.getColumnCount();
			ArrayList<Object[]> alRows = new ArrayList<Object[]>();
			if (objCursor.moveToPosition(nStart)) {
				do {
					Object[] arRow = new Object[nCols];
					for (int i = 0; i < nCols; i++) {
						switch (objCursor.getType(i)) {
						case Cursor.FIELD_TYPE_INTEGER: arRow[i] = objCursor.getLong(i); break;
						case Cursor.FIELD_TYPE_FLOAT: arRow[i] = objCursor.getDouble(i); break;
						case Cursor.FIELD_TYPE_BLOB: arRow[i] = objCursor.getBlob(i); break;
						case Cursor.FIELD_TYPE_STRING: arRow[i] = objCursor.getString(i); break;
						default: arRow[i] = null;
						}
					}
					alRows.add(arRow);
				} while (alRows.size() < nMax && objCursor.moveToNext());
			}
			return new JBinDataTable(objCursor.getColumnNames(), alRows.toArray(new Object[0][]));
		} finally {
			objCursor.close();
		}
	}

	private static Object[] firstRow(JBinDataTable dtTable) {
		return dtTable.rowCount > 0 ? dtTable.rowData[0] : null;
	}
}

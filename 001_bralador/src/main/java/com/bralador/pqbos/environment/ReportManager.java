package com.bralador.pqbos.environment;

import android.util.Log;

/**
 * Reports errors the user met.
 */
public class ReportManager {

	/**
	 * Logs the error code, message, the query that failed and the exception.
	 */
	public static void reportException(String strCode, String strMessage, String strQuery, Exception objException) {
		Log.e("ReportManager", "[" + strCode + "] " + strMessage + "\n" + strQuery, objException);
	}
}

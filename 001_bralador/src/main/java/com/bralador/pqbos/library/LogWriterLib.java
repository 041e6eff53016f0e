package com.bralador.pqbos.library;

import android.util.Log;

/**
 * Writes service and query traces to the Android log.
 */
public class LogWriterLib {

	public static void writeQueryLog(String strTag, String strMessage) {
		Log.i(strTag, strMessage);
	}
}

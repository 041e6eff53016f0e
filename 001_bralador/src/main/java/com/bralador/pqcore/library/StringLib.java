package com.bralador.pqcore.library;

/**
 * String helpers for paths and database values.
 */
public class StringLib {

	public static boolean isEmpty(String strValue) {
		return strValue == null || strValue.length() == 0;
	}

	/**
	 * Removes trailing white space (padded CHAR columns). Null stays null.
	 */
	public static String trimEnd(String strValue) {
		if (strValue == null) return null;
		int nEnd = strValue.length();
		while (nEnd > 0 && Character.isWhitespace(strValue.charAt(nEnd - 1))) nEnd--;
		return strValue.substring(0, nEnd);
	}

	/**
	 * trimEnd on every String cell of a table, in place.
	 */
	public static void trimEndTwoDimArray(Object[][] arData) {
		for (Object[] arRow : arData) {
			for (int i = 0; i < arRow.length; i++) {
				if (arRow[i] instanceof String) arRow[i] = trimEnd((String) arRow[i]);
			}
		}
	}

	/**
	 * The font folder beside a model file: "/p/book/book.pqm" gives "/p/book/font/".
	 */
	public static String getFontPath(String strFilePath) {
		String strPath = getPathString(strFilePath == null ? "" : strFilePath);
		return strPath.substring(0, strPath.lastIndexOf('/') + 1) + "font/";
	}

	/**
	 * Strips a leading "@PATH:" or "@path:" marker.
	 */
	public static String removePQPath(String strPath) {
		if (strPath != null && (strPath.startsWith("@PATH:") || strPath.startsWith("@path:")))
			return strPath.substring(6);
		return strPath;
	}

	/**
	 * Turns '\' separators into '/'.
	 */
	public static String getPathString(String strPath) {
		return strPath == null ? null : strPath.replace('\\', '/');
	}
}

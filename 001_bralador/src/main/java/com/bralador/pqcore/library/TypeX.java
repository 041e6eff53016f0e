package com.bralador.pqcore.library;

/**
 * Type conversions.
 */
public class TypeX {

	/**
	 * The number in the text (spaces ignored); 0 when it is not a number.
	 */
	public static int toInt(String strValue) {
		try {
			return Integer.parseInt(strValue.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static int toInt(double dValue) {
		return (int) dValue;
	}

	public static String toString(int nValue) {
		return String.valueOf(nValue);
	}
}

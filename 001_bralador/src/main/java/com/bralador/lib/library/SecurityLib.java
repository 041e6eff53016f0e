package com.bralador.lib.library;

/**
 * Password scrambling for the login request.
 */
public class SecurityLib {

	/**
	 * XORs every character with the key; running it again with the same key gives the text back.
	 */
	public static String xorEncrypt(String strValue, int nKey) {
		StringBuilder sb = new StringBuilder(strValue.length());
		for (int i = 0; i < strValue.length(); i++) {
			sb.append((char) (strValue.charAt(i) ^ nKey));
		}
		return sb.toString();
	}
}

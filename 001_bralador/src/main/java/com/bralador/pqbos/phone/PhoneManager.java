package com.bralador.pqbos.phone;

/**
 * Phone state the services send along.
 */
public class PhoneManager {
	/**
	 * The device location sent with every data service request ("" when unknown).
	 */
	public static String s_strLogLocation = "";
}

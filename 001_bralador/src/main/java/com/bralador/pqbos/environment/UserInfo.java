package com.bralador.pqbos.environment;

import com.bralador.pqcore.define.DeptInfo;

import java.util.ArrayList;

/**
 * The logged-in user's state: the last login answer and the chosen departments.
 */
public class UserInfo {
	private static String s_strLoginResult = "";
	private static ArrayList<DeptInfo> s_alDepInfo = new ArrayList<DeptInfo>();
	private static boolean s_bUPLUS = false;

	/**
	 * The server's reason for a refused login, or a timeout message.
	 */
	public static String getLoginResult() {
		return s_strLoginResult;
	}

	public static void setLoginResult(String strResult) {
		s_strLoginResult = strResult;
	}

	public static ArrayList<DeptInfo> getDepInfoArray() {
		return s_alDepInfo;
	}

	public static void setDepInfoArray(ArrayList<DeptInfo> alDepInfo) {
		s_alDepInfo = alDepInfo;
	}

	/**
	 * True once a department is chosen.
	 */
	public static boolean getValidInfo() {
		return !s_alDepInfo.isEmpty();
	}

	/**
	 * True for projects whose requests carry the department key as module key: the opened project's UPLUS setting.
	 */
	public static boolean getisUPLUS() {
		return s_bUPLUS;
	}

	public static void setisUPLUS(boolean bUPLUS) {
		s_bUPLUS = bUPLUS;
	}

	/**
	 * The module key of the first chosen department, "" when none is chosen.
	 */
	public static String getStrDepInfo() {
		return getValidInfo() ? s_alDepInfo.get(0).getModuleKey() : "";
	}
}

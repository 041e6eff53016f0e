package com.bralador.pqbos.environment;

import com.bralador.lib.library.FileLib;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The settings of one project, read from environment.properties in its folder:
 * ServerUrl (e.g. http://10.0.2.2/, ends with '/'), ServerPort (8080), SSLPort (8443),
 * ProjectCode, DisplayMode (0), LocalTopcomm, UseMultiDB and UPLUS (true/false, false; UPLUS: the
 * data requests carry the chosen department's key as module key).
 * A missing file or key gives the default.
 */
public class EnvironmentInfo {
	public static final String FILE_NAME = "environment.properties";

	private String m_strProjectName;
	private Properties m_objProperties = new Properties();

	public EnvironmentInfo(String strProjectName) {
		m_strProjectName = strProjectName;
		File objFile = new File(FileLib.getProjectPath(strProjectName), FILE_NAME);
		try (InputStream objIn = new FileInputStream(objFile)) {
			m_objProperties.load(objIn);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public String getProjectName() {
		return m_strProjectName;
	}

	public String getServerUrl() {
		return m_objProperties.getProperty("ServerUrl", "");
	}

	/**
	 * The data service address the requests are posted to: the server URL + "DataService.do?".
	 */
	public String getDataServiceUrl() {
		return getServerUrl() + "DataService.do?";
	}

	public int getServerPort() {
		return getInt("ServerPort", 8080);
	}

	public int getSSLPort() {
		return getInt("SSLPort", 8443);
	}

	public String getProjectCode() {
		return m_objProperties.getProperty("ProjectCode", "");
	}

	public int getDispalyMode() {
		return getInt("DisplayMode", 0);
	}

	public boolean isLocalTopcomm() {
		return Boolean.parseBoolean(m_objProperties.getProperty("LocalTopcomm", "false").trim());
	}

	public boolean isUseMultiDB() {
		return Boolean.parseBoolean(m_objProperties.getProperty("UseMultiDB", "false").trim());
	}

	public boolean isUPLUS() {
		return Boolean.parseBoolean(m_objProperties.getProperty("UPLUS", "false").trim());
	}

	private int getInt(String strKey, int nDefault) {
		try {
			return Integer.parseInt(m_objProperties.getProperty(strKey, "").trim());
		} catch (NumberFormatException e) {
			return nDefault;
		}
	}
}

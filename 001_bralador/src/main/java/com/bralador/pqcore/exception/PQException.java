package com.bralador.pqcore.exception;

/**
 * Base of the PQ exceptions: a message, the object or class that raised it and the reason
 * shown to the user.
 */
public class PQException extends Exception {
	private static final long serialVersionUID = 1L;

	private Object m_objSource;
	private String m_strReason;

	public PQException(Object objSource, String strMessage, String strReason) {
		super(strMessage);
		m_objSource = objSource;
		m_strReason = strReason;
	}

	public Object getSource() {
		return m_objSource;
	}

	public String getReason() {
		return m_strReason;
	}
}

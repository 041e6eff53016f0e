package com.bralador.pqcore.exception;

/**
 * Base of the PQ exceptions. Callers also name the object or class that raised it and a reason;
 * nothing reads those, so only the message is kept.
 */
public class PQException extends Exception {
	private static final long serialVersionUID = 1L;

	public PQException(Object objSource, String strMessage, String strReason) {
		super(strMessage);
	}
}

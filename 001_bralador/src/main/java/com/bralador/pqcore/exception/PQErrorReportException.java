/*
 * A PQException whose single message serves as both message and reason.
 */
package com.bralador.pqcore.exception;

public class PQErrorReportException extends PQException {
	private static final long serialVersionUID = 1L;

	public PQErrorReportException(String strMessage) {
		super(null, strMessage, strMessage);
	}
}

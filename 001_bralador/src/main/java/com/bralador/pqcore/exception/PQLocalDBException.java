/*
 * A PQException for local database failures, with a static create factory taking the constructor's
 * arguments.
 */
package com.bralador.pqcore.exception;

public class PQLocalDBException extends PQException {
	private static final long serialVersionUID = 1L;

	public PQLocalDBException(Object objSource, String strMessage, String strReason) {
		super(objSource, strMessage, strReason);
	}

	public static PQLocalDBException create(Object objSource, String strMessage, String strReason) {
		return new PQLocalDBException(objSource, strMessage, strReason);
	}
}

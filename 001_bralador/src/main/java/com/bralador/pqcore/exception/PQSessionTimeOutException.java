/*
 * A PQException subtype; create is a static factory that passes source, message and reason
 * straight to the constructor.
 */
package com.bralador.pqcore.exception;

public class PQSessionTimeOutException extends PQException {
	private static final long serialVersionUID = 1L;

	public PQSessionTimeOutException(Object objSource, String strMessage, String strReason) {
		super(objSource, strMessage, strReason);
	}

	public static PQSessionTimeOutException create(Object objSource, String strMessage, String strReason) {
		return new PQSessionTimeOutException(objSource, strMessage, strReason);
	}
}

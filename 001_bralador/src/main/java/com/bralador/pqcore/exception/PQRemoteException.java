/*
 * A PQException for remote call failures; create builds one from the same source, message and
 * reason.
 */
package com.bralador.pqcore.exception;

public class PQRemoteException extends PQException {
	private static final long serialVersionUID = 1L;

	public PQRemoteException(Object objSource, String strMessage, String strReason) {
		super(objSource, strMessage, strReason);
	}

	public static PQRemoteException create(Object objSource, String strMessage, String strReason) {
		return new PQRemoteException(objSource, strMessage, strReason);
	}
}

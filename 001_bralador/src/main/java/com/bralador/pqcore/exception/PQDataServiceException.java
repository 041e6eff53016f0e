/*
 * A PQException for data service failures; create is a static factory that takes the constructor's
 * three arguments.
 */
package com.bralador.pqcore.exception;

public class PQDataServiceException extends PQException {
	private static final long serialVersionUID = 1L;

	public PQDataServiceException(Object objSource, String strMessage, String strReason) {
		super(objSource, strMessage, strReason);
	}

	public static PQDataServiceException create(Object objSource, String strMessage, String strReason) {
		return new PQDataServiceException(objSource, strMessage, strReason);
	}
}

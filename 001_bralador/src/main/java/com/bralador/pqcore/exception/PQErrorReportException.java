package com.bralador.pqcore.exception;

public class PQErrorReportException extends PQException {
	private static final long serialVersionUID = 1L;

	public PQErrorReportException(Object objSource, String strMessage, String strReason) {
		super(objSource, strMessage, strReason);
	}

	public PQErrorReportException(String strMessage) {
		super(null, strMessage, strMessage);
	}

	public static PQErrorReportException create(Object objSource, String strMessage, String strReason) {
		return new PQErrorReportException(objSource, strMessage, strReason);
	}
}

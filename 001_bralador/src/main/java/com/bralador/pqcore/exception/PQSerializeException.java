package com.bralador.pqcore.exception;

public class PQSerializeException extends PQException {
	private static final long serialVersionUID = 1L;

	public PQSerializeException(Object objSource, String strMessage, String strReason) {
		super(objSource, strMessage, strReason);
	}

	public PQSerializeException(String strMessage) {
		super(null, strMessage, strMessage);
	}

	public static PQSerializeException create(Object objSource, String strMessage, String strReason) {
		return new PQSerializeException(objSource, strMessage, strReason);
	}
}

/*
 * A PQException thrown by archive reads, built from one message.
 */
package com.bralador.pqcore.exception;

public class PQSerializeException extends PQException {
	private static final long serialVersionUID = 1L;

	public PQSerializeException(String strMessage) {
		super(null, strMessage, strMessage);
	}
}

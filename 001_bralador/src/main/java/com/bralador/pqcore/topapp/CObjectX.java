package com.bralador.pqcore.topapp;

import com.bralador.pqcore.exception.PQSerializeException;

/**
 * Base of every object that the model file (CArchiveX) reads or writes.
 */
public class CObjectX
{
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
	}
}

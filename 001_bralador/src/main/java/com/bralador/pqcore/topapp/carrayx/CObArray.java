package com.bralador.pqcore.topapp.carrayx;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

import java.util.ArrayList;

/**
 * An array of archive objects, loaded from an int count, then for each its class name and its own data.
 */
public class CObArray extends ArrayList<CObjectX>
{
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		int nCount = ar.toInt();
		for (int i = 0; i < nCount; i++)
		{
			String strClass = ar.toStringX();
			try {
				CObjectX objItem = (CObjectX) Class.forName(strClass).newInstance();
				objItem.serialize(ar);
				add(objItem);
			} catch (ReflectiveOperationException e) {
				throw new PQSerializeException(e.getMessage());
			}
		}
	}
}

package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

/**
 * Base attribute of an atom: its variable name and hidden flag.
 */
public class Attrib extends CObjectX
{
	protected String m_strProperVar = "";
	protected boolean m_bHidden = false;

	protected String m_sConditionOperate = "";
	protected CObArray m_poaConditionOperate = new CObArray();

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		if (!ar.isStored())
		{
			m_strProperVar = ar.toStringX();
			m_bHidden = ar.toBoolean();
		}
	}

	/** The atom's variable name, as scripts and animations name it. */
	public String getProperVar()
	{
		return m_strProperVar;
	}

	public boolean isHidden()
	{
		return m_bHidden;
	}
}

package com.bralador.pqbos.topebookatom;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of atoms that an animation plays together. The archive names the members by variable
 * name; they are looked up on the shown page.
 */
public class EBookAnimationGroupAtom extends Atom
{
	private List<String> m_lstMemberName = new ArrayList<String>();

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
		{
			int nCount = ar.toInt();
			for (int i = 0; i < nCount; i++)
			{
				m_lstMemberName.add(ar.toStringX());
			}
		}
	}

	/** The members found on the shown page, in archive order. */
	public List<Atom> getlstGroupAtomList()
	{
		List<Atom> lstAtom = new ArrayList<Atom>();
		for (String strName : m_lstMemberName)
		{
			Atom objAtom = m_objDoc.getAtomByVarName(strName);
			if (objAtom != null)
			{
				lstAtom.add(objAtom);
			}
		}
		return lstAtom;
	}
}

package com.bralador.pqbos.topebookatom;

import com.bralador.pqbos.topebookatom.components.EBookVoiceInfo;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Attributes of a voice atom: its sound and the variable name of the atom whose text it voices.
 */
public class EBookVoiceAttrib extends EBookAtomExAttCore
{
	private EBookVoiceInfo m_VoiceInfo = new EBookVoiceInfo();
	private String m_strSelectAtomName = "";

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
		{
			m_VoiceInfo.serialize(ar);
			m_strSelectAtomName = ar.toStringX();
		}
	}

	public EBookVoiceInfo getVoiceInfo()
	{
		return m_VoiceInfo;
	}

	public String getSelectAtomName()
	{
		return m_strSelectAtomName;
	}
}

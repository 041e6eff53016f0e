/*
 * Attribute base for e-book atoms that, when loading, reads explain, link and emphasis info and
 * then condition data after the parent's data, each part gated by the archive version. Its font
 * key, title and alignment getters return fixed defaults.
 */
package com.bralador.pqbos.topebookatom;

import com.bralador.pqbos.topatom.LookAttrib;
import com.bralador.pqbos.topebookatom.components.EBookEmphasisInfo;
import com.bralador.pqbos.topebookatom.components.EBookExplainInfo;
import com.bralador.pqbos.topebookatom.components.EBookLinkinfo;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class EBookAtomExAttCore extends LookAttrib
{
	protected EBookExplainInfo m_ExplainInfo = new EBookExplainInfo();
	protected EBookLinkinfo m_LinkInfo = new EBookLinkinfo();
	protected EBookEmphasisInfo m_EmphasisInfo = new EBookEmphasisInfo();
	
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		
		ar.getVersion("__CAttrib");
		int nEBookVersion = ar.getVersion("__CEBookAttrib");
		// Only the load path reads here; when storing, this method writes nothing beyond the
		// parent's data.
		if(!ar.isStored())
		{
			if(104 <= nEBookVersion)
			{
				m_ExplainInfo.serialize(ar);
				m_LinkInfo.serialize(ar);
				m_EmphasisInfo.serialize(ar);
			}
			// Strictly greater: version 106 reads the three infos but not the condition data,
			// while 107 reads both; below 104 neither is read and the defaults stay.
			if(106 < nEBookVersion)
			{
				m_sConditionOperate = ar.toStringX();
				m_poaConditionOperate.serialize(ar);
			}
		}
	}

	@Override
	public int getFontKey() {
		return 0;
	}

	@Override
	public String getTitle() {
		return null;
	}

	
	/**
	 * Get the horizontal alignment.
	 */
	@Override
	public int getAlign() {
		return 0;
	}

	/**
	 * Get the vertical alignment.
	 */
	@Override
	public int getLineAlign() {
		return 0;
	}
}

/*
 * Holds a text atom's attributes, such as the RTF and XAML paths and the paragraph, voice, masking
 * and dictionary info. It fills them from an archive in a fixed order, gated by the __CAttrib and
 * __CEBookAttrib versions. EBookText reads the voice info from it to find and stream the voice
 * clip.
 */
package com.bralador.pqbos.topebookatom;

import com.bralador.pqbos.topebookatom.components.EBookDictionaryInfo;
import com.bralador.pqbos.topebookatom.components.EBookMaskingInfo;
import com.bralador.pqbos.topebookatom.components.EBookParagraphInfo;
import com.bralador.pqbos.topebookatom.components.EBookVoiceInfo;
import com.bralador.pqbos.topebookatom.components.FormattedTextSerializeHelper;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

public class EBookTextAttrib extends EBookAtomExAttCore {
	private boolean m_bIsEditted=false;
	private boolean m_bAutoHeight=false;
	
	/* attributes */
	private String m_strGuideText = "";
	private String strRTFpath = "";
	private String strRTFXMLpath = "";

	private int m_nVerticalAlign;
	
	private EBookParagraphInfo m_ParagraphInfo = new EBookParagraphInfo();
	private EBookVoiceInfo m_VoiceInfo = new EBookVoiceInfo();
	private EBookMaskingInfo m_MaskingInfo = new EBookMaskingInfo();
	private EBookDictionaryInfo m_DictionaryInfo = new EBookDictionaryInfo();
	
	protected CObArray m_oaBoundsStatus = new CObArray ();
	
	public String getRTFpath()
	{
		return strRTFpath;
	}
	
	public String getRTFXMLpath()
	{
		return strRTFXMLpath;
	}
	
	@Override
	public void serialize (CArchiveX ar) throws PQSerializeException
	{
		super.serialize (ar);
		int nVersion = ar.getVersion("__CAttrib");
		int nEBookVersion = ar.getVersion("__CEBookAttrib");
		
		// Values are read one after another from the archive, so this order must match the stored
		// layout, or every later read goes wrong; storing adds nothing here.
		if (!ar.isStored()) {
			m_bIsEditted = ar.toBoolean();
			m_strGuideText = ar.toStringX();			
			m_bAutoHeight = ar.toBoolean();
			
			// rtf 파일 경로
			if(137 <= nVersion)
			{
				m_nVerticalAlign = ar.toUInt();
				strRTFpath = FormattedTextSerializeHelper.SerializeLoadRTF(ar, getProperVar());
				if(103 <= nEBookVersion)
				{
					strRTFXMLpath = FormattedTextSerializeHelper.SerializeLoadXaml(ar, getProperVar());
				}
			}
			
			// An __CEBookAttrib version of 104 reads these four blocks but not the bounds status,
			// which needs 109 or later.
			if(104 <= nEBookVersion)
			{
				m_ParagraphInfo.serialize(ar);
				m_VoiceInfo.serialize(ar);
				m_MaskingInfo.serialize(ar);
				m_DictionaryInfo.serialize(ar);
			}
			
			if(108 < nEBookVersion)
			{
				m_oaBoundsStatus.serialize(ar);
			}
		}
	}
	
	/**
	 * These overrides return fixed values: 0, or null for the title.
	 */
	@Override
	public int getAlign() { return 0; }
	@Override
	public String getTitle() { return null; }
	
	@Override
	public int getLineAlign(){ return 0; }
	
	@Override
	public int getFontKey() { return 0; }	
	
	public EBookVoiceInfo getEBookVoiceInfo()
	{
		return m_VoiceInfo;
	}
	
	public EBookMaskingInfo getEBookMaskingInfo()
	{
		return m_MaskingInfo;
	}
}

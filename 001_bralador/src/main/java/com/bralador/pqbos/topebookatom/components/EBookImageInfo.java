/*
 * Holds the settings of one e-book image and fills them from a CArchiveX when the archive is
 * loading. serialize reads the image fields in a fixed order. Depending on the show and exists
 * flags, it then hands the archive to the two private document readers. Those pass it on to
 * FormattedTextSerializeHelper, which writes the title or content RTF to a temp file, and keep the
 * returned path. The atom name must be set before serialize, since it names those temp files.
 */
package com.bralador.pqbos.topebookatom.components;

import com.bralador.pqbos.toplight.FormDocument;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

public class EBookImageInfo extends CObjectX {
	
	/**
	 * Defaults to true; serialize never changes it, so only setIsSubTitle does.
	 */
	private boolean bIsSubTitle = true;
	
	public String getStrImagetitleRTFpath() {
		return strImagetitleRTFpath;
	}
	public void setStrImagetitleRTFpath(String strImagetitleRTFpath) {
		this.strImagetitleRTFpath = strImagetitleRTFpath;
	}
	public String getStrImagecontentRTFpath() {
		return strImagecontentRTFpath;
	}
	public void setStrImagecontentRTFpath(String strImagecontentRTFpath) {
		this.strImagecontentRTFpath = strImagecontentRTFpath;
	}
	private String strImagetitleRTFpath;
	private String strImagecontentRTFpath;

	public String getStrAtomName() {
		return strAtomName;
	}
	
	public void setStrAtomName(String strAtomName) {
		this.strAtomName = strAtomName;
	}


	private String strAtomName;
	
	public int getTitleHeight() {
		return m_nTitleHeight;
	}
	
	public void setTitleHeight(int nTitleHeight) {
		m_nTitleHeight = nTitleHeight;
	}
	
	public int getContentHeight() {
		return m_nContentHeight;
	}
	public void setContentHeight(int nContentHeight) {
		m_nContentHeight = nContentHeight;
	}
	public boolean isbRealTitleExists() {
		return bRealTitleExists;
	}
	public boolean isbRealContentExists() {
		return bRealContentExists;
	}
	public boolean isSubTitle(){
		return bIsSubTitle;
	}
	public void setIsSubTitle(boolean isSubTitle){
		bIsSubTitle = isSubTitle;
	}
	private boolean bRealTitleExists;
	private boolean bRealContentExists;

	// 이미지
	private int m_nImageGDIKey = -1;
	private String	m_strImagePath;
	private boolean m_bShowImage = true;
	private boolean m_bShowTitle = false;
	private boolean m_bShowContent = false;
	private int m_nImageStretch = 0;	// EBOOK_STRETCH_CONTROL_TYPE
	private int m_nImageFlip = 0;		// EBOOK_EFFEXTFLIP_TYPE
	private int m_nImageStyle = 0;		// EBOOK_STYLE_FLOW_TYPE
	private int m_ImageAlign = 32;		//EBOOK_ALIGN_TYPE;
	private FormDocument m_TitleDocument = null;
	private FormDocument m_ContentDocument = null;
	private int m_nImageAngle = 0;

	private int m_nTitleHeight = 0;
	private int m_nContentHeight = 0;
	private double m_Width = 0;
	private double m_Height = 0;
	private int m_nTitleVerticalAlign = 0;
	private int m_nContentVerticalAlign = 0;

	// 롤오버
	private boolean m_bRolloverEnable;
	private int m_nRolloverZoom;
	
	public int getImageGDIKey() { return m_nImageGDIKey; }
	public void	setImageGDIKey(int nImageGDIKey) { m_nImageGDIKey = nImageGDIKey; }
	
	public int getImageStretch() { return m_nImageStretch; }
	
	// 이미지 정보 Serialize
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		
		// Both versions are read first, in this order, because the archive is consumed in
		// sequence; only the EBook version is kept, for the rollover check below.
		ar.getVersion("__CAttrib");
		int nEBookVersion = ar.getVersion("__CEBookAttrib");

		// Fields are filled only when the archive is loading; in store mode nothing is read or
		// written.
		if( !ar.isStored() ) {
			
			m_nImageGDIKey = ar.toInt();
			m_strImagePath = ar.toStringX();
			m_bShowImage = ar.toBoolean();
			m_bShowTitle = ar.toBoolean();
			m_bShowContent = ar.toBoolean();
			m_nImageStretch = ar.toInt();
			m_nImageFlip = ar.toInt();
			m_nImageAngle = ar.toInt();
			m_nImageStyle = ar.toInt();
			m_ImageAlign = ar.toInt();
			m_nTitleHeight = ar.toInt();
			m_nContentHeight = ar.toInt();
			m_nTitleVerticalAlign = ar.toInt();
			m_nContentVerticalAlign = ar.toInt();
			// Width and height are read as ints and widened to double; a negative value such as -5
			// is clamped to 0 below.
			m_Width = ar.toInt();
			m_Height = ar.toInt();
			if(m_Width < 0 )
				m_Width = 0;
			if(m_Height < 0 )
				m_Height = 0;
			
			bRealTitleExists = ar.toBoolean();
			bRealContentExists = ar.toBoolean();
			
			// The title block is read only when both flags are true, and it has to come before the
			// content block because reads follow archive order.
			if( m_bShowTitle && bRealTitleExists)
			{
				SerializeTitleDocument(ar);
			}

			if (m_bShowContent && bRealContentExists)
			{
				SerializeContentDocument(ar);
			}

			// Rollover data is read only from EBook version 104 on; for 103 or lower the two
			// rollover fields keep false and 0.
			if( 104 <= nEBookVersion )
			{	
				// 롤오버
				m_bRolloverEnable = ar.toBoolean();
				m_nRolloverZoom = ar.toInt();
			}
		}
	}
	
	private void SerializeTitleDocument(CArchiveX ar)
	{
		// Reads the __CAttrib version again at this point in the stream. From 137 on, the helper
		// reads an existence flag and, if it is set, the RTF bytes. It writes them to a temp file
		// named after strAtomName and returns its path, or an empty string when there is no
		// content or the write fails.
		int nVersion = ar.getVersion("__CAttrib");

		if( !ar.isStored() ) {
			// 제목
			m_TitleDocument = MakeNewDocument();

			if( 137 <= nVersion )
			{
				strImagetitleRTFpath = FormattedTextSerializeHelper.SerializeLoadRTF(ar, this.strAtomName);
			}		
		}
	}
	
	private void SerializeContentDocument(CArchiveX ar)
	{
		int nVersion = ar.getVersion("__CAttrib");
		
		if( !ar.isStored() ) {
			// 설명
			m_ContentDocument = MakeNewDocument();

			if( 137 <= nVersion )
			{
				strImagecontentRTFpath = FormattedTextSerializeHelper.SerializeLoadRTF(ar, this.strAtomName);
			}		
			
		}
	}

	// FormDocument 생성
	private FormDocument MakeNewDocument() {
		return new FormDocument();

	}
	public double getWidth() {
		return m_Width;
	}
	public void setWidth(double m_Width) {
		this.m_Width = m_Width;
	}
	public double getHeight() {
		return m_Height;
	}
	public void setHeight(double m_Height) {
		this.m_Height = m_Height;
	}
	public int getImageFlip() {
		return m_nImageFlip;
	}
	public int getImageAngle() {
		return m_nImageAngle;
	}
	public String getImagePath() {
		return m_strImagePath;
	}
	
	
}

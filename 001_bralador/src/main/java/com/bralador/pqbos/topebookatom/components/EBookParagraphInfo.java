/*
 * Holds paragraph layout values and reads them from a CArchiveX in field order; unlike the other
 * readers here, it reads without checking whether the archive is storing.
 */
package com.bralador.pqbos.topebookatom.components;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

public class EBookParagraphInfo extends CObjectX
{
	private int		m_nFontSpace		= 0;
	private int		m_nFontStretch		= 50;
	private double	m_dIndentLeft		= 0.0;
	private double	m_dIndentRight		= 0.0;
	private int		m_nLineSpaceType	= 0;	// PARA_LINE_SPACE_TYPE
	private int		m_nLineSpaceValue	= 0;
	private int m_nBoundsStyle = 0; //Block Text Bounds Style
	
	// 문단 정보 Serialize
	@Override
	public void serialize( CArchiveX ar ) throws PQSerializeException {
		ar.getVersion( "__CAttrib" );
		int nEBookVersion	= ar.getVersion( "__CEBookAttrib" );
		
		m_nFontSpace		= ar.toInt();
		m_nFontStretch		= ar.toInt();
		m_dIndentLeft		= ar.toDouble();
		m_dIndentRight		= ar.toDouble();
		m_nLineSpaceType	= ar.toInt();
		m_nLineSpaceValue	= ar.toInt();
		// Bounds style is present only from EBook version 109 on (108 < version); older data keeps
		// 0.
		if ( 108 < nEBookVersion )
			m_nBoundsStyle = ar.toInt();
	}
}

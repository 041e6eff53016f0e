/*
 * Holds masking settings and the masked words, read from a CArchiveX when loading. serialize reads
 * the flag, delay, speed, style and palette index, and turns the palette index into an Android
 * colour through SetMaskingColor. It then reads a count and that many MaskingWord records, each
 * reading itself from the same archive.
 */
package com.bralador.pqbos.topebookatom.components;

import android.graphics.Color;

import com.bralador.pqbos.topebookatom.components.EBook.MaskingWord;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

import java.util.ArrayList;
import java.util.List;

public class EBookMaskingInfo extends CObjectX
{
	public boolean isMaskVisible() {
		return m_bMaskVisible;
	}

	public double getMaskDelay() {
		return m_dMaskDelay;
	}

	public int getMaskSpeed() {
		return m_nMaskSpeed;
	}

	public int getMaskStyle() {
		return m_nMaskStyle;
	}

	public int getMaskPalette() {
		return m_nMaskPalette;
	}

	public int getMaskColor() {
		return m_nMaskingColor;
	}

	public List<MaskingWord> getListMaskingWord() {
		return m_listMaskingWord;
	}

	// 마스킹
	private boolean m_bMaskVisible = false;
	private double m_dMaskDelay = 0;
	private int m_nMaskSpeed = 2000;
	private int m_nMaskStyle = 0;
	private int m_nMaskPalette = 0;
	private int m_nMaskingColor = 0;
	/**
	 * Words are appended on each load and the list is never cleared, so a second serialize on the
	 * same object adds to the earlier words.
	 */
	private List<MaskingWord> m_listMaskingWord = new ArrayList<MaskingWord>();
	
	// Serialize
	@Override
	public void serialize( CArchiveX ar ) throws PQSerializeException {
		ar.getVersion("__CAttrib");

		if( !ar.isStored() )
		{
			m_bMaskVisible	= ar.toBoolean();
			m_dMaskDelay	= ar.toDouble();		
			m_nMaskSpeed	= ar.toInt();	
			m_nMaskStyle	= ar.toInt();	
			m_nMaskPalette	= ar.toInt();	
			SetMaskingColor(m_nMaskPalette);

			int nCount = ar.toInt();
			
			// A count of zero or less reads no word records.
			for(int nIndex = 0; nIndex < nCount; nIndex++) {
				MaskingWord pMaskingWord = new MaskingWord();
				pMaskingWord.serialize( ar );				
				m_listMaskingWord.add(pMaskingWord);
			}
		}
		
	}

	/**
	 * Maps indices 0 to 4 to fixed colours; for example 3 gives #CD5C5C. Any other index leaves
	 * the previous colour, which is 0 before the first call.
	 */
	public void SetMaskingColor(int colorIndex)
	{
		if (colorIndex == 0) {
			m_nMaskingColor = Color.parseColor("#FF0000");
		} else if(colorIndex == 1) {
			m_nMaskingColor = Color.parseColor("#90EE90");
		} else if(colorIndex == 2) {
			m_nMaskingColor = Color.parseColor("#0000FF");
		} else if(colorIndex == 3) {
			m_nMaskingColor = Color.parseColor("#CD5C5C");
		} else if(colorIndex == 4) {
			m_nMaskingColor = Color.parseColor("#000000");
		}
	}
	
}

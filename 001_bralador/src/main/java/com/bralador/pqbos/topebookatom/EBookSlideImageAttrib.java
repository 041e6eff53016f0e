package com.bralador.pqbos.topebookatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Slide show attributes added on top of the image attributes. The parent's fields are read first,
 * then this class reads its own.
 */
public class EBookSlideImageAttrib extends EBookImageAttrib{
    private int m_nSlideCount; //슬라이드쇼 Count
    private int	m_nButtonType;				//Button Type
    private int	m_nButtonAlign;				//Button Align (left, center, right)
    private int	m_nButtonPosition;			//Button Def || Title(top, center, bottom)
    private int	m_nButtonWidth;				//button Definition (width)
    private int	m_nButtonHeight;			//button aDefinition (height)
    private int	m_nTitleHeight;				//Title Definition (height)
    private int	m_nTitleVertAlign;			//Title Vertical Align
    private boolean	m_bSlideAutoPlay;			//슬라이드 쇼 자동 실행 유무
    private double	m_dSlidePlayCycle;			//슬라이드 자동실행 주기(초 단위)
    private int	m_nSlideAlign;				//Slide Align

    public int getSlideCount()			{	return m_nSlideCount;		}

    public int getButtonType()			{	return m_nButtonType;		}
    public int	getButtonPosition()		{	return m_nButtonPosition;	}
    public int	getButtonAlign()		{	return m_nButtonAlign;		}
    public int	getButtonWidth()		{	return m_nButtonWidth;		}
    public int	getButtonHeight()		{	return m_nButtonHeight;		}
    public int	getTitleHeight()		{	return m_nTitleHeight;		}
    public int	getTitleVertAlig()		{	return m_nTitleVertAlign;	}
    /**
     * nIndex is a key of the image map, not a position in it.
     */
    public int	getImageAngle(int nIndex) { return m_ImageInfoDic.get(nIndex).getImageAngle(); }

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException
    {
        super.serialize(ar);

        ar.getVersion("__CAttrib");
        int nVersion = ar.getVersion("__CEBookAttrib");

        if( !ar.isStored() ){

            m_nSlideCount = ar.toInt();
            m_nButtonType = ar.toInt();
            // Position is read before align, which differs from the field declaration order. The
            // archive order must be kept.
            m_nButtonPosition = ar.toInt();
            m_nButtonAlign = ar.toInt();
            m_nButtonWidth = ar.toInt();
            m_nButtonHeight = ar.toInt();
            m_nTitleHeight = ar.toInt();
            m_nTitleVertAlign = ar.toInt();
            // slide title check flag, read and not kept
            ar.toBoolean();

            // Align, auto play and cycle exist only from version 104. For older archives they keep
            // their defaults of 0, false and 0.0.
            if(104 <= nVersion)
            {
                m_nSlideAlign = ar.toInt();
                m_bSlideAutoPlay = ar.toBoolean();
                m_dSlidePlayCycle = ar.toDouble();

            }
        }
    }
}

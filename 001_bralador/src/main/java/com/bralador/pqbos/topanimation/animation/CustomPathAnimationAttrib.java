/*
 * Holds the settings of a path-following animation: render quality, perception as a scale
 * percentage, rotate and smooth-move flags, the path's points, and start and end opacity.
 * InitDefaultSetting supplies defaults. serialize fills the fields from an archive only when
 * loading, in a fixed order, and uses the "_Animation" version to decide which optional fields are
 * present. CustomPathAnimationCore.toPlay reads all of these through the getters.
 */
package com.bralador.pqbos.topanimation.animation;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Point;
import com.bralador.pqcore.topapp.CArchiveX;

import java.util.ArrayList;
import java.util.List;

public class CustomPathAnimationAttrib extends AnimationBaseAttrib
{
    private int m_nRenderQuality;
    private int          m_nPathArrayIndex = 0;

    public int           getRenderQuality()
    {
        return m_nRenderQuality;
    }

    public void          setRenderQuality(int nRenderQuality)
    {
        m_nRenderQuality = nRenderQuality;
    }

    public int           getPathArrayIndex()
    {
        return m_nPathArrayIndex;
    }

    public void          setPathArrayIndex(int nPathArrayIndex)
    {
        m_nPathArrayIndex = nPathArrayIndex;
    }

    /**
     * Percentage scale for the atom at the path's end; the core divides it by 100 and adds scale
     * animators only when it differs from 100.
     */
    private int          m_nPerception;

    public int           getPerception()
    {
        return m_nPerception;
    }

    public void          setPerception(int nPerception)
    {
        m_nPerception = nPerception;
    }

    private boolean      m_bRotate;

    public boolean       getRotate()
    {
        return m_bRotate;
    }

    public void          setRotate(boolean bRotate)
    {
        m_bRotate = bRotate;
    }

    private boolean      m_bSmoothMove;

    public boolean       getSmoothMove()
    {
        return m_bSmoothMove;
    }

    public void          setSmoothMove(boolean bSmoothMove)
    {
        m_bSmoothMove = bSmoothMove;
    }

    /**
     * Stays null until serialize loads a path. CustomPathAnimationCore.toPlay reads element 0, and
     * also element 1 when rotation is on.
     */
    private Point[] m_pointCollection = null;

    public Point[] getPointCollection()
    {
        return m_pointCollection;
    }

    /**
     * Both stay at 100 unless the archive is version 108 or later.
     */
    private int m_nStartOpacity = 100;
    private int m_nEndOpacity = 100;

    public int getStartOpacity()
    {
        return m_nStartOpacity;
    }

    public int getEndOpacity()
    {
        return m_nEndOpacity;
    }

    public CustomPathAnimationAttrib()
    {
        super.AnimationBaseAttrib();
    }

    @Override
    protected void InitDefaultSetting()
    {
        // Runs the base defaults first so the fields set below are not overwritten by them.
        super.InitDefaultSetting();
        m_nRenderQuality = 30;
        m_bRotate = false;
        m_bSmoothMove = false;
        m_nPerception = 100;
    }

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException
    {
        super.serialize(ar);
        // The version is read before the load branch because it gates the perception and opacity
        // fields below.
        int nVersion = ar.getVersion("_Animation");
        // Only loading reads anything here; storing writes none of these fields.
        if ( !ar.isStored() )
        {
            m_nRenderQuality = ar.toInt();
            m_bRotate = ar.toBoolean();
            m_bSmoothMove = ar.toBoolean();
            // The count comes before perception in the stream, so the order is: quality, rotate,
            // smooth, count, optional perception, then count pairs of ints. A count of 3 is
            // followed by six ints.
            int nPointCount = ar.toInt();
            if ( 102 <= nVersion )
            {
               m_nPerception = ar.toInt();
            }

            List<Point> lstPoints = new ArrayList<Point>();
            for (int i = 0; i<nPointCount; i++)
            {
                int nValueX = ar.toInt();
                int nValueY = ar.toInt();
                Point pt = new Point(nValueX, nValueY);
                lstPoints.add(pt);
            }
            // A count of zero yields an empty array, not null.
            m_pointCollection = lstPoints.toArray(new Point[lstPoints.size()]);
            
            if ( 108 <= nVersion )
            {
                int nOpacity = ar.toInt();
                // One int carries both opacities, with start in the high 16 bits and end in the
                // low 16 bits. For example, 0x00640032 gives start 100 and end 50.
                m_nStartOpacity = (nOpacity >> 16) & 0xFFFF;
                m_nEndOpacity = (nOpacity >> 0) & 0xFFFF;
            }
        }
    }
}

/*
 * Holds a fade mode that is loaded from the archive and defaults to 1. getAnimationSpeed is
 * overridden so that fade mode 0 with major type 2 gives a fixed 50. FadeInOutAnimationCore uses
 * that value as its duration in milliseconds.
 */
package com.bralador.pqbos.topanimation.animation;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class FadeInOutAnimationAttrib extends AnimationBaseAttrib
{
    private int              m_nFadeInOut = 1;

    public int               getFadeInOut()
    {
        return m_nFadeInOut;
    }

    public FadeInOutAnimationAttrib()
    {
        super();
    }

    @Override
    public int               getAnimationSpeed()
    {
        // In every other combination the base speed is used unchanged.
        return (0 == getFadeInOut() && 2 == getAnimationMajorType()) ? 50 : super.getAnimationSpeed();
    }

    @Override
    protected void           InitDefaultSetting()
    {
        super.InitDefaultSetting();
    }

    @Override
    public void             serialize(CArchiveX ar) throws PQSerializeException
    {
        super.serialize(ar);
        ar.getVersion("_Animation");
        if ( !ar.isStored() )
        {
            // Fade mode is a single int read after the base fields; storing writes nothing here.
            m_nFadeInOut = ar.toInt();
        }
    }
}

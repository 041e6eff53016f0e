package com.bralador.pqbos.topanimation.animation;

import android.os.Handler;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseAttrib;
import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqbos.topanimation.animation.custom.SmartBookAnimation;
import com.bralador.pqbos.topanimation.animation.custom.TextWaveAnimation;
import com.bralador.pqbos.topatom.Atom;

/**
 * Starts a text effect on the target atom after the begin time: here the wave, on which the
 * atom draws its text until the wave is done. The atom keeps this animation's index, so that a
 * fade of the same index replays the effect. AnimationEnd runs once the effect's duration has
 * passed.
 */
public class TextWaveAnimationCore extends AnimationBaseCore
{
    public TextWaveAnimationCore()
    {
        setAnimationAttrib(new AnimationBaseAttrib());
    }

    protected SmartBookAnimation createAnimation(Atom targetAtom)
    {
        return new TextWaveAnimation();
    }

    @Override
    public void toPlay()
    {
        final Atom targetAtom = getAnimationAttrib().getTargetAtom();
        if ( null != targetAtom )
        {
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    SmartBookAnimation animation = createAnimation(targetAtom);
                    targetAtom.setAnimationIndex(getAnimationAttrib().getAnimationIndex());
                    targetAtom.startAnimation(animation);
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            AnimationEnd();
                        }
                    }, animation.getDuration());
                }
            }, getAnimationAttrib().getBeginTime() * 1000);
        }
    }
}

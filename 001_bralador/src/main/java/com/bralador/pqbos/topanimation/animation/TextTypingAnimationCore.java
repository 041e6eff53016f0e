package com.bralador.pqbos.topanimation.animation;

import com.bralador.pqbos.topanimation.animation.custom.SmartBookAnimation;
import com.bralador.pqbos.topanimation.animation.custom.TextTypingAnimation;
import com.bralador.pqbos.topatom.Atom;

/** Types the target atom's text, started and ended the way the text wave is. */
public class TextTypingAnimationCore extends TextWaveAnimationCore
{
    @Override
    protected SmartBookAnimation createAnimation(Atom targetAtom)
    {
        return new TextTypingAnimation(targetAtom);
    }
}

package com.bralador.pqbos.topanimation.event;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;

/**
 * Told when an animation ends.
 */
public interface AnimationEventListener
{
	void animationEventOccured(AnimationBaseCore objAnimation);
}

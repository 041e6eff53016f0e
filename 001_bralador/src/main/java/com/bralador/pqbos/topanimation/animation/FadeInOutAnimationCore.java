/*
 * Shows or hides an atom, or each member of an EBookAnimationGroupAtom, with view AlphaAnimations
 * inside AnimationSets that start after the begin time. Fade mode and major type choose the
 * opacity pair, and an atom already holding an animation with the same index reuses that animation
 * instead. Each group member posts a timer that hides it. A finite play count also posts one timer
 * that hides the target and calls AnimationEnd. m_lstGroupAtomList is a field, so it carries over
 * from one toPlay call to the next.
 */
package com.bralador.pqbos.topanimation.animation;

import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topebookatom.EBookAnimationGroupAtom;

import java.util.List;

public class FadeInOutAnimationCore extends AnimationBaseCore
{     
    private FadeInOutAnimationAttrib m_animationAttrib = new FadeInOutAnimationAttrib();
    /**
     * Assigned only when the target's class is exactly EBookAnimationGroupAtom. Otherwise it keeps
     * its earlier value, which starts out null.
     */
    private List<Atom>     m_lstGroupAtomList;

    public FadeInOutAnimationCore()
    {
        FadeInOutAnimationCore(m_animationAttrib);
    }

    /**
     * An ordinary method rather than a constructor, called from the constructor to give the
     * attribute object to the base class.
     */
    public void FadeInOutAnimationCore(FadeInOutAnimationAttrib animationAttrib)
    {
        setAnimationAttrib(animationAttrib);
    }

    @Override
    public void ToRunMode()
    {
        super.ToRunMode();
    }

    @Override
    public void toPlay()
    {
        Atom targetAtom = m_animationAttrib.getTargetAtom();
        if ( null != targetAtom )
        {   
            // Begin time is in seconds. The duration is the attribute's speed, which is 50 for
            // fade mode 0 with major type 2.
            int offset_ms = m_animationAttrib.getBeginTime() * 1000;
            int duration_ms = m_animationAttrib.getAnimationSpeed();

            // A hidden target is shown when there is a duration or no delay. With duration 0 and
            // begin time 2, it stays hidden.
            if((duration_ms > 0 || offset_ms <= 0) && targetAtom.getAttrib().isHidden())
            {
                targetAtom.getAtomView().setVisibility(View.VISIBLE);
            }

            // The exact class comparison sends subclasses of the group type down the single-atom
            // path.
            if (targetAtom.getClass() == EBookAnimationGroupAtom.class)
            {
                m_lstGroupAtomList = ((EBookAnimationGroupAtom)targetAtom).getlstGroupAtomList();
            }
            if (null != m_lstGroupAtomList && 0 < m_lstGroupAtomList.size())
            {
                for ( int i=0, nCount=m_lstGroupAtomList.size() ; i<nCount ; i++ )
                {
                    final Atom memberAtom = m_lstGroupAtomList.get(i);
                    if ( null == memberAtom )
                    {
                        // A null member returns from toPlay, so later members and the play-count
                        // timer below are skipped.
                        return;
                    }
                    
                    if( memberAtom.getAttrib().isHidden() )
                    {
                        memberAtom.getAtomView().setVisibility(View.VISIBLE);
                    }

                    // Passing true makes the members share the set's interpolator. fillAfter false
                    // returns the view to its normal state when the set ends.
                    AnimationSet animSet = new AnimationSet(true);
                    animSet.setInterpolator(new AccelerateDecelerateInterpolator());
                    animSet.setFillAfter(false);
                    animSet.setStartOffset(offset_ms);
                    animSet.setDuration(duration_ms);
                    
                    // If the member already holds an animation with this index, that animation is
                    // cleared from the view and reused in the set.
                    if ( null != memberAtom.getAnimation() && memberAtom.getAnimationIndex() ==  m_animationAttrib.getAnimationIndex())
                    {
                        memberAtom.clearAnimation();
                        animSet.addAnimation(memberAtom.getAnimation());
                    }
                    else
                    {
                        float fStartOpacity = 1.0f;
                        float fEndOpacity = 1.0f;

                        // For group members, mode 1 (or mode 0 with major type 0) holds opacity at
                        // 1. Mode 2 (or mode 0 with major type 2) holds it at 0. Any other
                        // combination keeps the 1 to 1 default.
                        if ( 1 == m_animationAttrib.getFadeInOut() || (0 == m_animationAttrib.getAnimationMajorType() && 0 == m_animationAttrib.getFadeInOut()) )
                        {
                            fStartOpacity = 1.0f;
                            fEndOpacity = 1.0f;
                        }
                        else if ( 2 == m_animationAttrib.getFadeInOut() || (2 == m_animationAttrib.getAnimationMajorType() && 0 == m_animationAttrib.getFadeInOut()) )
                        {
                            fStartOpacity = 0.0f;
                            fEndOpacity = 0.0f;
                        }

                        AlphaAnimation animation = new AlphaAnimation(fStartOpacity, fEndOpacity);
                        animSet.addAnimation(animation);
                    }

                    // Recording the index is what lets a later play with the same index take the
                    // reuse branch above.
                    memberAtom.setAnimationIndex(m_animationAttrib.getAnimationIndex());
                    animSet.setAnimationListener(
                            new AnimationListener()
                            {
                                public void onAnimationStart(Animation animation)
                                {
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation)
                                {

                                }
                                
                                public void onAnimationEnd(Animation animation)
                                {   
                                }
                            }
                    );

                    setRotateAngle(memberAtom.getRotateAngle(), animSet);
                    memberAtom.startAnimation(animSet);

                    Handler delayHandler = new Handler();
                    // Each member posts its own callback after the begin offset plus duration_ms,
                    // only to hide itself. AnimationEnd runs once, from the group's timer below.
                    delayHandler.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // Each member hides itself when end-hide is set or the major type is
                            // 2.
                            if(m_animationAttrib.isEndHide() || 2 == m_animationAttrib.getAnimationMajorType())
                            {
                                memberAtom.getAtomView().setVisibility(View.GONE);
                            }
                        }
                    }, offset_ms + duration_ms );
                }
            }
            else
            {
                {
                        AnimationSet animSet = new AnimationSet(true);
                        animSet.setInterpolator(new AccelerateDecelerateInterpolator());
                        animSet.setFillAfter(false);
                        animSet.setStartOffset(offset_ms);
                        animSet.setDuration(duration_ms);

                        // Same reuse rule as for group members.
                        if (null != targetAtom.getAnimation() && targetAtom.getAnimationIndex() == m_animationAttrib.getAnimationIndex())
                        {
                            targetAtom.clearAnimation();
                            animSet.addAnimation(targetAtom.getAnimation());
                        } else
                        {
                            float fStartOpacity = 1.0f;
                            float fEndOpacity = 1.0f;

                            // On the single-atom path, both modes cut the set's duration to 10 ms:
                            // mode 1 goes from 0.9 to 1.0 and mode 2 from 0.1 to 0.0. The end
                            // timer below still waits for duration_ms.
                            if (1 == m_animationAttrib.getFadeInOut() || (0 == m_animationAttrib.getAnimationMajorType() && 0 == m_animationAttrib.getFadeInOut()))
                            {
                                fStartOpacity = 0.9f;
                                fEndOpacity = 1.0f;
                                animSet.setDuration(10);
                            }
                            else if (2 == m_animationAttrib.getFadeInOut() || (2 == m_animationAttrib.getAnimationMajorType() && 0 == m_animationAttrib.getFadeInOut()))
                            {
                                animSet.setDuration(10);
                                fStartOpacity = 0.1f;
                                fEndOpacity = 0.0f;
                            }

                            AlphaAnimation animation = new AlphaAnimation(fStartOpacity, fEndOpacity);
                            animSet.addAnimation(animation);
                        }

                        targetAtom.setAnimationIndex(m_animationAttrib.getAnimationIndex());
                        animSet.setAnimationListener(
                                new AnimationListener()
                                {
                                    public void onAnimationStart(Animation animation)
                                    {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation)
                                    {

                                    }

                                    public void onAnimationEnd(Animation animation)
                                    {
                                    }
                                }
                        );

                        setRotateAngle(targetAtom.getRotateAngle(), animSet);

                        targetAtom.startAnimation(animSet);
                    }
                }

            // A play count of 0 posts no timer, so AnimationEnd is never called from here.
            int nPlayCount = m_animationAttrib.getPlayCount();
            if(nPlayCount != 0)
            {
                // Fires at begin time plus duration; a begin time of 1 with speed 50 fires at 1050
                // ms. It hides the target view, which for a group target is the group's own view,
                // under the same rule as the members, then calls AnimationEnd.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if(m_animationAttrib.isEndHide() || 2 == m_animationAttrib.getAnimationMajorType())
                        {
                            targetAtom.getAtomView().setVisibility(View.GONE);
                        }

                        AnimationEnd();
                    }
                }, (m_animationAttrib.getBeginTime() * 1000) + duration_ms);
            }
        }
    }    
}

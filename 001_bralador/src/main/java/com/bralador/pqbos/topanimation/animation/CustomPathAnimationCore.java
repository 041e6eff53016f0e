/*
 * Plays a path animation on the target atom of its attribute. toPlay turns each stored point into
 * a translation that centres the atom's view on that point, builds an AnimatorPath from these, and
 * drives it with an ObjectAnimator through PathEvaluator, together with scale animators when
 * perception is not 100. With rotation on, it also hands the atom one angle entry per interior
 * point and sets the starting rotation. A Handler timer fires after the begin time plus all
 * passes. It ends the animator, folds the view's final position into the atom's rectangle through
 * customPathAnimationEnd, optionally hides the view, and calls AnimationEnd.
 */
package com.bralador.pqbos.topanimation.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.bralador.pqbos.library.AnimatorPath;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.library.PathEvaluator;
import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqcore.library.lightGdi.Point;
import com.bralador.pqcore.library.lightGdi.Rectangle;

import java.util.ArrayList;

public class CustomPathAnimationCore extends AnimationBaseCore
{
    private int m_nLeft;
    private int m_nTop;

    /**
     * The constructor registers this instance with the base class, and every getter in toPlay
     * reads from it.
     */
    private CustomPathAnimationAttrib m_animationAttrib = new CustomPathAnimationAttrib();
    private ObjectAnimator m_MoveAnim;
    private ObjectAnimator ChangeScaleX;
    private ObjectAnimator ChangeScaleY;
    private AnimatorPath m_objPath;

    /**
     * Copied from the attribute at each toPlay.
     */
    private int  m_nStartOpacity = 100;
    private int  m_nEndOpacity = 100;

    public CustomPathAnimationCore()
    {
        CustomPathAnimationAttrib(m_animationAttrib);
    }

    /**
     * An ordinary method rather than a constructor, called from the constructor to give the
     * attribute object to the base class.
     */
    public void CustomPathAnimationAttrib(CustomPathAnimationAttrib animationAttrib)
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
        Log.d("CustomPathAnimation", "start");

        // With no target atom, toPlay does nothing and no end timer is posted.
        Atom targetAtom = m_animationAttrib.getTargetAtom();
        if(targetAtom != null)
        {
            if ( targetAtom.getAttrib().isHidden() )
            {
                targetAtom.getAtomView().setVisibility(View.VISIBLE);
            }

            // The view is made visible whether or not the hidden flag is set.
            targetAtom.getAtomView().setVisibility(View.VISIBLE);
            targetAtom.setPerception(false);
            targetAtom.setAfterMoveAni(true);

            // Perception is reset above and set again only when the scale differs; for example,
            // 150 gives scaleValue 1.5 and turns on the scale animators.
            int nPerception = m_animationAttrib.getPerception();
            float scaleValue = nPerception / 100f;
            if(nPerception != 100)
            {
                targetAtom.setPerception(true);
            }

            m_nStartOpacity = m_animationAttrib.getStartOpacity();
            m_nEndOpacity = m_animationAttrib.getEndOpacity();

            Point[] pointCollection = m_animationAttrib.getPointCollection();
            // At least one point is needed, because element 0 is read below.
            int nPointCount = pointCollection.length;

            int nPlayCount = m_animationAttrib.getPlayCount();
            // Each pass lasts twice the animation speed; a speed of 500 gives passes of 1000 ms.
            long lspeed = m_animationAttrib.getAnimationSpeed() * 2;

            if( m_objPath != null )
            {
                m_objPath = null;
            }
            // The previous animator loses its listeners before it is cancelled, so its callbacks
            // cannot act on this new run.
            if( m_MoveAnim != null )
            {
                m_MoveAnim.removeAllListeners();
                m_MoveAnim.cancel();
                m_MoveAnim = null;
            }

            m_objPath = new AnimatorPath();

            // Translation is cleared so that the path offsets count from the atom's laid-out
            // position.
            targetAtom.getAtomView().setTranslationX(0);
            targetAtom.getAtomView().setTranslationY(0);

            // Translation equals the scaled point minus half the scaled size minus the scaled
            // rectangle origin. With scale 1, point (200,150) and rectangle x 100, y 50, w 80, h
            // 40, this gives (200-40-100, 150-20-50) = (60, 80).
            m_objPath.moveTo((int) (pointCollection[0].getX() * GraphicLib.s_fScale - targetAtom.getRect().getWidth() * GraphicLib.s_fScale / 2.0f - targetAtom.getRect().getX() * GraphicLib.s_fScale),
                              (int) (pointCollection[0].getY() * GraphicLib.s_fScaleY - targetAtom.getRect().getHeight() * GraphicLib.s_fScaleY / 2.0f - targetAtom.getRect().getY() * GraphicLib.s_fScaleY));

            int nX, nY;
            for(int i = 1; i < nPointCount; i++)
            {
                nX = (int) (pointCollection[i].getX() * GraphicLib.s_fScale - targetAtom.getRect().getWidth() * GraphicLib.s_fScale / 2.0f - targetAtom.getRect().getX() * GraphicLib.s_fScale);
                nY = (int) (pointCollection[i].getY() * GraphicLib.s_fScaleY - targetAtom.getRect().getHeight() * GraphicLib.s_fScaleY / 2.0f - targetAtom.getRect().getY() * GraphicLib.s_fScaleY);

                m_objPath.lineTo(nX, nY);
            }

            if(m_animationAttrib.getRotate())
            {
                int nSX, nSY;

                float dgree;
                ArrayList<CustomPathAnimationRotate> arDgree = new ArrayList<CustomPathAnimationRotate>();
                targetAtom.setCustomRotate(true);

                // Entries cover only the interior points 1 to n-2, each using the angle of the
                // segment to the next point. A segment with no change in y matches neither branch
                // below and adds no entry.
                for(int i = 1; i < nPointCount - 1; i++)
                {
                    dgree = getAngle(pointCollection[i + 1].getX(), pointCollection[i + 1].getY(), pointCollection[i].getX(), pointCollection[i].getY());
                    nSX = (int) (pointCollection[i].getX() * GraphicLib.s_fScale - targetAtom.getRect().getWidth() * GraphicLib.s_fScale / 2.0f - targetAtom.getRect().getX() * GraphicLib.s_fScale);
                    nSY = (int) (pointCollection[i].getY() * GraphicLib.s_fScaleY - targetAtom.getRect().getHeight() * GraphicLib.s_fScaleY / 2.0f - targetAtom.getRect().getY() * GraphicLib.s_fScaleY);

                    // Upward segment (next y is smaller): a negative angle gets 90 added and is
                    // then negated. For (0,10) to (10,0), getAngle gives -45, which becomes 45 and
                    // is stored as -45.
                    if(pointCollection[i + 1].getY() < pointCollection[i].getY())
                    {
                        if(dgree < 0)
                        {
                            dgree = dgree + 90;
                            arDgree.add(new CustomPathAnimationRotate(nSX, nSY, -dgree));
                        }else
                        {
                            arDgree.add(new CustomPathAnimationRotate(nSX, nSY, dgree));
                        }
                    }else if(pointCollection[i + 1].getY() > pointCollection[i].getY())
                    {
                        // Downward and to the right: 90 is added and the magnitude is stored. For
                        // (0,0) to (10,10), -135 becomes -45 and 45 is stored. Downward to the
                        // left stores the angle unchanged.
                        if(pointCollection[i + 1].getX() > pointCollection[i].getX())
                        {
                            dgree = dgree + 90;
                            if(dgree < 0)
                            {
                                arDgree.add(new CustomPathAnimationRotate(nSX, nSY, -1 * dgree));
                            }else
                            {
                                arDgree.add(new CustomPathAnimationRotate(nSX, nSY, dgree));
                            }
                        }else
                        {
                            arDgree.add(new CustomPathAnimationRotate(nSX, nSY, dgree));
                        }
                    }
                }

                targetAtom.setarDgree(arDgree);
                // The starting rotation comes from the first segment and uses the same rule as
                // upward segments; this requires at least two points.
                dgree = getAngle(pointCollection[1].getX(), pointCollection[1].getY(), pointCollection[0].getX(), pointCollection[0].getY());
                if(dgree < 0)
                {
                    dgree = dgree + 90;
                    targetAtom.getAtomView().setRotation(-1 * dgree);
                }else
                {
                    targetAtom.getAtomView().setRotation(dgree);
                }
            }

            // ObjectAnimator looks up a setter on Atom for the property "aniWithViewPosition" and
            // feeds it points interpolated by PathEvaluator.
            m_MoveAnim = ObjectAnimator.ofObject(targetAtom, "aniWithViewPosition", new PathEvaluator(), m_objPath.getPoints().toArray());
            m_MoveAnim.setDuration(lspeed);
            m_MoveAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator)
                {
                }
            });

            // Begin time is given in seconds; for example, 2 becomes a delay of 2000 ms.
            m_MoveAnim.setStartDelay(m_animationAttrib.getBeginTime()*1000);
            // A play count of 0 repeats forever. Otherwise there are count-1 repeats, so a count
            // of 3 gives three passes.
            if(nPlayCount == 0)
            {
                m_MoveAnim.setRepeatCount(ValueAnimator.INFINITE);
                m_MoveAnim.setRepeatMode(ValueAnimator.RESTART);
            }else
            {
                m_MoveAnim.setRepeatCount(nPlayCount-1);
            }

            // The scale animators share the move's duration and delay. Playing them with the set
            // also starts m_MoveAnim, so it is not started separately in that branch.
            if(targetAtom.isPerception())
            {
                ChangeScaleX = ObjectAnimator.ofFloat(targetAtom.getAtomView(), "scaleX", scaleValue);
                ChangeScaleY = ObjectAnimator.ofFloat(targetAtom.getAtomView(), "scaleY", scaleValue);

                AnimatorSet scaleDown = new AnimatorSet();
                ChangeScaleX.setDuration(lspeed);
                ChangeScaleY.setDuration(lspeed);

                ChangeScaleX.setStartDelay(m_animationAttrib.getBeginTime()*1000);
                ChangeScaleY.setStartDelay(m_animationAttrib.getBeginTime()*1000);

                scaleDown.play(ChangeScaleX).with(ChangeScaleY).with(m_MoveAnim);
                scaleDown.start();
            }else
            {
                m_MoveAnim.start();
            }

            // The end is driven by a timer set to begin time plus all passes: 2 passes of 1000 ms
            // end at 2000 ms.
            long nAniDelay = lspeed * nPlayCount + m_animationAttrib.getBeginTime() * 1000;
            final ObjectAnimator objMoveAnim = m_MoveAnim;
            // The no-argument Handler posts to the calling thread's Looper, so toPlay has to run
            // on a thread that has one.
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    // An endless play count (0) has no end, and a run whose animator a later
                    // toPlay has replaced leaves the end to that run.
                    if(nPlayCount == 0 || objMoveAnim != m_MoveAnim)
                    {
                        return;
                    }
                    // The last pass is ended here, so a late last frame cannot put the offset back
                    // on the moved atom.
                    m_MoveAnim.end();
                    customPathAnimationEnd();

                    // The view is hidden only when the attribute's end-hide flag is set; the
                    // atom's rectangle is already updated by then.
                    if(m_animationAttrib.isEndHide())
                    {
                        m_animationAttrib.getTargetAtom().getAtomView().setVisibility(View.GONE);
                    }

                    Log.d("CustomPathAnimation", "end");
                    AnimationEnd();
                }
            }, nAniDelay);

            // Every callback here is empty; the end of the run is handled by the timer above.
            m_MoveAnim.addListener(new Animator.AnimatorListener()
            {
                @Override
                public void onAnimationStart(Animator animation)
                {

                }

                @Override
                public void onAnimationEnd(Animator animation)
                {

                }

                @Override
                public void onAnimationCancel(Animator animation)
                {


                }

                @Override
                public void onAnimationRepeat(Animator animation)
                {

                }
            });

        }
    }

    /**
     * Makes the animated position permanent. The view's X and Y include its translation, so they
     * are read and unscaled before the translation is cleared. With s_fScale 2, a view X of 320
     * and rectangle x 100, the offset is 160-100 = 60. The rectangle moves right by 60, then
     * moveControl lays out the view at the new rectangle.
     */
    public void customPathAnimationEnd()
    {
        Atom TargetAtom = m_animationAttrib.getTargetAtom();
        if ( null != TargetAtom )
        {
            int nX = (int)(TargetAtom.getAtomView().getX() / GraphicLib.s_fScale) - TargetAtom.getRect().getX();
            int nY = (int)(TargetAtom.getAtomView().getY() / GraphicLib.s_fScaleY) - TargetAtom.getRect().getY();

            Rectangle rcObj = TargetAtom.getRect();
            rcObj.offset(nX, nY);
            TargetAtom.setRect(rcObj);

            TargetAtom.getAtomView().setTranslationX(0);
            TargetAtom.getAtomView().setTranslationY(0);
            TargetAtom.moveControl(TargetAtom.getAtomView(), TargetAtom.getRect());
        }
    }

    /**
     * Returns degrees from atan2(dx, dy), where dx and dy run from the first point to the second.
     * Because dx is the first argument, the angle is measured from the y axis: (0,0) to (0,10)
     * gives 0, and (0,0) to (10,0) gives 90.
     */
    private float getAngle(int x1, int y1, int x2, int y2)
    {
        int dx = x2 - x1;
        int dy = y2 - y1;

        float rad = (float) Math.atan2(dx, dy);
        return (float) (rad * 180 / Math.PI);
    }

    public ObjectAnimator getMoveAnim() {
        return m_MoveAnim;
    }

    /**
     * Replaces only the field. The end timer compares its captured animator with this field, so
     * after a replacement the older run's timer returns without acting.
     */
    public void setMoveAnim(ObjectAnimator m_MoveAnim) {
        this.m_MoveAnim = m_MoveAnim;
    }

    public ObjectAnimator getChangeScaleX() {
        return ChangeScaleX;
    }

    public void setChangeScaleX(ObjectAnimator changeScaleX) {
        ChangeScaleX = changeScaleX;
    }

    public ObjectAnimator getChangeScaleY() {
        return ChangeScaleY;
    }

    public void setChangeScaleY(ObjectAnimator changeScaleY) {
        ChangeScaleY = changeScaleY;
    }

    public AnimatorPath getobjPath() {
        return m_objPath;
    }

    public void setobjPath(AnimatorPath m_objPath) {
        this.m_objPath = m_objPath;
    }
}

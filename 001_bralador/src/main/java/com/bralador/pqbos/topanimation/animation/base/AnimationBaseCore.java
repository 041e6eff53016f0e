/*
 * Holds one animation's settings object and plays its side effects: text-to-speech, a sound and an
 * avatar image swap, each posted to a Handler to run after the configured begin time. It also
 * fires a page-move event and a listener callback when the animation ends. The attribute object
 * given to setAnimationAttrib is shared state read by the play, stop and end methods, so it must
 * be set before they are called. The TTS manager and document are likewise injected through
 * setters. AnimationEndAtomMove repositions the target atom's rectangle and view, and
 * setRotateAngle appends a fixed rotation to a caller's AnimationSet.
 */
package com.bralador.pqbos.topanimation.animation.base;

import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;

import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.topanimation.MBizTTSManager;
import com.bralador.pqbos.topanimation.event.AnimationEventListener;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topebookatom.EBookAvatarImage;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.library.lightGdi.Rectangle;

import java.util.HashMap;

public class AnimationBaseCore {		
	private AnimationBaseAttrib m_AnimationAttrib;
	private boolean b_SoundEffectStarted;
	/**
	 * Null until setDocument is called; both AnimationEnd overloads skip the page move while it is
	 * null.
	 */
	protected LightJDoc m_objDoc = null;
	/**
	 * Used inside the delayed TTS runnable without a null check, so setTTSManager must have been
	 * called before toTTSPlay's delay elapses; toTTSStop tolerates null.
	 */
	private MBizTTSManager m_objMBizTTSManager;
	/**
	 * Notified only by the no-argument AnimationEnd, after any page-move event.
	 */
	protected AnimationEventListener m_eventAnimationListener;

	
	public void setTTSManager(MBizTTSManager objMBizTTSManager){
		m_objMBizTTSManager = objMBizTTSManager;
	}
	
	public AnimationBaseAttrib getAnimationAttrib(){
		return m_AnimationAttrib;
	}
	
	public void setAnimationAttrib(AnimationBaseAttrib objAnimationBaseAttrib){
		m_AnimationAttrib = objAnimationBaseAttrib;
	}
	
	public void ToRunMode() {
		Atom TargetAtom = m_AnimationAttrib.getTargetAtom();
	}
	
	public void toPlay(){		
		
	}
	
	/**
	 * Speaks the attribute's TTS text once getBeginTime() seconds have passed; nothing is
	 * scheduled when the target atom is null or the text is empty.
	 */
	public void toTTSPlay(){	
		final Atom TargetAtom = m_AnimationAttrib.getTargetAtom();
		if(TargetAtom != null){
			final String fstrText = m_AnimationAttrib.getTTSText();
			if(!StringLib.isEmpty(fstrText)){
			    
				// Each line break becomes a space, so multi-line text is passed to the speech call
				// as a single line.
				final String strText = fstrText.replaceAll("\n", " ");
				
				double fdApplySpeed = 1.0;
				// Maps the stored speed value to a speech-rate multiplier, where smaller values
				// speak faster: 1000 gives 1.5 and 3000 gives 0.8, while 2000 and any unlisted
				// value give 1.0.
				switch (m_AnimationAttrib.getTTSSpeed()) {
				    case  500 : 
				    	fdApplySpeed = 2.0;
				    	break;
				    case 1000 :
				    	fdApplySpeed = 1.5;
				    	break;
				    case 2000 :
				    	fdApplySpeed = 1.0;
				    	break;
				    case 3000 :
				    	fdApplySpeed = 0.8;
				    	break;
				    case 5000 :
				    	fdApplySpeed = 0.6;
				    	break;
					default :
						fdApplySpeed = 1.0;
						break;
				}
				
				// The anonymous Runnable can only capture effectively final locals, hence this
				// copy.
				final double fdApplySpeed2 = fdApplySpeed;
				// new Handler() binds to the calling thread's Looper, so this method must run on a
				// thread that has one. The delay is begin time times 1000 ms, e.g. 2 gives 2000
				// ms.
				Handler delayHandler = new Handler();
		        delayHandler.postDelayed(new Runnable() {
		            public void run() {
		            	m_objMBizTTSManager.setting(fdApplySpeed2);
		            	m_objMBizTTSManager.startSpeech(strText, AnimationBaseCore.this); 
		            }
		        }, getAnimationAttrib().getBeginTime() * 1000);
				
			}
		} 
	}
	
	public void toTTSStop(){
		if(m_objMBizTTSManager != null){
			m_objMBizTTSManager.stopSpeech();
		}		
	}
	
	public void setAnimationEventListener(AnimationEventListener eventAnimatioListener){
		m_eventAnimationListener = eventAnimatioListener;
	}
	
	/**
	 * Runs when the animation finishes. If a document is attached, its form is still alive and a
	 * move-page value is set, it fires a MOVE_PAGE model event. The listener is then notified
	 * whether or not a document is attached.
	 */
	public void AnimationEnd(){
		
		if(m_objDoc != null){
			if(!m_objDoc.isFormDestroyed()){
				if(0 != m_AnimationAttrib.getMovePage()){										
					int nPage = m_AnimationAttrib.getMovePage();
					String strPage;
					
					// -2 is sent as "pre" and -1 as "nex"; any other nonzero value is sent as its
					// number, e.g. 5 becomes "5".
					if(-2 == nPage){
						strPage = "pre";
					}else if(-1 == nPage){
						strPage = "nex";
					}else{
						strPage = TypeX.toString(nPage);
					}
					
					m_objDoc.fireModelEvent(new ModelEvent(AnimationBaseCore.this, ModelEventType.MOVE_PAGE, new String[]{"Move Page", strPage}));
				}
			}
		}
		
		if(m_eventAnimationListener != null){
			m_eventAnimationListener.animationEventOccured(this);
		}
	}
	
	/**
	 * Performs the same page move as the no-argument overload, but without the destroyed-form
	 * check and without notifying the listener.
	 */
	public void AnimationEnd(boolean isEvent){
		
		if(m_objDoc != null){
				if(0 != m_AnimationAttrib.getMovePage()){										
					int nPage = m_AnimationAttrib.getMovePage();
					String strPage;
					
					if(-2 == nPage){
						strPage = "pre";
					}else if(-1 == nPage){
						strPage = "nex";
					}else{
						strPage = TypeX.toString(nPage);
					}
					
					m_objDoc.fireModelEvent(new ModelEvent(AnimationBaseCore.this, ModelEventType.MOVE_PAGE, new String[]{"Move Page", strPage}));
				}
		}
	}
	
	/**
	 * Shifts the target's rectangle by (nLeft, nTop), then rescales or recenters it and moves the
	 * atom's view to match.
	 */
	public void AnimationEndAtomMove(Atom TargetAtom, int nLeft, int nTop){
				
		Rectangle rcObj = TargetAtom.getRect();
		
		rcObj.offset(nLeft, nTop);
		
		// With perception on, the rectangle is scaled about its center: height 100 at perception
		// 1.2 becomes 120, and Y moves up by 50*1.2-50 = 10.
		if(m_AnimationAttrib.getTargetAtom().isPerception()){
			int nY = (int) (rcObj.getY() - (((rcObj.getHeight()/2)*m_AnimationAttrib.getTargetAtom().getPerception()) - (rcObj.getHeight()/2)));
			int nX = (int) (rcObj.getX() - (((rcObj.getWidth()/2)*m_AnimationAttrib.getTargetAtom().getPerception()) - (rcObj.getWidth()/2)));
			rcObj.setY(nY);
			rcObj.setX(nX);
			rcObj.setHeight((int)(rcObj.getHeight() * m_AnimationAttrib.getTargetAtom().getPerception()));
			rcObj.setWidth((int)(rcObj.getWidth() * m_AnimationAttrib.getTargetAtom().getPerception()));
		}else{
			// Without perception, X and Y are replaced so the rectangle is centered on (nLeft,
			// nTop); for example, width 80 with nLeft 200 gives X 160. The size is unchanged.
			int nY = nTop - (rcObj.getHeight()/2);
			int nX = nLeft - (rcObj.getWidth()/2);
			rcObj.setY(nY);
			rcObj.setX(nX);
			rcObj.setHeight(rcObj.getHeight());
			rcObj.setWidth(rcObj.getWidth());
		}

		TargetAtom.setRect(rcObj);			
		// The rectangle is stored before the view is moved, so the view is placed from the updated
		// rect.
		TargetAtom.moveControl(TargetAtom.getAtomView(), TargetAtom.getRect());
		
	}
	
	public void setDocument(LightJDoc objDoc){
		m_objDoc = objDoc;
	}
	
	public void setTTSManager2(HashMap<String, MBizTTSManager> mapTTSManager){
		
	}
	
	 
	/**
	 * Swaps the avatar's GIF after the begin delay. This happens only when the avatar name is
	 * non-empty and the target atom is an EBookAvatarImage. The name is read again when the
	 * runnable runs, so the value at that moment is used.
	 */
	public void toPlayAvatarAtom(){
		
		String strAvatarName = m_AnimationAttrib.getAvatarName();
		if(m_AnimationAttrib.getAvatarName() != null){

			if(!StringLib.isEmpty(strAvatarName)){
				final Atom atomCore = m_AnimationAttrib.getTargetAtom();				
				
				if(atomCore != null && atomCore instanceof EBookAvatarImage){
		    	    
					 Handler delayHandler = new Handler();
			        delayHandler.postDelayed(new Runnable() {
			            public void run() {
			            	EBookAvatarImage avatarAtom = (EBookAvatarImage)atomCore;
			            	avatarAtom.reSetGifImage(m_AnimationAttrib.getAvatarName());
			            }
			        }, getAnimationAttrib().getBeginTime() * 1000);
			        
				} 
			}
		}
	}
	
	
	/**
	 * Starts the attribute's sound resource after the same begin-time delay; a null attribute or a
	 * null resource schedules nothing.
	 */
	public void toPlaySound(){
		if(m_AnimationAttrib != null){
			if(m_AnimationAttrib.getSoundResource() != null){
		     
					 Handler delayHandler = new Handler();
			        delayHandler.postDelayed(new Runnable() {
			            public void run() {
			            	m_AnimationAttrib.getSoundResource().toPlaySound();
			            }
			        }, getAnimationAttrib().getBeginTime() * 1000);
			        				   
			} 
		}
	}
	
	/**
	 * Stops the sound immediately; a play that is already posted but has not yet run is not
	 * removed from the Handler by this call.
	 */
	public void toSoundStop(){
		if(m_AnimationAttrib != null){
			if(m_AnimationAttrib.getSoundResource() != null){
				m_AnimationAttrib.getSoundResource().toPlayStop();				
			}  
		}
	}
	
	/**
	 * Adds a 10 ms rotation that starts and ends at the same angle about the view's center.
	 * fillAfter keeps the view at that angle afterward, and zero or negative angles add nothing.
	 */
	public void setRotateAngle(int angle,AnimationSet animationSet){
		
		if(angle > 0){
			Animation objRotateAnimation = new RotateAnimation( angle , angle , Animation.RELATIVE_TO_SELF , 0.5f, Animation.RELATIVE_TO_SELF , 0.5f );
			objRotateAnimation.setDuration(10);
			objRotateAnimation.setFillAfter(true);
			animationSet.addAnimation(objRotateAnimation);
		}
		
	}
	
}

/*
 * Touch atom that shows a figure, possibly a speech balloon with a tail, through an
 * EBookFigureOfAtom view that renders RTF text at a device-dependent scale. createControl resets
 * the padding and grows the atom's rectangle to hold a tail lying outside it. It then builds the
 * view, applies the stored rotation and caches the view's text. Loading reads an RTF rectangle
 * from newer archives, and redraws and child views are passed on to the figure view.
 */
package com.bralador.pqbos.topebookatom;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topanimation.animation.custom.TextWaveAnimation;
import com.bralador.pqbos.topatom.EBookTouch;
import com.bralador.pqbos.topebookatom.components.Figure.SpeechBalloonFigureModel;
import com.bralador.pqbos.topebookatom.control.EBookFigureOfAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

public class EBookFigure extends EBookTouch
{
	protected EBookFigureOfAtom m_wndImage = null;
	
	/**
	 * Extra space on each side that holds a balloon tail; only the sides the tail crosses are
	 * filled by initRectangleOfAtom.
	 */
	protected Rect m_PaddingRect = null;
	
	/**
	 * Read from archives of version 105 or later; stays null for older ones.
	 */
	protected Rectangle m_RTFRect = null;
	
	@Override
	public void createWindowAtom(Context context, ViewGroup rootLayout)
	{
		EBookFigureAttrib figureAttrib = (EBookFigureAttrib)getAttrib();
		
		if(figureAttrib.getFigureModelBase() instanceof SpeechBalloonFigureModel)
		{
			SpeechBalloonFigureModel objSpeechBalloonBase = (SpeechBalloonFigureModel)figureAttrib.getFigureModelBase();
			
			objSpeechBalloonBase.getTailPoint();
		}
		
		super.createWindowAtom(context, rootLayout);
	}
	
	@Override
	protected View createControl(Context context)
	{
		String strFontPath = m_objDoc.getFilePath();
		strFontPath = StringLib.getFontPath(strFontPath);
		
		// Reset before initRectangleOfAtom so sides the tail no longer crosses keep no padding
		// from an earlier build.
		m_PaddingRect = new Rect(0, 0, 0, 0);
		
		//Speech balloon atom.
		if(isSpeechBalloonFigureModel())
		{
			initRectangleOfAtom(getTailPoint());
		}
		
		m_wndImage = new EBookFigureOfAtom(m_objDoc.getActivityCtx(), this);
		m_wndImage.setLandStyle(getAttrib(), strFontPath, getRtfScale());
		// Needs m_wndImage created above, since setFigureAngle starts a rotation on it.
		setFigureAngle(((EBookFigureAttrib)getAttrib()).getRotateAngle());
		m_strValue = m_wndImage.getText();
		
		return m_wndImage;
	}

	/**
	 * Set the rectangle of speech balloon figure atom.
	 */
	protected void initRectangleOfAtom(Point tailPoint)
	{
		// The tail point is relative to the atom's top-left corner, and each axis is checked on
		// its own. For an atom at (100, 50) sized 200 by 80 with a tail at (-30, 120), left
		// padding is 30 and bottom padding 40, giving a rectangle at (70, 50) sized 230 by 120. A
		// tail inside the bounds leaves the rectangle unchanged.
		Rectangle atomRect = getRect();
		
		Rect initRect = new Rect(atomRect.getX(), atomRect.getY(), atomRect.getRight(), atomRect.getBottom());
		if(tailPoint.x < 0)
		{
			//append layout left. 
			m_PaddingRect.left = -tailPoint.x;
			initRect.left = atomRect.getX() - m_PaddingRect.left;
			initRect.right = atomRect.getRight();
		}
		else if(tailPoint.x > atomRect.getWidth())
		{
			//append layout right.
			m_PaddingRect.right = tailPoint.x - atomRect.getWidth();
			initRect.left = atomRect.getX();
			initRect.right = atomRect.getRight() + m_PaddingRect.right;
		}
		
		if(tailPoint.y < 0)
		{
			m_PaddingRect.top = -tailPoint.y;
			initRect.top = atomRect.getY() - m_PaddingRect.top;
			initRect.bottom = atomRect.getBottom();
		}
		else if(tailPoint.y > atomRect.getHeight())
		{
			//append layout bottom.
			m_PaddingRect.bottom = tailPoint.y - atomRect.getHeight();
			initRect.top = atomRect.getY();
			initRect.bottom = atomRect.getBottom() + m_PaddingRect.bottom;
		}
		
		setRect(new Rectangle(initRect.left, initRect.top, initRect.right - initRect.left, initRect.bottom - initRect.top));
	}
	
	/**
	 * get the scale for RTF.
	 * @return
	 */
	protected float getRtfScale()
	{
		float fScale = GraphicLib.s_fScale;
		// For a global scale of 2.0: full-HD gives 0.98 in display mode 1 and 0.85 otherwise. A
		// tablet gives 1.5 in both modes, and any other device gives 0.54.
		if(GraphicLib.isGalFHD())
		{
			if(m_objDoc.getEnvironmentInfo().getDispalyMode() == 1)
			{
				fScale = GraphicLib.s_fScale - 1.02f;
			}
			else
			{
				fScale = GraphicLib.s_fScale - 1.15f;
			}
		}
		else if(GraphicLib.isGalTab())
		{
			if(m_objDoc.getEnvironmentInfo().getDispalyMode() == 1)
			{
				fScale = GraphicLib.s_fScale*0.75f;
			}
			else
			{
				fScale = GraphicLib.s_fScale*0.75f;
			}
		}
		else
		{
			fScale = GraphicLib.s_fScale*0.27f;
		}
		
		return fScale;
	}
	
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		int nVersion = ar.getVersion("__CAtom");
		// Only loading reads the RTF rectangle; storing writes nothing beyond the parent's data
		// here.
		if(!ar.isStored())
		{
			if(105 <= nVersion)
			{
				m_RTFRect = ar.toRectangle();
			}
		}
	}
	
	/**
	 * judge the atom is speech balloon figure atom.
	 * @return
	 */
	protected boolean isSpeechBalloonFigureModel()
	{
		return ((EBookFigureAttrib)getAttrib()).getFigureModelBase() instanceof SpeechBalloonFigureModel;
	}
	
	/**
	 * get the tail position of speech balloon figure.
	 * @return
	 */
	protected Point getTailPoint()
	{
		// Casts without a check, so callers first confirm isSpeechBalloonFigureModel, as
		// createControl does.
		SpeechBalloonFigureModel objSpeechBalloonBase = (SpeechBalloonFigureModel)((EBookFigureAttrib)getAttrib()).getFigureModelBase();
		
		return objSpeechBalloonBase.getTailPoint();
	}
	
	@Override
	public void startAnimation(Animation animation)
	{
		super.startAnimation(animation);
		// An unfinished text wave has the view's children discarded and rebuilt with the current
		// style, font path and scale, and the RTF view's listener attached again. A finished one
		// is only marked as playing. The view's animation starts in either case.
		if(m_Animation instanceof TextWaveAnimation)
		{
			if(!m_Animation.isDone())
			{
				String strFontPath = m_objDoc.getFilePath();
				strFontPath = StringLib.getFontPath(strFontPath);
				m_wndImage.removeAllViews();
				m_wndImage.setLandStyle(getAttrib(), strFontPath, getRtfScale());
				m_wndImage.setEventListener(m_wndImage.getRTFView());
			}
			else
			{
				m_Animation.setPlayingAnimation(true);
			}
		}
		
		m_wndImage.startAnimation(animation);
	}
	
	@Override
	public void clearAnimation()
	{
		super.clearAnimation();
		// Re-reads the text after clearing so m_strValue matches what the view now shows.
		m_strValue = m_wndImage.getText();
	}
	
	/**
	 * Rotate View.
	 */
	public void setFigureAngle(int nRotateAngle)
	{
		// The atom's current angle is added to the argument, so calls accumulate: a current angle
		// of 30 and an argument of 45 store and show 75.
		int nAtomAngle = getRotateAngle();
		if (0 != nAtomAngle)
		{
			nRotateAngle += nAtomAngle;
		}
		
		setRotateAngle(nRotateAngle);
		
		// From and to angles are equal around the view's centre, so this only sets the rotation.
		// fillAfter keeps it after the 10 ms run, and clearing first drops any earlier rotation.
		Animation rotateAnimation = new RotateAnimation(nRotateAngle, nRotateAngle, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(10);
		rotateAnimation.setFillAfter(true);
		m_wndImage.clearAnimation();
		m_wndImage.startAnimation(rotateAnimation);
	}
	
	@Override
	public void onDestroyProc()
	{
		super.onDestroyProc();
		
		//Delete used temp files.
		deleteTempFiles(getTempPath());
	}
	
	public Rect getPaddingRect()
	{
		return m_PaddingRect;
	}

	public void setPaddingRect(Rect paddingRect)
	{
		m_PaddingRect = paddingRect;
	}

	public Rectangle getRTFRect()
	{
		return m_RTFRect;
	}

	public void setRTFRect(Rectangle rtfRect)
	{
		this.m_RTFRect = rtfRect;
	}
	
	/**
	 * refresh the control. redraw.
	 */
	@Override
	public void invalidate()
	{
		super.invalidate();
		m_wndImage.invalidate();
	}
	
	/**
	 * add view to figure atom.
	 * @param view
	 */
	@Override
	public void addView(View view)
	{
		// Children go into the figure view, not into the atom.
		m_wndImage.addView(view);
	}
	
	public EBookFigureOfAtom getFigureAtom()
	{
		return m_wndImage;
	}
	
	@Override
	public String getTextForVoice()
	{
		return m_wndImage.getText();
	}
		
	@Override
	public int getProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal)
	{
		int nRet = 3;
		
		switch(wNameID)
		{
			//Get atom's device-dependent property
			case 286:
				nRet = get_GdiProperty(wNameID, pvaArgs, pRetVal);
				break;
				
			default:
				nRet = 3;
				break;
		}
		
		return nRet;
	}
	
	@Override
	public int setProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal)
	{
		int nRet = 3;
		
		switch(wNameID)
		{
			case 286:
				nRet = set_GdiProperty(wNameID, pvaArgs, pRetVal);
				break;
				
			default:
				nRet = 3;
				break;
		}
		
		return nRet;
	}
}

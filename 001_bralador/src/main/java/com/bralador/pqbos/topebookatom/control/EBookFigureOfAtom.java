package com.bralador.pqbos.topebookatom.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topanimation.animation.custom.SmartBookAnimation;
import com.bralador.pqbos.topanimation.animation.custom.TextWaveAnimation;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topebookatom.EBookFigure;
import com.bralador.pqbos.topebookatom.EBookFigureAttrib;
import com.bralador.pqbos.topebookatom.components.Figure.FigureModelBase;
import com.bralador.pqbos.topview.FrameAtomLayout;
import com.bralador.pqbos.topview.RichTextAtomView;
import com.bralador.pqcore.library.lightGdi.Rectangle;

/**
 * View of a figure atom: draws the figure's shape (brush fill, pen outline) in the body, that is
 * the atom's rectangle less the padding a balloon tail added, and holds the RTF view that draws
 * the figure's text.
 */
public class EBookFigureOfAtom extends FrameAtomLayout
{
	private EBookFigure m_objFigureAtom;
	private EBookFigureAttrib m_objAttrib;
	private FigureTextView m_wndRTFView;

	public EBookFigureOfAtom(Context context, EBookFigure objFigureAtom)
	{
		super(context);
		m_objFigureAtom = objFigureAtom;
	}

	/** Adds the RTF view of the figure's text (in the atom's RTF rectangle, else its body) and binds its touches. */
	public void setLandStyle(Attrib objAttrib, String strFontPath, float fScale)
	{
		m_objAttrib = (EBookFigureAttrib) objAttrib;
		Rect rcPad = m_objFigureAtom.getPaddingRect();
		Rectangle rcRect = m_objFigureAtom.getRTFRect();
		if (rcRect == null)
		{
			Rectangle rcAtom = m_objFigureAtom.getRect();
			rcRect = new Rectangle(0, 0, rcAtom.getWidth() - rcPad.left - rcPad.right, rcAtom.getHeight() - rcPad.top - rcPad.bottom);
		}
		rcRect = new Rectangle(rcRect.getX() + rcPad.left, rcRect.getY() + rcPad.top, rcRect.getWidth(), rcRect.getHeight());
		m_wndRTFView = new FigureTextView(getContext(), m_objAttrib.getRTFpath(), strFontPath, fScale, rcRect, m_objAttrib.FigureType());
		addView(m_wndRTFView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setEventListener(m_wndRTFView);
	}

	/** A click plays the atom's click animations (100), a long click its long-click ones (101). */
	public void setEventListener(View wndView)
	{
		wndView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				m_objFigureAtom.PlayAnimation(100);
			}
		});
		wndView.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				m_objFigureAtom.PlayAnimation(101);
				return false;
			}
		});
	}

	public View getRTFView()
	{
		return m_wndRTFView;
	}

	public String getText()
	{
		return m_wndRTFView.getText().toString();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		FigureModelBase objModel = m_objAttrib.getFigureModelBase();
		if (objModel == null)
		{
			return;
		}
		float fScaleX = GraphicLib.s_fScale;
		float fScaleY = GraphicLib.s_fScaleY;
		Rect rcPad = m_objFigureAtom.getPaddingRect();
		Rectangle rcAtom = m_objFigureAtom.getRect();
		RectF rcBody = new RectF(rcPad.left * fScaleX, rcPad.top * fScaleY,
				(rcAtom.getWidth() - rcPad.right) * fScaleX, (rcAtom.getHeight() - rcPad.bottom) * fScaleY);
		Paint fill = null;
		Paint pen = null;
		if (m_objAttrib.isBrushFill())
		{
			fill = new Paint(Paint.ANTI_ALIAS_FLAG);
			fill.setColor(m_objAttrib.getBrush(m_objAttrib.getBrushKey()).getColor().getRGB());
		}
		if (m_objAttrib.isPenFill())
		{
			pen = new Paint(Paint.ANTI_ALIAS_FLAG);
			GraphicLib.setPenStyle(pen, m_objAttrib.getPen(m_objAttrib.getPenKey()));
		}
		objModel.draw(canvas, rcBody, fill, pen, fScaleX, fScaleY);
	}


	/** Draws the figure's RTF text. */
	private class FigureTextView extends RichTextAtomView
	{
		public FigureTextView(Context context, String strRtfPath, String strFontRoot, float fScale, Rectangle rcRect, int nFigureType)
		{
			super(context, strRtfPath, strFontRoot, fScale, rcRect, nFigureType);
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			super.onDraw(canvas, m_objFigureAtom);
			// an unfinished wave draws the text until it is done, as the text atom's view does
			SmartBookAnimation animation = m_objFigureAtom.getAnimation();
			if (animation instanceof TextWaveAnimation && !animation.isDone())
			{
				((TextWaveAnimation) animation).playAnimation(canvas, getlineTexts(), getRect(), m_objAttrib, m_objFigureAtom);
				return;
			}
			drawRTF(canvas, m_objFigureAtom);
		}
	}
}

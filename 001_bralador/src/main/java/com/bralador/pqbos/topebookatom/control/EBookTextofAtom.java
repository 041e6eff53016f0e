/*
 * Shows an e-book text atom as a frame that holds one full-size rich-text view, which draws the
 * atom's RTF content. The constructor builds that view from the atom's attributes, copies the
 * view's text back into the atom as its value, and sets the background and outline from the
 * attribute's brush and pen. Drawing happens in the inner EBookTextView: typing and wave
 * animations get the first turn, then the optional pen outline is drawn, and finally the text,
 * either masked or plain. startAnimation and invalidate are passed on to the inner view, so it
 * animates and redraws along with the frame.
 */
package com.bralador.pqbos.topebookatom.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topanimation.animation.custom.SmartBookAnimation;
import com.bralador.pqbos.topanimation.animation.custom.TextTypingAnimation;
import com.bralador.pqbos.topanimation.animation.custom.TextWaveAnimation;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.control.ShapeControl;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.topebookatom.EBookText;
import com.bralador.pqbos.topebookatom.EBookTextAttrib;
import com.bralador.pqbos.topview.RichTextAtomView;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.gdi.ObjectBrush;
import com.bralador.pqcore.topapp.gdi.ObjectPen;

public class EBookTextofAtom extends FrameLayout implements TouchControl,
		ShapeControl {
	/**
	 * Replaced by setLandStyle; the constructor and the inner view's wave animation read it.
	 */
	private EBookTextAttrib m_objAttrib;

	private String m_strValue = null;

	private RichTextAtomView m_wndView;

	/**
	 * Set once from isPenFill in the constructor. When it is true, m_objPen holds the outline pen;
	 * otherwise m_objPen stays null and onDraw does not read it.
	 */
	private boolean m_drawOutline = false;
	private ObjectPen m_objPen = null;

	public EBookText m_EBookTextAtom;

	public EBookTextofAtom(Context context, EBookText eBookAtom) {
		super(context);

		m_EBookTextAtom = eBookAtom;
		m_objAttrib = (EBookTextAttrib) eBookAtom.getAttrib();

		// m_objAttrib and m_EBookTextAtom must be set before this call, because building the view
		// reads both.
		createImageView(context);

		// The atom's value becomes the text the view loaded, and the typing animation later
		// measures that value.
		m_strValue = m_wndView.getText().toString();
		m_EBookTextAtom.setValue(m_strValue);

		int nBrushKey = m_objAttrib.getBrushKey();
		ObjectBrush objBrush = m_objAttrib.getBrush(nBrushKey);
		// The brush colour is applied first and then replaced by transparent when brush fill is
		// off.
		super.setBackgroundColor(objBrush.getColor().getRGB());

		if (!m_objAttrib.isBrushFill()) {
			super.setBackgroundColor(Color.TRANSPARENT);
		}
		m_drawOutline = m_objAttrib.isPenFill();
		if (m_drawOutline) {
			int nPenKey = m_objAttrib.getPenKey();
			m_objPen = m_objAttrib.getPen(nPenKey);
		}
	}

	public void createImageView(Context context) {
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		m_wndView = new EBookTextView(context, m_objAttrib.getRTFpath(),m_objAttrib.getRTFXMLpath() ,m_EBookTextAtom.getFontPath(), getFontScale(), m_EBookTextAtom.getRTFRect());

		addView(m_wndView, params);
	}

	/**
	 * Returns 70 times s_fScaleY, multiplied by a constant that depends on isGalFHD. With
	 * s_fScaleY = 2 that gives 140 * 0.013888889 ≈ 1.944, or about 0.504 on the isGalFHD branch.
	 */
	public float getFontScale() {
		float fFontSize = 0;
		float fDPI = 0;

		if (GraphicLib.isGalFHD()) {
			fDPI = 70 * GraphicLib.s_fScaleY;
			fFontSize = fDPI * 0.0035971224f;
		} else {
			fDPI = 70 * GraphicLib.s_fScaleY;
			fFontSize = fDPI * 0.013888889f;
		}

		return fFontSize;
	}

	public void showRTF() {
		m_wndView.showRTF();
	}

	public String getText() {
		return m_wndView.getText().toString();
	}

	/**
	 * Turns drawing off and sets both the text length and the shown length to the full text, so no
	 * part of the text stays hidden by a partial typing state.
	 */
	public void clearInfo() {
		m_wndView.setDrawing(false);

		CharSequence tempText = m_wndView.getText();
		m_wndView.setTextLength(tempText.length());
		m_wndView.setShowTextLength(tempText.length());
	}
	public void setShowTextLength(int textLength){
		m_wndView.setShowTextLength(textLength);
	}
	/**
	 * Swaps in the new attribute and reapplies the same font scale as getFontScale to the existing
	 * view; the view, background and pen set up in the constructor are kept.
	 */
	public void setLandStyle(Attrib attrib) {
		m_objAttrib = (EBookTextAttrib) attrib;

		float fFontSize = 0;
		float fDPI = 0;

		if (GraphicLib.isGalFHD()) {
			fDPI = 70 * GraphicLib.s_fScaleY;
			fFontSize = fDPI * 0.0035971224f;
			m_wndView.setScale(fFontSize);
		} else {
			fDPI = 70 * GraphicLib.s_fScaleY;
			fFontSize = fDPI * 0.013888889f;
			m_wndView.setScale(fFontSize);
		}
	}

	@Override
	public void resetBackgroundResource(Rect rcView) {

	}

	@Override
	public String getValue() {
		return null;
	}

	@Override
	public void setValue(String strValue) {

	}

	@Override
	public void setScrollPosition(int nRow, int nCol) {

	}

	@Override
	public int getScrollRowPos() {
		return 0;
	}

	@Override
	public int getScrollColPos() {
		return 0;
	}

	@Override
	public void hideSoftInputWindow() {

	}

	@Override
	public void onDrawReport(Paint paint, Canvas canvas, Rect rect) {

	}

	/**
	 * Runs the same animation on the frame and on the inner view, which does the drawing.
	 */
	@Override
	public void startAnimation(Animation animation) {
		super.startAnimation(animation);
		m_wndView.startAnimation(animation);
	}

	public View getView() {
		return m_wndView;
	}

	/**
	 * Also invalidates the inner view, because that view does the drawing.
	 */
	@Override
    public void invalidate() {
        super.invalidate();
        m_wndView.invalidate();
    }
	private class EBookTextView extends RichTextAtomView{

		Rectangle rtfRect;
		public EBookTextView(Context context, String filePath, String xmlFilePath,
				String fontPath, float fScale, Rectangle rtfRect) {
			super(context, filePath, xmlFilePath, fontPath, fScale, rtfRect);
			this.rtfRect = rtfRect;
		}

		
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas, m_EBookTextAtom);
			// From here on, the canvas is scaled by s_fScale.
			canvas.scale(GraphicLib.s_fScale, GraphicLib.s_fScale);
			if( m_EBookTextAtom.doAnimation()) { // an animation is applied
				SmartBookAnimation animation = m_EBookTextAtom.getAnimation();
				if( animation instanceof TextTypingAnimation ) {
					// For typing, the shown length follows the length of the atom's current value
					// on each draw.
					int textLength = m_EBookTextAtom.getValue().length();
					m_wndView.setShowTextLength(textLength);
				} else if( animation instanceof TextWaveAnimation ) {
					// For a wave, nothing more is drawn while it is playing. Until it is done, it
					// draws the wave frame and skips the outline and text. Once it is done,
					// drawing falls through to the normal path.
					if( animation.isPlayingAnimation() ) return;
					
					if ( !animation.isDone() ) {
						((TextWaveAnimation)animation).playAnimation(
								canvas, this.getlineTexts(), this.getRect(), m_objAttrib, m_EBookTextAtom);
						return;
					}
				} 
				
			}
			
			if (m_drawOutline) {
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				RectF rcRect = new RectF();

				int nRight = (int) (m_EBookTextAtom.getRect().getWidth() * GraphicLib.s_fScale);
				int nBotttom = (int) (m_EBookTextAtom.getRect().getHeight() * GraphicLib.s_fScaleY);

				GraphicLib.setPenStyle(paint, m_objPen);

				// Insets the rectangle by half the pen width so the stroke stays inside the view,
				// then widens it by one pixel on each side. A pen width of 4 at s_fScaleY 1 gives
				// padding 2 and a rectangle from 1 to nRight - 1.
				float padding = m_objPen.getWidth() * GraphicLib.s_fScaleY / 2;
				rcRect.set(padding - 1, padding - 1, nRight - padding + 1, nBotttom
						- padding + 1);

				// The outline is in view pixels, so the canvas scale set above is undone for it.
				canvas.save();
				canvas.scale(1 / GraphicLib.s_fScale, 1 / GraphicLib.s_fScale);
				canvas.drawRect(rcRect, paint);
				canvas.restore();
			}
			
			// Masking animations draw through the spannable path; otherwise the plain RTF draw is
			// used.
			if( m_EBookTextAtom.isMaskingAnimation() ) {
				onDrawMaskingAnimation(canvas);
			} else {
				drawRTF(canvas, m_EBookTextAtom, "0");
			}
		}
		public void onDrawMaskingAnimation(Canvas canvas) {
			this.drawRTFwithSpannable(canvas);
		}

		@Override
	    public void invalidate() { 
	        super.invalidate();         
	    }
	}
	
}

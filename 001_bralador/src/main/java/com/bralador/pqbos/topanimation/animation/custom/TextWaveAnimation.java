package com.bralador.pqbos.topanimation.animation.custom;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.AnimationUtils;

import com.bralador.lib.rtfparserkit.parser.controller.LineText;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqcore.library.lightGdi.Rectangle;

import java.util.List;

/**
 * Draws a text or figure atom's lines letter by letter on a sine wave that runs across the atom
 * until the duration has passed; then the atom draws its text as usual.
 */
public class TextWaveAnimation extends SmartBookAnimation
{
	private long m_lStartTime = -1;

	public TextWaveAnimation()
	{
		setDuration(2000);
	}

	public void playAnimation(Canvas canvas, List<LineText> lstLineText, Rectangle rcText, Attrib objAttrib, Atom objAtom)
	{
		long lNow = AnimationUtils.currentAnimationTimeMillis();
		if ( m_lStartTime < 0 )
		{
			m_lStartTime = lNow;
		}
		float fProgress = (float) (lNow - m_lStartTime) / getDuration();
		float fWidth = rcText.getWidth();

		float fLineSize = 0;
		for ( int i = 0; i < lstLineText.size(); i++ )
		{
			LineText objLine = lstLineText.get(i);
			float fFontSize = objLine.getFontSize();
			// Rows sit where the atom draws them: a text atom's at its XML line height, a figure's
			// (no XML sizes) 1.25 line sizes apart, the line size being the largest ascent so far,
			// as its RTF view spaces them. The wave dies down as the animation ends.
			for ( Paint objPaint : objLine.getPaints() )
			{
				fLineSize = Math.max(fLineSize, -objPaint.ascent());
			}
			float fLineHeight = fFontSize > 0 ? objLine.getLineHeight() : fLineSize;
			float fY = fFontSize > 0 ? fLineHeight * (i + 1) : rcText.getY() * GraphicLib.s_fScaleY + fLineSize * (1 + 1.25f * i);
			float fAmplitude = fLineHeight / 3f * Math.max(0f, 1f - fProgress);
			float fX = 0;
			List<String> lstTexts = objLine.getTexts();
			for ( int k = 0; k < lstTexts.size(); k++ )
			{
				Paint paint = objLine.getPaints().get(k);
				paint.setTextAlign(Paint.Align.LEFT);
				// a figure's runs keep their own sizes, which its usual drawing reuses
				if (fFontSize > 0) paint.setTextSize(fFontSize);
				String strRun = lstTexts.get(k);
				for ( int c = 0; c < strRun.length(); c++ )
				{
					String strChar = strRun.substring(c, c + 1);
					double dPhase = 2 * Math.PI * (fX / fWidth - 2 * fProgress);
					canvas.drawText(strChar, fX, fY + (float) (fAmplitude * Math.sin(dPhase)), paint);
					fX += paint.measureText(strChar);
				}
			}
		}

		if ( fProgress >= 1f )
		{
			setDone(true);
		}
		objAtom.invalidate();
	}
}

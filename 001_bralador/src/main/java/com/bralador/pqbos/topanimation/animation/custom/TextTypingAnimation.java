package com.bralador.pqbos.topanimation.animation.custom;

import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import com.bralador.pqbos.topatom.Atom;

/**
 * Types a text atom's text: the atom's value grows by one character every 200 ms and the atom
 * shows that many characters.
 */
public class TextTypingAnimation extends SmartBookAnimation
{
	private Atom m_objAtom;
	private String m_strText;
	private int m_nShown = -1;

	public TextTypingAnimation(Atom objAtom)
	{
		m_objAtom = objAtom;
		m_strText = objAtom.getValue();
		setDuration(m_strText.length() * 200L);
		setInterpolator(new LinearInterpolator());
	}

	@Override
	protected void applyTransformation(float fInterpolatedTime, Transformation t)
	{
		int nShown = (int) (fInterpolatedTime * m_strText.length());
		if ( nShown != m_nShown )
		{
			m_nShown = nShown;
			m_objAtom.setValue(m_strText.substring(0, nShown));
			m_objAtom.invalidate();
		}
	}
}

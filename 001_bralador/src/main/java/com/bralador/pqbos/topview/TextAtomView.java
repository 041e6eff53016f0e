package com.bralador.pqbos.topview;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.TextView;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topebookatom.EBookFigure;
import com.bralador.pqbos.topebookatom.EBookText;

/**
 * TextView base of the atom text views. The view text only holds the characters; subclasses draw
 * them themselves, so the TextView's own text drawing is left out of onDraw.
 */
public class TextAtomView extends TextView {

	// The atom this view last drew for.
	protected Atom m_objAtom = null;

	public TextAtomView(Context context) {
		super(context);
	}

	/**
	 * Start of a text atom's draw pass: remembers the atom; the TextView text is not drawn.
	 */
	protected void onDraw(Canvas canvas, EBookText atom) {
		m_objAtom = atom;
	}

	/**
	 * Start of a figure atom's draw pass: remembers the atom; the TextView text is not drawn.
	 */
	protected void onDraw(Canvas canvas, EBookFigure atom) {
		m_objAtom = atom;
	}

	@Override
	protected void onDraw(Canvas canvas) {
	}

	public Atom getAtom() {
		return m_objAtom;
	}
}

package com.bralador.pqbos.topview;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.TextView;

import com.bralador.pqbos.topebookatom.EBookFigure;
import com.bralador.pqbos.topebookatom.EBookText;

/**
 * TextView base of the atom text views. The view text only holds the characters; subclasses draw
 * them themselves in their onDraw, which starts with one of the forms below.
 */
public class TextAtomView extends TextView {

	public TextAtomView(Context context) {
		super(context);
	}

	/**
	 * Start of a text atom's draw pass: the TextView text is not drawn.
	 */
	protected void onDraw(Canvas canvas, EBookText atom) {
	}

	/**
	 * Start of a figure atom's draw pass: the TextView text is not drawn.
	 */
	protected void onDraw(Canvas canvas, EBookFigure atom) {
	}
}

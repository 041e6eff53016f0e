package com.bralador.pqbos.topatom;

import android.view.View;
import android.view.ViewGroup;

/**
 * An atom the user touches. Other views can be laid over its view.
 */
public class EBookTouch extends Atom
{
	public void addView(View wndView)
	{
		if (getAtomView() instanceof ViewGroup)
		{
			((ViewGroup) getAtomView()).addView(wndView);
		}
	}
}

package com.bralador.pqbos.topview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.FrameLayout;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.LookAttrib;

/**
 * Frame that holds an atom's views and draws the atom's look behind them: the brush fill and
 * the pen outline of its attribute.
 */
public class FrameAtomLayout extends FrameLayout
{
	public FrameAtomLayout(Context context)
	{
		super(context);
		setWillNotDraw(false);
	}

	protected void onDraw(Canvas canvas, Atom objAtom)
	{
		super.onDraw(canvas);
		if (objAtom == null || !(objAtom.getAttrib() instanceof LookAttrib))
		{
			return;
		}
		LookAttrib objAttrib = (LookAttrib) objAtom.getAttrib();
		if (objAttrib.isBrushFill())
		{
			canvas.drawColor(objAttrib.getBrush(objAttrib.getBrushKey()).getColor().getRGB());
		}
		if (objAttrib.isPenFill())
		{
			Paint paint = new Paint();
			GraphicLib.setPenStyle(paint, objAttrib.getPen(objAttrib.getPenKey()));
			canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, paint);
		}
	}
}

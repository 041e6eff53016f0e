package com.bralador.pqbos.topatom.control;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * A view of an atom with a drawn shape.
 */
public interface ShapeControl
{
	void onDrawReport(Paint paint, Canvas canvas, Rect rect);

	void resetBackgroundResource(Rect rcView);
}

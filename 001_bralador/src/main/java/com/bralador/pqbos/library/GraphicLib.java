package com.bralador.pqbos.library;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.bralador.pqcore.topapp.gdi.ObjectPen;

/**
 * Screen scales and device facts shared by the atom views. init fills them from the display;
 * until then every scale is 1.
 */
public class GraphicLib {

	// Model (design) coordinates times these give screen pixels.
	public static float s_fScale = 1.0f;
	public static float s_fScaleY = 1.0f;
	// Screen diagonal in inches.
	public static float s_fInch = 0.0f;
	public static float s_fdensity = 1.0f;
	public static float s_fdensityDpi = 160.0f;
	public static int s_nScreenWidth = 0;
	public static int s_nScreenHeight = 0;

	/**
	 * Sets the scales from the display and the model's design size (width, height in model units).
	 */
	public static void init(DisplayMetrics dm, int nModelWidth, int nModelHeight) {
		s_nScreenWidth = dm.widthPixels;
		s_nScreenHeight = dm.heightPixels;
		s_fdensity = dm.density;
		s_fdensityDpi = dm.densityDpi;
		float fW = dm.widthPixels / dm.xdpi;
		float fH = dm.heightPixels / dm.ydpi;
		s_fInch = (float) Math.sqrt(fW * fW + fH * fH);
		s_fScale = (float) dm.widthPixels / nModelWidth;
		s_fScaleY = (float) dm.heightPixels / nModelHeight;
	}

	/**
	 * A full-HD (1920 x 1080) phone screen.
	 */
	public static boolean isGalFHD() {
		return Math.max(s_nScreenWidth, s_nScreenHeight) == 1920
				&& Math.min(s_nScreenWidth, s_nScreenHeight) == 1080 && !isGalTab();
	}

	/**
	 * A tablet: a screen of 7 inches or more.
	 */
	public static boolean isGalTab() {
		return s_fInch >= 7.0f;
	}

	/**
	 * Returns the drawable's bitmap scaled by fScale (other drawables come back unchanged).
	 */
	public static Drawable getResizeDrawable(Drawable drawable, float fScale) {
		if (!(drawable instanceof BitmapDrawable))
			return drawable;
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		int nWidth = Math.max(1, (int) (bitmap.getWidth() * fScale));
		int nHeight = Math.max(1, (int) (bitmap.getHeight() * fScale));
		// The display's resources keep the bitmap at its pixel size (with null it would be taken as
		// mdpi and shrink on denser screens).
		return new BitmapDrawable(Resources.getSystem(), Bitmap.createScaledBitmap(bitmap, nWidth, nHeight, true));
	}

	/**
	 * Makes paint an outline of the pen's colour, scaled width and style (0 solid, 1 dash, 2 dot).
	 */
	public static void setPenStyle(Paint paint, ObjectPen objPen) {
		float fWidth = objPen.getWidth() * s_fScaleY;
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(objPen.getColor().getRGB());
		paint.setStrokeWidth(fWidth);
		if (objPen.getStyle() == 1)
			paint.setPathEffect(new DashPathEffect(new float[] { fWidth * 4, fWidth * 2 }, 0));
		else if (objPen.getStyle() == 2)
			paint.setPathEffect(new DashPathEffect(new float[] { fWidth, fWidth }, 0));
	}
}

/*
 * Shows an image atom inside a frame that first paints the atom's look. setLandStyle picks one of
 * two modes from the attribute. One mode is a horizontal row of image views, one per entry, sized
 * by setMultiImageResize. The other is a single view that is either a plain bitmap view or a GIF
 * view. setImage and setGifImage each remove the other kind first, so only one single view is
 * attached at a time.
 */
package com.bralador.pqbos.topebookatom.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topebookatom.EBookImage;
import com.bralador.pqbos.topebookatom.EBookImageAttrib;
import com.bralador.pqbos.topebookatom.components.EBookImageInfo;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topview.FrameAtomLayout;
import com.bralador.pqcore.library.StringLib;
import com.example.gifview.GifView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * View of an image atom: one bitmap or GIF image, or (image view type 1, multi) each image entry
 * in key order in a row at its own size. Image paths are relative to the project folder.
 */
public class EBookImageofAtom extends FrameAtomLayout
{
	private Context m_objContext;
	private EBookImage m_EBookImage;
	private LightJDoc m_objDoc;
	private EBookImageAttrib m_objAttrib;

	private ImageView m_wndImageView;
	private GifView m_wndGifImageView;
	/**
	 * Entries of the multi view, kept in the same order as the children of m_wndMultiLayout;
	 * setMultiImageResize pairs them by index.
	 */
	private List<EBookImageInfo> m_lstMultiInfo = new ArrayList<EBookImageInfo>();
	private LinearLayout m_wndMultiLayout;

	public EBookImageofAtom(Context context, String strFontPath, EBookImage objImageAtom, LightJDoc objDoc)
	{
		super(context);
		m_objContext = context;
		m_EBookImage = objImageAtom;
		m_objDoc = objDoc;
	}

	/** Shows the attribute's image(s). */
	public void setLandStyle(EBookImage objImageAtom)
	{
		m_objAttrib = (EBookImageAttrib) objImageAtom.getAttrib();
		if (m_objAttrib.getImageViewType() == 1)
		{
			m_wndMultiLayout = new LinearLayout(m_objContext);
			addView(m_wndMultiLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			// Copying into a TreeMap orders the entries by ascending integer key, whatever order
			// the attribute's map holds.
			for (EBookImageInfo objInfo : new TreeMap<Integer, EBookImageInfo>(m_objAttrib.getImageInfoDic()).values())
			{
				ImageView wndView = new ImageView(m_objContext);
				Bitmap bitmap = BitmapFactory.decodeFile(getFullPath(objInfo.getImagePath()));
				if (bitmap != null)
				{
					wndView.setImageBitmap(bitmap);
				}
				// The view is added even when decoding failed, which keeps child i aligned with
				// list entry i.
				setImageStyle(wndView, objInfo);
				m_wndMultiLayout.addView(wndView);
				m_lstMultiInfo.add(objInfo);
			}
			// Each image is sized at scale 1, and the return keeps the single-image branch below
			// from running for a multi view.
			setMultiImageResize(1.0f);
			return;
		}

		String strPath = getFullPath(m_objAttrib.getEBookImageInfo().getImagePath());
		// String.contains matches ".gif" anywhere in the path and case-sensitively; any other path
		// is decoded as a bitmap.
		if (strPath.contains(".gif"))
		{
			setGifImage(FileLib.getByteArray(new File(strPath)));
		}
		else
		{
			// decodeFile returns null for a missing or undecodable file, and then no view is added
			// or changed.
			Bitmap bitmap = BitmapFactory.decodeFile(strPath);
			if (bitmap != null)
			{
				setImage(bitmap);
			}
		}
	}

	/** "@PATH:img\a.png" -> project folder + "/img/a.png". */
	private String getFullPath(String strImagePath)
	{
		// A null image path is passed on as an empty string.
		String strPath = StringLib.getPathString(StringLib.removePQPath(strImagePath == null ? "" : strImagePath));
		return FileLib.getProjectPath(m_objDoc.getEnvironmentInfo().getProjectName()) + "/" + strPath;
	}

	/** Stretch (0 none, 1 fill, 2 fit, 3 crop), flip and angle of the image entry. */
	private void setImageStyle(ImageView wndView, EBookImageInfo objInfo)
	{
		switch (objInfo.getImageStretch())
		{
			case 0:
				wndView.setScaleType(ImageView.ScaleType.MATRIX);
				break;
			case 2:
				wndView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				break;
			case 3:
				wndView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				break;
			// Any other stretch value, 1 included, stretches the image to the view's bounds
			// without keeping its aspect ratio.
			default:
				wndView.setScaleType(ImageView.ScaleType.FIT_XY);
				break;
		}
		// Flip 1 mirrors horizontally through a negative x scale, and any other value leaves the
		// image unmirrored; the angle is in degrees.
		wndView.setScaleX(objInfo.getImageFlip() == 1 ? -1 : 1);
		wndView.setRotation(objInfo.getImageAngle());
	}

	/** Shows the bitmap in place of the current image or GIF. */
	public void setImage(Bitmap bitmap)
	{
		onDestroyGIF();
		// The bitmap view is made once and reused, so its stretch, flip and angle are set only
		// when it is created.
		if (m_wndImageView == null)
		{
			m_wndImageView = new ImageView(m_objContext);
			setImageStyle(m_wndImageView, m_objAttrib.getEBookImageInfo());
			addView(m_wndImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		m_wndImageView.setImageBitmap(bitmap);
	}

	/** Shows the GIF in place of the current image; play types 2 and 3 wait for startGifAnimation. */
	public void setGifImage(byte[] arGifImage)
	{
		// Both previous views are removed, so a second GIF replaces the first rather than stacking
		// on it.
		onDestroyGIF();
		if (m_wndImageView != null)
		{
			removeView(m_wndImageView);
			m_wndImageView = null;
		}
		int nPlayType = m_objAttrib.getGifPlayType();
		m_wndGifImageView = new GifView(m_objContext);
		m_wndGifImageView.setType(nPlayType);
		m_wndGifImageView.setCount(m_objAttrib.getGifPlayCount());
		m_wndGifImageView.setBytes(arGifImage);
		setImageStyle(m_wndGifImageView, m_objAttrib.getEBookImageInfo());
		addView(m_wndGifImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		if (nPlayType != 2 && nPlayType != 3)
		{
			m_wndGifImageView.startAnimation();
		}
	}

	public void startGifAnimation()
	{
		if (m_wndGifImageView != null)
		{
			m_wndGifImageView.startAnimation();
		}
	}

	/**
	 * Stops, resets and detaches the GIF view and forgets it; with no GIF it does nothing.
	 */
	public void onDestroyGIF()
	{
		if (m_wndGifImageView != null)
		{
			m_wndGifImageView.stopAnimation();
			m_wndGifImageView.clearStart();
			removeView(m_wndGifImageView);
			m_wndGifImageView = null;
		}
	}

	/** Sizes each multi image to its own width and height (model units) times fScale. */
	public void setMultiImageResize(float fScale)
	{
		if (m_wndMultiLayout == null)
		{
			return;
		}
		// Child i is the view built for entry i in setLandStyle.
		for (int i = 0; i < m_lstMultiInfo.size(); i++)
		{
			EBookImageInfo objInfo = m_lstMultiInfo.get(i);
			View wndView = m_wndMultiLayout.getChildAt(i);
			// Width 100 at fScale 0.5 and GraphicLib.s_fScale 2 gives 100 pixels; the int cast
			// truncates any fraction.
			wndView.setLayoutParams(new LinearLayout.LayoutParams((int) (objInfo.getWidth() * fScale * GraphicLib.s_fScale),
					(int) (objInfo.getHeight() * fScale * GraphicLib.s_fScaleY)));
		}
	}

	public GifView getGifImageView()
	{
		return m_wndGifImageView;
	}

	public ImageView getImageView()
	{
		return m_wndImageView;
	}

	public EBookImage getEBookImage()
	{
		return m_EBookImage;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas, m_EBookImage);
	}

	@Override
	public void invalidate()
	{
		// The GIF view is invalidated too, so it redraws along with the frame.
		super.invalidate();
		if (m_wndGifImageView != null)
		{
			m_wndGifImageView.invalidate();
		}
	}

}

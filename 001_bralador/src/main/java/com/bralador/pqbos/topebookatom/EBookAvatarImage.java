/*
 * Touch atom that shows an avatar GIF from external storage and forwards animation, GIF and
 * property calls to that view. createControl builds the view from the attribute object's folder
 * and avatar name. It wires the click-to-play handler only when image info is present. m_wndImage
 * is set only in createControl, so startAnimation, reSetGifImage and startGifAnimation rely on it
 * having run first.
 */
package com.bralador.pqbos.topebookatom;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.topatom.EBookTouch;
import com.bralador.pqbos.topebookatom.control.EBookAvatarofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

public class EBookAvatarImage extends EBookTouch
{
	protected EBookAvatarofAtom m_wndImage;
	
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
	}
	
	@Override
	public void createWindowAtom(Context context, ViewGroup rootLayout)
	{
		super.createWindowAtom(context, rootLayout);
	}

	@Override
	protected View createControl(Context context)
	{
		EBookAvatarImageAttrib objAttrib = (EBookAvatarImageAttrib)this.getAttrib();
		
		// SD file path
		String rootPath = Environment.getExternalStorageDirectory().toString();
		// With storage root /sdcard, launcher path app, folder f1 and avatar name cat, the result
		// is /sdcard/app/avatar/f1/cat.gif; an empty folder gives a double slash before the name.
		String filePath = rootPath + '/' + context.getString(R.string.launcher_path) + "/avatar/" + objAttrib.getStrAvatarFolder();
		String strAvatarPath = filePath + '/' + objAttrib.getAvatarName() + ".gif";
		
		m_wndImage = new EBookAvatarofAtom(m_objDoc.getActivityCtx(), strAvatarPath, this, m_objDoc);
		if(objAttrib.getImageInfo() != null)
		{
			m_wndImage.setLandStyle(this);
			setEventListener(m_wndImage);
		}
		
		return m_wndImage;
	}
	
	/**
	 * Set the click listener that plays the animation.
	 * @param wndImage
	 */
	protected void setEventListener(EBookAvatarofAtom wndImage)
	{
		// Every click replays the animation through PlayAnimation with the argument 100.
		wndImage.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				PlayAnimation(100);
			}
		});
	}
	
	/**
	 * start animation to view.
	 * @param animation
	 */
	 @Override
	 public void startAnimation(Animation animation)
	 {
		// The atom's own animation starts first, then the same Animation object is started on the
		// view.
		super.startAnimation(animation);
		m_wndImage.startAnimation(animation);
	 }
	
	 /**
	  * Reset the gif image.
	  */
	 public void reSetGifImage(String strAvatarName)
	 {
	     m_wndImage.reSetGifImage(strAvatarName);
	 }
	 
	 /**
	  * Start the gif animation.
	  */
	 public void startGifAnimation()
	 {
	     m_wndImage.startGifAnimation();
	 }
	
	 @Override
	 public int getProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal)
	 {
		 int nRet = 3;
		 
		 // Only property 286 is handled, by the GDI getter; every other id returns 3, and
		 // setProperty below follows the same rule.
		 switch(wNameID)
		 {
			case 286:
				nRet = get_GdiProperty(wNameID, pvaArgs, pRetVal);
				break;
				
			default:
				nRet = 3;
				break;
		 }
		 
		 return nRet;
	 }
	 
	 @Override
	 public int setProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal)
	 {
		 int nRet = 3;
		 
		 switch(wNameID)
		 {
			case 286:
				nRet = set_GdiProperty(wNameID, pvaArgs, pRetVal);
				break;
				
			default:
				nRet = 3;
				break;
		 }
		 
		 return nRet;
	 }
}

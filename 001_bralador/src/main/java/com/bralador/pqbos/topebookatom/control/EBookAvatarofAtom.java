/*
 * Shows an e-book avatar inside a frame layout, either as a still image that Glide loads into a
 * built-in ImageView or as an animated GifView fed with the bytes of a local file. setLandStyle
 * must run first, because it stores the attribute object that every later path, scale and flip
 * choice reads. When the gif file is absent, checkExistGifImageFile downloads it to <external
 * storage>/<launcher_path>/avatar/<folder>/<name>.gif, after checking that the folder and the file
 * stay under the avatar root. setGifImage does that download on a worker thread and shows the
 * result on the handler's thread. reSetGifImage switches to another avatar name through the same
 * path.
 */
package com.bralador.pqbos.topebookatom.control;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.example.gifview.GifView;
import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.control.ShapeControl;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.topebookatom.EBookAvatarImage;
import com.bralador.pqbos.topebookatom.EBookAvatarImageAttrib;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topview.FrameAtomLayout;
import com.bralador.pqcore.library.StringLib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@SuppressWarnings("deprecation")
public class EBookAvatarofAtom extends FrameAtomLayout implements TouchControl,ShapeControl{
	
	private Context m_objContext;
	
	/**
	 * Selects the ImageView that removeImageView drops: 1 removes the second view and 2 removes
	 * the first. setGifImage sets it to 2 after it queues a Glide load.
	 */
	private int m_nImageViewNum = 1;
	
	private ImageView m_wndFirstImageView;
	private ImageView m_wndSecondImageView;
	
	private String m_strAvatarpath="";
	
	private EBookAvatarImageAttrib m_objAttrib;
	private EBookAvatarImage m_EBookImage;

	private boolean isFistImageView;
	
	/**
	 * Holds the current animated view, replaced by each call to setGifViewImage or to the
	 * byte-array setGifImage, and stopped and detached by onDestroyGIF.
	 */
	private GifView m_wndGifImageView;
	private GifView m_wndScndGifImageView;
	
	private LightJDoc	m_objDoc;

	
	/**
	 * Creates no child view, so m_wndFirstImageView stays null here; the Glide branch of
	 * setGifImage loads into that view, and the four-argument constructor is the one that creates
	 * it.
	 */
	public EBookAvatarofAtom(Context context, String strAratarPath,EBookAvatarImage eBookImageAtom) {
		super(context);

		m_objContext = context;
		m_strAvatarpath = strAratarPath;
		m_EBookImage=eBookImageAtom;
	}

	
	/**
	 * Adds the first ImageView as a child at once, so a later Glide load has a target.
	 */
	public EBookAvatarofAtom(Context context, String strAratarPath,EBookAvatarImage eBookImageAtom,LightJDoc objDoc) {
		super(context);

		m_objContext = context;
		m_strAvatarpath = strAratarPath;
		m_EBookImage=eBookImageAtom;
		m_objDoc = objDoc;
		
		m_wndFirstImageView = new ImageView(m_objContext);
		super.addView(m_wndFirstImageView);

	}
	
	
	/**
	 * Must be called before any method that reads m_objAttrib. When an avatar name is set, it
	 * loads from the path given to the constructor rather than from getGifImagePath; with a null
	 * name nothing is shown.
	 */
	public void setLandStyle(Atom objAtom){
		m_objAttrib = (EBookAvatarImageAttrib) objAtom.getAttrib();
		
		if(m_objAttrib.getAvatarName() != null){
			setGifImage(new File(m_strAvatarpath));
		}
	}
	

	public void setGifViewImage(File in_File){
		File objFile = in_File;
		
		// Unlike setGifImage, this method downloads a missing file on the calling thread, and it
		// returns with nothing shown if that download fails.
		if(!objFile.exists()){
			objFile = checkExistGifImageFile(objFile);
			
			if(objFile == null || !objFile.exists()){
				return ;
			}
		}

		byte[] arGifImege = FileLib.getByteArray(objFile);
		
		// Stops and detaches the previous GifView first, so the old animation is not left running
		// under the new one.
		if(m_wndGifImageView != null){
			onDestroyGIF();
		}
		m_wndGifImageView = new GifView(m_objContext);

		m_wndGifImageView.setType(m_objAttrib.getGifPlayType());
		m_wndGifImageView.setBytes(arGifImege);
		m_wndGifImageView.setCount(m_objAttrib.getGifPlayCount());
		
		// Stretch codes 0 to 3 select MATRIX, FIT_XY, FIT_CENTER and CENTER_CROP; any other value
		// also gives FIT_XY.
		switch(m_objAttrib.getImageStretch()){
		case 0:
			m_wndGifImageView.setScaleType(ImageView.ScaleType.MATRIX);
			break;
		case 1:
			m_wndGifImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			break;
		case 2:
			m_wndGifImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			break;	
		case 3:
			m_wndGifImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			break;
		default:
			m_wndGifImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			break;
		}
		
		// A flip value of 1 mirrors the view horizontally; any other value leaves its X scale as
		// it was.
		if(m_objAttrib.getImageFlip() == 1)
			m_wndGifImageView.setScaleX(-1);
		
		super.addView(m_wndGifImageView);

		m_wndGifImageView.startAnimation();
	}
	
	/**
	 * When the file exists, shows a still image through Glide; otherwise it hands the work to a
	 * background download and returns at once.
	 */
	public void setGifImage(File in_File){
		File objFile = in_File;
		
		if(!objFile.exists()){
			// The download may not run on the main thread: it runs on its own thread, and the
			// downloaded file is shown from this thread's handler when it arrives.
			final File objMissingFile = objFile;
			// The Handler binds to the calling thread's Looper, so this method must be called on a
			// thread that has one, such as the UI thread.
			final Handler objHandler = new Handler();
			new Thread(new Runnable() {
				public void run() {
					final File objDownloadFile = checkExistGifImageFile(objMissingFile);
					
					if(objDownloadFile == null || !objDownloadFile.exists()){
						return;
					}
					objHandler.post(new Runnable() {
						public void run() {
							// Not shown when a later avatar name has replaced this one meanwhile.
							if(objDownloadFile.equals(new File(getGifImagePath(m_objAttrib.getAvatarName()))))
								setGifImage(objDownloadFile);
						}
					});
				}
			}).start();
			return;
		}
		
		// m_objContext is cast to Activity here, so this path needs an Activity context. Nothing
		// is loaded once that activity is finishing or destroyed.
		if(isActivityAvailable((Activity)m_objContext))
		{
			 Glide.with(m_objContext).load(objFile).crossFade()
			 		.listener(new RequestListener<File,GlideDrawable>() {
			             @Override 
			             public boolean onException(Exception e, File model, Target<GlideDrawable> target, boolean isFirstResource) {
			                 Log.d("Glide Exception", e.toString()); 
			                 return false;
			             }
	
			             @Override
			             public boolean onResourceReady(GlideDrawable resource, File model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
			                 return false;
			             }
			         })
			        .into(m_wndFirstImageView);
			
			// Uses the same stretch mapping as setGifViewImage, applied to the ImageView after the
			// Glide load is queued.
			switch(m_objAttrib.getImageStretch()){
			case 0:
				m_wndFirstImageView.setScaleType(ImageView.ScaleType.MATRIX);
				break;
			case 1:
				m_wndFirstImageView.setScaleType(ImageView.ScaleType.FIT_XY);
				break;
			case 2:
				m_wndFirstImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				break;	
			case 3:
				m_wndFirstImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				break;
			default:
				m_wndFirstImageView.setScaleType(ImageView.ScaleType.FIT_XY);
				break;
			}
			
			if(m_objAttrib.getImageFlip() == 1)
				m_wndFirstImageView.setScaleX(-1);
			
			// Makes removeImageView drop the first view from now on.
			m_nImageViewNum = 2;
		}
	}
	private void removeImageView(){	
		if(m_nImageViewNum == 1 && m_wndSecondImageView != null)
			removeView(m_wndSecondImageView);
		else if(m_nImageViewNum == 2 && m_wndFirstImageView != null)
			removeView(m_wndFirstImageView);
		
	}
	/**
	 * Builds a full-size GifView straight from bytes, always with FIT_XY and without reading
	 * m_objAttrib. It does not detach an earlier GifView or start playback; startGifAnimation
	 * starts it.
	 */
	public void setGifImage(byte[]arGifImege,int nPlayType, int nPlayCount){
		m_wndGifImageView = new GifView(m_objContext);
		ViewGroup.LayoutParams objparam = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		m_wndGifImageView.setLayoutParams(objparam);
		m_wndGifImageView.setType(nPlayType);
		m_wndGifImageView.setCount(nPlayCount);
		m_wndGifImageView.setBytes(arGifImege);
		m_wndGifImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		
		
		super.addView(m_wndGifImageView);
	}
	/**
	 * Stores the new name first, because getGifImagePath, the download and the posted name check
	 * all read the name from m_objAttrib. An empty name only updates the attribute.
	 */
	public void reSetGifImage(String strAvatarName){
		m_objAttrib.setAvatarName(strAvatarName);
		if(m_wndGifImageView != null){
			if(!StringLib.isEmpty(strAvatarName)) setGifImage(new File(getGifImagePath(strAvatarName)));
		}else{
			if(!StringLib.isEmpty(strAvatarName)) {
				setGifImage(new File(getGifImagePath(strAvatarName)));
			}
		}
	}
	/**
	 * Stops playback, clears the GifView's state and detaches it. setGifViewImage calls this
	 * before it creates a replacement.
	 */
	public void onDestroyGIF(){
		if(this.m_wndGifImageView != null){
			m_wndGifImageView.stopAnimation();
			m_wndGifImageView.clearStart();
			removeView(m_wndGifImageView);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Draws through the parent layout's two-argument onDraw, passing the image atom model.
		super.onDraw(canvas,m_EBookImage);
	}
	
	/**
	 * Clears the checkbox background, then sets a state list of its check images resized by
	 * fScale. A scale of zero or less leaves the button image as it was.
	 */
	public void resetBackgroundResources(CheckBox c, float fScale) {
		
		c.setBackgroundDrawable(null);

		StateListDrawable drawables = new StateListDrawable();

		int nStateChecked = android.R.attr.state_checked;
		int nStateFocused = android.R.attr.state_focused;
		int nStatePressed = android.R.attr.state_pressed;
		int nStateEnabled = android.R.attr.state_enabled;

		if (fScale > 0) {
			Drawable onDrawable = GraphicLib.getResizeDrawable(getResources()
					.getDrawable(com.bralador.pqandroid.R.drawable.button_check_on), fScale);
			Drawable offDrawable = GraphicLib.getResizeDrawable(getResources()
					.getDrawable(com.bralador.pqandroid.R.drawable.button_check_off), fScale);
			
			Drawable onEnableDrawable = GraphicLib.getResizeDrawable(getResources()
					.getDrawable(com.bralador.pqandroid.R.drawable.button_check_on_enable), fScale);
			Drawable offEnableDrawable = GraphicLib.getResizeDrawable(getResources()
					.getDrawable(com.bralador.pqandroid.R.drawable.button_check_off_enable), fScale);

			// A StateListDrawable uses the first entry whose states all match, and a negative id
			// means that state must be absent. So the combined entries come before the bare
			// checked and unchecked fallbacks. An unchecked box that is pressed shows the on
			// image.
			drawables.addState(new int[] { nStateChecked, nStateFocused },
					onDrawable);
			drawables
					.addState(new int[] { nStateChecked, nStatePressed }, onDrawable);
			drawables.addState(new int[] { -nStateChecked, nStateFocused },
					offDrawable);
			drawables.addState(new int[] { -nStateChecked, nStatePressed },
					onDrawable);

			// Entries with -state_enabled match disabled boxes and use the _enable drawables.
			drawables.addState(new int[] { nStateChecked, -nStateEnabled},
					onEnableDrawable);
			drawables.addState(new int[] { -nStateChecked, -nStateEnabled },
					offEnableDrawable);
			drawables.addState(new int[] { nStateChecked },
					onDrawable);
			drawables.addState(new int[] { -nStateChecked },
					offDrawable);
			c.setButtonDrawable(drawables);

		}
	}
	
	@Override
	public String getValue() {
		return null;
	}

	@Override
	public void setValue(String strValue) {
		
	}

	@Override
	public void setScrollPosition(int nRow, int nCol) {
		
	}

	@Override
	public int getScrollRowPos() {
		return 0;
	}

	@Override
	public int getScrollColPos() {
		return 0;
	}

	@Override
	public void hideSoftInputWindow() {
		
	}
	public GifView getGifImageView(){
		return m_wndGifImageView;
	}

	@Override
	public void onDrawReport(Paint paint, Canvas canvas, Rect rect) {
		
	}
	
	@Override
	public void resetBackgroundResource(Rect rcView) {
		
	}


	/**
	 * Activity.isDestroyed needs API level 17 or later.
	 */
	public boolean isActivityAvailable(Activity activity) {
	    return !(activity.isFinishing()) && !(activity.isDestroyed());
	}

	public EBookAvatarImage getEBookImage() {
		return m_EBookImage;
	}
	
	/**
	 * preScale(-1, 1) mirrors the image, and createBitmap returns the mirrored copy as a new
	 * bitmap of the same size: in a 100-pixel-wide bitmap, the pixel at x = 0 ends up at x = 99.
	 */
	public Bitmap BisymMetry(Bitmap bitmap){
		Matrix matrix = new Matrix();
		matrix.preScale(-1, 1);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
	}

	/**
	 * Plays whichever GifView was created last, including one built by the byte-array setGifImage.
	 */
	public void startGifAnimation(){
		if(m_wndGifImageView != null){
			m_wndGifImageView.startAnimation();
		}
	}

	/**
	 * Builds <external storage>/<launcher_path>/avatar/<avatar folder>/<name>.gif; the name is
	 * passed in, but the folder comes from m_objAttrib.
	 */
	private String getGifImagePath(String strAvatarName){
		String rootPath = Environment.getExternalStorageDirectory().toString();
		String filePath = rootPath + "/"
		+ m_objContext.getString(com.bralador.pqandroid.R.string.launcher_path) + "/avatar/"
		+ m_objAttrib.getStrAvatarFolder();
		return filePath  + "/" + strAvatarName + ".gif";
		
	}
	// Downloads the avatar gif when it is missing locally; returns null on failure
	@SuppressWarnings("unused")
	private File checkExistGifImageFile(File in_f){
		// The argument is only tested for existence. A download is written to the path built from
		// m_objAttrib's name, and that file is returned instead.
		File objFile = in_f;
		
		String rootPath = Environment.getExternalStorageDirectory().toString();
		String filePath = rootPath + "/"
		+ m_objContext.getString(com.bralador.pqandroid.R.string.launcher_path) + "/avatar/"
		+ m_objAttrib.getStrAvatarFolder();
		String strAvatarPath = filePath  + "/" + m_objAttrib.getAvatarName() + ".gif";
		
		File objAvatarRoot = new File(rootPath + "/"
		+ m_objContext.getString(com.bralador.pqandroid.R.string.launcher_path) + "/avatar");
		File objDir = new File(filePath);
		// Rejects a folder outside the avatar root, or a name such as "../x" that escapes the
		// folder, before any directory is made or anything is downloaded.
		if(!isWithinFolder(objAvatarRoot, objDir, true)
				|| !isWithinFolder(objDir, new File(strAvatarPath), false)){
			return null;
		}
		if(!objDir.exists())	objDir.mkdirs();
		
		if(!objFile.exists()){
			
			try{
				URL url = new URL("http://www.avatar-assets.example/Avatar/" + m_objAttrib.getStrAvatarFolder() + "/" + m_objAttrib.getAvatarName() + ".gif");
			    HttpURLConnection huc = (HttpURLConnection)url.openConnection();
			    InputStream in = huc.getInputStream();

			    // getContentLength returns -1 when the server sends no length.
			    int nLength = huc.getContentLength();
			    
			    // A missing (-1) or zero length reads through a 4096-byte buffer.
			    byte arBuffer[] = new byte[nLength > 0 ? nLength : 4096];
			    int Read = 0;
			    File objDownloadFile = new File(strAvatarPath );
				FileOutputStream fos = new FileOutputStream(objDownloadFile);
			    // read returns -1 at the end of the stream, which ends the loop; each chunk is
			    // written only up to the bytes actually read.
			    while(true){
			        Read = in.read(arBuffer);
			        if(Read <= 0)
			        {
			            break;
			        }
			        fos.write(arBuffer, 0, Read);
			    }
			    in.close();
			    fos.close();
			    huc.disconnect();
			    
			    if(objDownloadFile.exists())	objFile = objDownloadFile;
			    else	objFile = null;
			}catch(Exception e){
				e.printStackTrace();				
				// A part-written file would be taken as the avatar by later loads.
				new File(strAvatarPath).delete();
				objFile = null;
			}			
		}

		return objFile;
	}

	/**
	 * Compares canonical paths, which resolve ".." and symbolic links. The added trailing
	 * separator stops a sibling with a longer name from passing: with base /a/avatar, /a/avatar2
	 * fails and /a/avatar/x passes. Equal paths pass only when allowSame is true, and any
	 * IOException counts as outside.
	 */
	private static boolean isWithinFolder(File base, File target, boolean allowSame){
		try{
			String strBase = base.getCanonicalPath();
			String strTarget = target.getCanonicalPath();
			if(allowSame && strTarget.equals(strBase))	return true;
			return strTarget.startsWith(strBase.endsWith(File.separator) ? strBase : strBase + File.separator);
		}catch(IOException e){
			return false;
		}
	}

	
}

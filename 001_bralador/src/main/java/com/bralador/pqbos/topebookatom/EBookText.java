/*
 * Shows a text atom as a rich text control, and on a tap or a course-study action runs a text
 * masking animation together with a voice clip. The voice comes from the attribute's in-memory
 * wave stream, which mediaStreamToTempFile copies into a temp file; initAudioPlay prepares a
 * MediaPlayer on that file, and executeAudioPlay starts it 100 ms later. The player and the
 * masking animation are shared state: when the clip completes, the player interrupts the
 * animation. createControl must run before the click or study paths, because it sets mContext,
 * m_objAttr and m_wndEdit, which those paths dereference.
 */
package com.bralador.pqbos.topebookatom;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topanimation.animation.custom.TextMaskingAnimation;
import com.bralador.pqbos.topanimation.animation.custom.TextWaveAnimation;
import com.bralador.pqbos.topatom.Action;
import com.bralador.pqbos.topatom.EBookTouch;
import com.bralador.pqbos.topebookatom.control.EBookTextofAtom;
import com.bralador.pqbos.topview.RichTextAtomView;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class EBookText extends EBookTouch {
	/**
	 * Created only in createControl; setFontScale, addView, invalidate, startAnimation and getText
	 * callers all dereference it, so they must run after the control exists.
	 */
	protected EBookTextofAtom m_wndEdit;	    

	private EBookTextAttrib m_objAttr;
	private MediaPlayer m_objPlayer;

	private TextMaskingAnimation objMaskingAnimation;
	private Context mContext;
	
	/**
	 * Starts at 1 and changes only inside setTest's delayed runnable.
	 */
	private int m_nStart = 1;
	
	private String m_strFontPath = null;
	private float m_fScale = 0;
	private Rectangle m_RTFRect = null;
	
	private boolean isPlayingMaskingAnimation = false;

	@Override
	public void serialize (CArchiveX ar) throws PQSerializeException
	{
		super.serialize (ar);
		
		int nVersion = ar.getVersion("__CAtom");

		// Only loading reads extra data here; storing writes nothing beyond the base class.
		if (!ar.isStored()) {

			// Archives older than __CAtom version 105 carry no RTF rectangle, so m_RTFRect stays
			// null for them.
			if(105 <= nVersion)
			{
				m_RTFRect = ar.toRectangle();
			}
		}
	}	
	
	@Override
	public void createWindowAtom(Context context, ViewGroup rootLayout)
	{
		super.createWindowAtom(context, rootLayout);
	}
	
	@Override
	protected View createControl(Context context) {
		mContext = context;
		
		m_objAttr = (EBookTextAttrib)getAttrib();
		
		m_strFontPath = StringLib.getFontPath(m_objDoc.getFilePath());

		// Picks the text scale by device class, starting from the vertical scale. Example with
		// s_fScaleY 2.0: GalFHD in display mode 1 gives 0.98 and in any other mode 0.85; GalTab
		// gives 1.5 in both modes; any other device gives 0.54.
		float fScale = GraphicLib.s_fScaleY;
		if(GraphicLib.isGalFHD())
		{
			if(m_objDoc.getEnvironmentInfo().getDispalyMode() == 1)
			{
				fScale = GraphicLib.s_fScaleY - 1.02f;				
			}
			else
			{
				fScale = GraphicLib.s_fScaleY - 1.15f;
			}
		}
		else if(GraphicLib.isGalTab())
		{
			if(m_objDoc.getEnvironmentInfo().getDispalyMode() == 1)
			{
				fScale = GraphicLib.s_fScaleY * 0.75f;
			}
			else
			{
				fScale = GraphicLib.s_fScaleY * 0.75f;
			}
		}
		else
		{
			fScale = GraphicLib.s_fScaleY * 0.27f;			
		}
		
		m_fScale = fScale;
		
		m_wndEdit = new EBookTextofAtom(context, this);
		
		m_wndEdit.showRTF();
		
		m_wndEdit.setLandStyle(m_objAttr);
		
		// Caches the control's text once the RTF is shown; clearAnimation refreshes this copy and
		// setTest reads it.
		m_strValue = m_wndEdit.getText();
		
		setEventListener(m_wndEdit);
		
		
		return m_wndEdit;
	}	
	
	protected void setEventListener(final EBookTextofAtom wndEdit)
	{
		// The long-click listener returns true, so the long press is consumed and the click path
		// (100, masking, voice) does not also run after 101.
		wndEdit.getView().setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				PlayAnimation(100);
				clickProc(wndEdit);
			}
		});	
		
		wndEdit.getView().setOnLongClickListener(new View.OnLongClickListener()
		{
            @Override
            public boolean onLongClick(View v)
            {
            	PlayAnimation(101);
            	
            	return true;
            }
		});              
	}
	
	@Override
	public void executeCourseStudyAtom(Action objAction)
	{
		executeTextMaskingAnimation();
		executeVoiceMediaPlay();
	}
	
	protected void clickProc(View wndView)
	{	
		
		executeTextMaskingAnimation();
		executeVoiceMediaPlay();
	}
	
	protected void executeTextMaskingAnimation()
	{
		((RichTextAtomView)((EBookTextofAtom)getAtomView()).getView()).prepareTextMaskingAnimation();
		
		// A masking animation is made when none is running; the flag check keeps a running
		// instance from being started a second time.
		if(objMaskingAnimation == null || !objMaskingAnimation.isAlive())
		{
			objMaskingAnimation = new TextMaskingAnimation(mContext, this, 10000, 0L);
		}
		
		if(!objMaskingAnimation.getFlag())
		{
			objMaskingAnimation.setFlag(true);
			objMaskingAnimation.start();
		}
	}
	
	protected void executeVoiceMediaPlay()
	{
		// Stops whatever voice the document is currently playing before this atom's clip is set
		// up.
		m_objDoc.stopMediaVoiceDestroy();
		
		if(mediaStreamToTempFile())
		{
			// The no-argument Handler posts to the calling thread's Looper; after 100 ms
			// executeAudioPlay runs, and it does nothing if initAudioPlay left no player.
			Handler objHandler = new Handler();
			objHandler.postDelayed(new Runnable() 
			{
				
			    @Override
			    public void run()
			    {
			    	executeAudioPlay ();
			    }
			}, 100);	
		}		
	}
	
	protected boolean mediaStreamToTempFile()
	{
		String strVoiceFilePath = m_objAttr.getEBookVoiceInfo().getVoiceMediaFilePath();

		DataInputStream objStream = m_objAttr.getEBookVoiceInfo().getWaveMemoryStream();

		String strTemp = strVoiceFilePath;
		// Paths marked with "@PATH:" or "@path:", or holding no "/", are normalized first.
		if (-1 < strTemp.indexOf("@PATH:") || -1 < strTemp.indexOf("@path:") || !strTemp.contains("/")) {
			strTemp = StringLib.getPathString(StringLib.removePQPath(strTemp));
		}

		// Keeps only the file name. "voice/clip.wav" becomes "clip.wav"; a name with no "/" gives
		// lastIndexOf -1, so the whole string is kept.
		strTemp = strTemp.substring(strTemp.lastIndexOf("/") + 1);

		File objFile = new File(FileLib.getTempDir(), strTemp);

		try {
			if (!objFile.exists()) objFile.createNewFile();

			// Write errors are only printed, and initAudioPlay still runs on this path.
			FileLib.writeFile(objFile, objStream);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	

		initAudioPlay(objFile.getPath());	
		
		// Returns true in every case, so the delayed start is always posted.
		return true;
	}
	
	protected void initAudioPlay (String strFilePath)
	{
		// Only one player is kept; any earlier one is released before the new one is made.
		if(m_objPlayer != null)
		{
			m_objPlayer.release();
			m_objPlayer = null;
		}
		
		// 만일 음성을 연주할 수 있도록 미디어플레이어 객체를 만든다. 
		m_objPlayer = new MediaPlayer();
		
		try {
			m_objPlayer.setDataSource(strFilePath);
			m_objPlayer.prepare();
		} catch (IOException e) {
			e.printStackTrace();
			// 열 수 없는 음성은 플레이어를 두지 않는다 (준비되지 않은 플레이어는 start할 수 없다)
			m_objPlayer.release();
			m_objPlayer = null;
			return;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			m_objPlayer.release();
			m_objPlayer = null;
			return;
		}
	
		// Interrupts the current masking animation when the clip finishes, so the masking ends
		// with the audio.
		m_objPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer mp)
			{
				if(objMaskingAnimation != null)
				{
					objMaskingAnimation.interrupt();
				}
			}			
		});
	}
	
	// 미디어 작동	
	protected void executeAudioPlay ()
	{
		if(m_objPlayer != null)
		{
			m_objPlayer.start();
		}
	}
	
	protected void stopAudioPlay ()
	{
		if(m_objPlayer != null)
		{
			m_objPlayer.stop();
		}
	}
	
	protected void pauseAudioPlay ()
	{
		if(m_objPlayer != null)
		{
			m_objPlayer.pause();
		}
	}
	
	protected void restartAudioPlay ()
	{
		stopAudioPlay ();
		// A stopped player must be prepared again before it can start.
		if(m_objPlayer != null)
		{
			try {
				m_objPlayer.prepare();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		executeAudioPlay ();
	}	

	/**
	 * Frees the player's native resources.
	 */
	public void releaseAudio ()
	{
		if(m_objPlayer != null)
		{
			m_objPlayer.release();
		}
	}
	
	public void setFontScale()	
	{
		// Passing null makes the control re-apply its style without a new attribute object.
		m_wndEdit.setLandStyle(null);
	}
	
	/**
	 * Set only from outside; nothing in this class changes the flag otherwise.
	 */
	public void setIsMaskingAnimation (boolean bFlag)
	{
		isPlayingMaskingAnimation = bFlag;
	}
	
	public boolean isMaskingAnimation()
	{
		return isPlayingMaskingAnimation;
	}
	
	@Override
	public void startAnimation(Animation animation)
	{	
		super.startAnimation(animation);
		
		// m_Animation is the base class's current animation, already set by super.startAnimation.
		if(m_Animation instanceof TextWaveAnimation)
		{
			if(!m_Animation.isDone())
			{
				// An unfinished wave animation replaces the control's children with an image view.
				// The listeners are then attached again, since the view they were on has been
				// swapped.
				m_wndEdit.removeAllViews();
				m_wndEdit.createImageView(m_objDoc.getActivityCtx());
				setEventListener(m_wndEdit);
			}
			else
			{
				m_Animation.setPlayingAnimation(true);
			}
		}
		// The given animation starts on the control on every path.
		m_wndEdit.startAnimation(animation);		
		
	}
	
	@Override
	public void clearAnimation()
	{
		super.clearAnimation();
		// Re-reads the text because an animation may have changed what the control shows.
		m_strValue = m_wndEdit.getText();
	}
	
	@Override
	public String getTextForVoice() 
	{
		return m_wndEdit.getText();
	}
	
	@Override
	public void onDestroyProc() 
	{
		super.onDestroyProc();
		
		// Temp files, including the copied voice clip, are deleted after the base teardown.
		deleteTempFiles(getTempPath());
	}
	
	/**
	 * Posts a 200 ms runnable that increments m_nStart and posts again while m_nStart is at most
	 * the text length. With "abc" and m_nStart 1, the runs raise it to 2, 3 and 4, and stop after
	 * about 600 ms.
	 */
	public void setTest(int nStart)
	{
		if(!StringLib.isEmpty(m_strValue))
		{
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() 
			{
			    @Override
			    public void run()
			    {
			    	m_nStart++;

			    	if(m_nStart <=  m_strValue.length())
			    	{
			    		setTest(m_nStart);
			    	}
			    }
			}, 200);
		}
	}
	
	public Rectangle getRTFRect()
	{
		return m_RTFRect;
	}
	
	public void setRTFRect(Rectangle rtfRect)
	{
		m_RTFRect = rtfRect;
	}
	
	public String getFontPath()
	{
		return m_strFontPath;
	}	
	
	public void setFontPath(String strFontPath)
	{
		m_strFontPath = strFontPath;
	}		
	
	public float getScale()
	{
		return m_fScale;
	}	
	
	public void setScale(float fScale)
	{
		m_fScale = fScale;
	}
	

	@Override
	public void addView(View wndView)
	{
		m_wndEdit.addView(wndView);
	}
	
	public EBookTextofAtom getTextAtom()
	{

		return m_wndEdit;
	}	
	
	@Override
	public void invalidate() 
	{
		super.invalidate();
		
		m_wndEdit.invalidate();
	}
	
	@Override
	public int getProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal)
	{
		int nRet = 0;

		// IDs 0 and 286 both read GDI property 286; any other ID returns 3.
		switch(wNameID)
		{
			case 0:
			case 286:
		    		nRet = get_GdiProperty(286, pvaArgs, pRetVal);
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
		int nRet = 0;
		
		// Mirrors getProperty: 0 and 286 write GDI property 286, and any other ID returns 3.
		switch(wNameID)
		{
			case 0:
			case 286:			
				nRet = set_GdiProperty(286, pvaArgs, pRetVal);
				break;
				
			default:
				nRet = 3;
				break;
		}
		return nRet;
	}
}

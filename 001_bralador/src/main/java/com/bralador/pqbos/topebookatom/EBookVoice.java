/*
 * A voice button atom that wraps an EBookVoiceofAtom control. It hands playback to that control:
 * either text-to-speech of another atom's text, fed through the document's TTS manager, or an
 * audio file set through property 203. playWaveStream stores the sound animation that AnimationEnd
 * later reports to, so playWaveStream must run first. Teardown destroys the control, then the base
 * atom, then the temp files.
 */
package com.bralador.pqbos.topebookatom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.topanimation.animation.SoundAnimationCore;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.EBookTouch;
import com.bralador.pqbos.topebookatom.control.EBookVoiceofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

/**
 * Voice button atom. A click plays animation 100 and a long click plays 101. The long click is
 * consumed, so no click follows it.
 */
public class EBookVoice extends EBookTouch {

	protected EBookVoiceofAtom m_wndImage = null;
	/**
	 * Set only by playWaveStream; AnimationEnd dereferences it.
	 */
	private SoundAnimationCore m_objSoundAnimation;
	/**
	 * Stored by playWaveStream and not read here.
	 */
	private int m_nMovePage = 0;
	
	@Override
	public void serialize (CArchiveX ar) throws PQSerializeException {
		super.serialize (ar);
	}

	@Override
	public void createWindowAtom(Context context, ViewGroup rootLayout)
	{
		super.createWindowAtom(context, rootLayout);
	}

	@Override
	protected View createControl(Context context)
	{
			// Built with the document's activity context, not the context passed in.
			m_wndImage = new EBookVoiceofAtom(m_objDoc.getActivityCtx(), this);
			m_wndImage.setLandStyle(getAttrib());
		
		setEventListener(m_wndImage);		
		
		
		return m_wndImage;
	}
	
	protected void setEventListener(final EBookVoiceofAtom wndImage)
	{
		wndImage.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				PlayAnimation(100);
			}
		});	
		
		wndImage.setOnLongClickListener(new View.OnLongClickListener()
		 {

	            @Override
	            public boolean onLongClick(View v)
	            {
	            	PlayAnimation(101);
	            	
	            	return true;
	            }
	        });		
	}

	public String getTTSVoice()
	{
		// Finds the atom named by the attribute's select atom name and takes its voice text with
		// newlines removed, so "Hello\nworld" becomes "Helloworld".
		EBookVoiceAttrib objAttrib = (EBookVoiceAttrib)getAttrib();
		
		Atom objAtom = m_objDoc.getAtomByVarName(objAttrib.getSelectAtomName());
		
		return objAtom.getTextForVoice().replaceAll("\n", "");
	}
	
	public void playWaveStream (int nMovePage, SoundAnimationCore objSoundAnimation)
	{
		m_objSoundAnimation = objSoundAnimation;
		m_nMovePage = nMovePage;
		m_wndImage.AudioPlay(m_objDoc.getTTSManager(), objSoundAnimation);
	}
	
	public void StopWaveStream (int nMovePage, SoundAnimationCore objSoundAnimation)
	{
		// Only stops the control's audio.
		m_wndImage.AudioStop();
	}
	
	public void AnimationEnd()
	{
		m_objSoundAnimation.AnimationEnd ();
	}
	
	@Override
	public void onDestroyProc()
	{
		// The control is torn down before the base atom, and the temp files are deleted last.
		m_wndImage.onDestroyProc();
		super.onDestroyProc();		
		
		deleteTempFiles(getTempPath());
	}
	
	public void onResumeProc()
	{
		// On resume the control's own destroy routine runs, resetting its playback state.
		m_wndImage.onDestroyProc();
	}
	
	@Override
	public int getProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal)
	{
		int nRet = 0;

		// Unlike setProperty, ID 0 is not mapped here; only 286 reads GDI data, and any other ID
		// returns 3.
		switch(wNameID)
		{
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
		
		switch(wNameID)
		{
			// IDs 0 and 203 both set the item's audio path; 286 writes GDI data; any other ID
			// returns 3.
			case 0:
			case 203:
				nRet = set_ItemProperty(203, pvaArgs, pRetVal);
				break;
			case 286:
	    		nRet = set_GdiProperty(286, pvaArgs, pRetVal);
				break;
				
			default:
				nRet = 3;
				break;
		}
		return nRet;
	}
	
	public int set_ItemProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pValue)
	{
		
		return set_ItemProperty(m_wndImage, wNameID, pvaArgs, pValue);
	}
	
	public int set_ItemProperty(EBookVoiceofAtom wndRecorder, int wNameID, CVariantX[] pvaArgs, CVariantX pValue)
	{
		switch(wNameID)
		{
			case 203:
					
				// The path is used only when the control exists and the value is a string; a
				// non-empty path is normalized first.
				if(wndRecorder != null && CVariantX.VT_STRING == pValue.getType())
				{
					String strPath = pValue.toStringX();
					
					if(!StringLib.isEmpty(strPath))
					{
						strPath = StringLib.getPathString(StringLib.removePQPath(strPath));
					}
					
					String strProjectName = getProjectName();
					
					String strFilePath = "";
					// With no project name the file resolves under the deploy path, otherwise
					// under that project's path. Project "p" with "a.mp3" gives
					// getProjectPath("p") + "/a.mp3".
					if(StringLib.isEmpty(strProjectName))
					{
						strFilePath = FileLib.getDeployPath() + "/" + strPath;
					}
					else
					{
						strFilePath = FileLib.getProjectPath(strProjectName) + "/" +  strPath;
					}	
					
					m_wndImage.initAudioPlay(strFilePath);	
				}

				break;
		}
		// Returns 0 for every ID, including ones it does not handle.
		return 0;
	}	

}

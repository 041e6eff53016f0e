package com.bralador.pqbos.toplight;

import android.app.Activity;
import android.view.ViewGroup;

import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.topanimation.MBizTTSManager;
import com.bralador.pqbos.topanimation.animation.base.AnimationBaseAttrib;
import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqbos.topatom.Action;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topebookatom.EBookImage;
import com.bralador.pqbos.topebookatom.EBookText;
import com.bralador.pqbos.topebookatom.EBookVoice;
import com.bralador.pqbos.topebookatom.control.EBookVoiceofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CArchiveX;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * An open model file: its pages, one of them shown in the page layout at a time. It plays the
 * page's animations, runs its scripts and moves between pages on MOVE_PAGE events.
 */
public class LightJDoc
{
	private Activity m_objActivity;
	private String m_strFilePath;
	private EnvironmentInfo m_objEnvironmentInfo;

	private List<FormDocument> m_lstPage = new ArrayList<FormDocument>();
	private int m_nCurPage = -1;
	private ViewGroup m_wndPageLayout;
	private boolean m_bFormDestroyed = true;
	private MBizTTSManager m_objTTSManager;

	public LightJDoc(Activity objActivity, String strFilePath, EnvironmentInfo objEnvironmentInfo)
	{
		m_objActivity = objActivity;
		m_strFilePath = strFilePath;
		m_objEnvironmentInfo = objEnvironmentInfo;
	}

	/** Reads the model file and shows its first page in the layout; false when it cannot be read. */
	public boolean open(ViewGroup wndPageLayout)
	{
		m_wndPageLayout = wndPageLayout;
		try (DataInputStream objIn = new DataInputStream(new BufferedInputStream(new FileInputStream(m_strFilePath)))) {
			CArchiveX ar = new CArchiveX(objIn);
			int nCount = ar.toInt();
			for (int i = 0; i < nCount; i++)
			{
				FormDocument objPage = new FormDocument();
				objPage.serialize(ar, this);
				m_lstPage.add(objPage);
			}
		} catch (IOException | PQSerializeException e) {
			e.printStackTrace();
			m_lstPage.clear();
			return false;
		}
		return showPage(1);
	}

	/** Shows page nPage (1-based): makes its atoms' views and plays its page-open animations. */
	public boolean showPage(int nPage)
	{
		if (nPage < 1 || nPage > m_lstPage.size())
		{
			return false;
		}
		closePage();
		m_nCurPage = nPage - 1;
		FormDocument objPage = m_lstPage.get(m_nCurPage);
		for (Atom objAtom : objPage.getAtoms())
		{
			objAtom.createWindowAtom(m_objActivity, m_wndPageLayout);
		}
		m_bFormDestroyed = false;
		for (AnimationBaseCore objCore : objPage.getAnimations())
		{
			objCore.setDocument(this);
			objCore.setTTSManager(getTTSManager());
			objCore.getAnimationAttrib().linkAtoms(this);
			objCore.ToRunMode();
		}
		playAnimation(null, 0);
		return true;
	}

	private void closePage()
	{
		if (m_nCurPage < 0)
		{
			return;
		}
		m_bFormDestroyed = true;
		stopMediaVoiceDestroy();
		FormDocument objPage = m_lstPage.get(m_nCurPage);
		for (AnimationBaseCore objCore : objPage.getAnimations())
		{
			objCore.toTTSStop();
			objCore.toSoundStop();
		}
		for (Atom objAtom : objPage.getAtoms())
		{
			objAtom.clearAnimation();
			if (objAtom instanceof EBookImage)
			{
				((EBookImage) objAtom).onDestroyGIF();
			}
			else if (objAtom instanceof EBookVoice)
			{
				// the next showing makes a new voice button, so this one's player is released
				((EBookVoiceofAtom) objAtom.getAtomView()).onDestroyProc();
			}
		}
		m_wndPageLayout.removeAllViews();
		m_nCurPage = -1;
	}

	public MBizTTSManager getTTSManager()
	{
		if (m_objTTSManager == null)
		{
			m_objTTSManager = new MBizTTSManager(m_objActivity);
		}
		return m_objTTSManager;
	}

	/** Plays the shown page's animations of this trigger whose target is the atom (null: any). */
	public void playAnimation(Atom objAtom, int nEvent)
	{
		if (m_nCurPage < 0)
		{
			return;
		}
		for (AnimationBaseCore objCore : new ArrayList<AnimationBaseCore>(m_lstPage.get(m_nCurPage).getAnimations()))
		{
			AnimationBaseAttrib objAttrib = objCore.getAnimationAttrib();
			if (objAttrib.getTrigger() == nEvent && (objAtom == null || objAttrib.getTargetAtom() == objAtom))
			{
				objCore.toPlay();
				objCore.toTTSPlay();
				objCore.toPlaySound();
				objCore.toPlayAvatarAtom();
			}
		}
	}

	/** MOVE_PAGE (args[1] "pre", "nex" or a 1-based number) shows that page. */
	public void fireModelEvent(ModelEvent objEvent)
	{
		if (objEvent.getEventType() != ModelEventType.MOVE_PAGE)
		{
			return;
		}
		String strPage = objEvent.getArgs()[1];
		int nPage;
		if ("pre".equals(strPage))
		{
			nPage = getCurrentPage() - 1;
		}
		else if ("nex".equals(strPage))
		{
			nPage = getCurrentPage() + 1;
		}
		else
		{
			nPage = TypeX.toInt(strPage);
		}
		showPage(nPage);
	}

	/**
	 * Runs the (before-)actions of the shown page's script for the script index and event.
	 * Returns -1 when no script answers, -2 when an action failed (with bStopOnError the script
	 * stops there), else the index of the last action run.
	 */
	public int executeScriptAction(int nIndex, int nEvent, String[] arParam, boolean bStopOnError)
	{
		return runScript(nIndex, nEvent, arParam, false, bStopOnError);
	}

	/** Runs the script's after-actions, the same way. */
	public int executeScriptAfterAction(int nIndex, int nEvent, String[] arParam)
	{
		return runScript(nIndex, nEvent, arParam, true, true);
	}

	private int runScript(int nIndex, int nEvent, String[] arParam, boolean bAfter, boolean bStopOnError)
	{
		FormDocument.Script objScript = m_nCurPage < 0 ? null : m_lstPage.get(m_nCurPage).getScript(nIndex, nEvent);
		if (objScript == null)
		{
			return -1;
		}
		int nLast = 0;
		boolean bFailed = false;
		for (int i = 0; i < objScript.m_lstAction.size(); i++)
		{
			Action objAction = objScript.m_lstAction.get(i);
			if (objAction.isAfter() != bAfter)
			{
				continue;
			}
			if (!objAction.execute(this, arParam))
			{
				bFailed = true;
				if (bStopOnError)
				{
					return -2;
				}
			}
			nLast = i;
		}
		return bFailed ? -2 : nLast;
	}

	/** Stops the speech and the shown page's sounds: releases the text and image atoms' players, stops the voice atoms'. */
	public void stopMediaVoiceDestroy()
	{
		if (m_objTTSManager != null)
		{
			m_objTTSManager.stopSpeech();
		}
		if (m_nCurPage < 0)
		{
			return;
		}
		for (Atom objAtom : m_lstPage.get(m_nCurPage).getAtoms())
		{
			if (objAtom instanceof EBookText)
			{
				((EBookText) objAtom).releaseAudio();
			}
			else if (objAtom instanceof EBookImage)
			{
				((EBookImage) objAtom).releaseAudio();
			}
			else if (objAtom instanceof EBookVoice && objAtom.getAtomView() != null)
			{
				((EBookVoice) objAtom).StopWaveStream(0, null);
			}
		}
	}

	/** Closes the document (activity destroyed): leaves the page and lets every shown atom clean up. */
	public void onDestroy()
	{
		closePage();
		for (FormDocument objPage : m_lstPage)
		{
			for (Atom objAtom : objPage.getAtoms())
			{
				if (objAtom.getAtomView() != null)
				{
					objAtom.onDestroyProc();
				}
			}
		}
		if (m_objTTSManager != null)
		{
			m_objTTSManager.shutdown();
		}
	}

	/** True once the page has been left or the document closed. */
	public boolean isFormDestroyed()
	{
		return m_bFormDestroyed;
	}

	/** The atom of the shown page with this variable name, or null. */
	public Atom getAtomByVarName(String strVarName)
	{
		return m_nCurPage < 0 ? null : m_lstPage.get(m_nCurPage).getAtomByVarName(strVarName);
	}

	public Activity getActivityCtx()
	{
		return m_objActivity;
	}

	public String getFilePath()
	{
		return m_strFilePath;
	}

	public EnvironmentInfo getEnvironmentInfo()
	{
		return m_objEnvironmentInfo;
	}

	/** The shown page, 1-based (0 when none). */
	public int getCurrentPage()
	{
		return m_nCurPage + 1;
	}
}

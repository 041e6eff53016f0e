package com.bralador.pqbos.topanimation.animation.base;

import com.bralador.pqbos.topanimation.animation.SoundAnimationCore;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topebookatom.EBookVoice;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Base animation fields read from the model file. Atoms are named by variable name and are
 * looked up in the document by linkAtoms.
 */
public class AnimationBaseAttrib
{
	private String  m_strTargetAtomName;
	private Atom    m_objTargetAtom;
	// 100 click, 101 long click, 0 page open
	private int     m_nTrigger;
	// seconds
	private int     m_nBeginTime;
	// milliseconds
	private int     m_nAnimationSpeed;
	// 0 plays forever
	private int     m_nPlayCount;
	private boolean m_bEndHide;
	private int     m_nAnimationMajorType;
	private int     m_nAnimationIndex;
	// 0 none, -2 previous, -1 next, else a page number
	private int     m_nMovePage;
	private String  m_strTTSText;
	private int     m_nTTSSpeed;
	private String  m_strAvatarName;
	// variable name of the voice atom that sounds with this animation
	private String  m_strSoundAtomName;
	private SoundAnimationCore m_objSoundResource;

	public AnimationBaseAttrib()
	{
		InitDefaultSetting();
	}

	/** Resets every field to its default, as the constructor does. */
	public void AnimationBaseAttrib()
	{
		InitDefaultSetting();
	}

	protected void InitDefaultSetting()
	{
		m_strTargetAtomName = "";
		m_nTrigger = 100;
		m_nBeginTime = 0;
		m_nAnimationSpeed = 1000;
		m_nPlayCount = 1;
		m_bEndHide = false;
		m_nAnimationMajorType = 0;
		m_nAnimationIndex = 0;
		m_nMovePage = 0;
		m_strTTSText = "";
		m_nTTSSpeed = 2000;
		m_strAvatarName = "";
		m_strSoundAtomName = "";
	}

	/** Loading reads the fields in this order; storing writes nothing, as in the subclasses. */
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		if ( !ar.isStored() )
		{
			m_strTargetAtomName = ar.toStringX();
			m_nTrigger = ar.toInt();
			m_nBeginTime = ar.toInt();
			m_nAnimationSpeed = ar.toInt();
			m_nPlayCount = ar.toInt();
			m_bEndHide = ar.toBoolean();
			m_nAnimationMajorType = ar.toInt();
			m_nAnimationIndex = ar.toInt();
			m_nMovePage = ar.toInt();
			m_strTTSText = ar.toStringX();
			m_nTTSSpeed = ar.toInt();
			m_strAvatarName = ar.toStringX();
			m_strSoundAtomName = ar.toStringX();
		}
	}

	/**
	 * Finds the target atom and the sound's voice atom in the document's shown page. The sound
	 * shares this attribute, so its end moves the page as the animation does.
	 */
	public void linkAtoms(LightJDoc objDoc)
	{
		m_objTargetAtom = (Atom) objDoc.getAtomByVarName(m_strTargetAtomName);
		m_objSoundResource = null;
		if ( !StringLib.isEmpty(m_strSoundAtomName) )
		{
			Object objVoice = objDoc.getAtomByVarName(m_strSoundAtomName);
			if ( objVoice instanceof EBookVoice )
			{
				m_objSoundResource = new SoundAnimationCore((EBookVoice) objVoice);
				m_objSoundResource.setAnimationAttrib(this);
				m_objSoundResource.setDocument(objDoc);
			}
		}
	}

	public Atom getTargetAtom() { return m_objTargetAtom; }
	public int getTrigger() { return m_nTrigger; }
	public int getBeginTime() { return m_nBeginTime; }
	public int getAnimationSpeed() { return m_nAnimationSpeed; }
	public int getPlayCount() { return m_nPlayCount; }
	public boolean isEndHide() { return m_bEndHide; }
	public int getAnimationMajorType() { return m_nAnimationMajorType; }
	public int getAnimationIndex() { return m_nAnimationIndex; }
	public int getMovePage() { return m_nMovePage; }
	public String getTTSText() { return m_strTTSText; }
	public int getTTSSpeed() { return m_nTTSSpeed; }
	public String getAvatarName() { return m_strAvatarName; }
	public SoundAnimationCore getSoundResource() { return m_objSoundResource; }
}

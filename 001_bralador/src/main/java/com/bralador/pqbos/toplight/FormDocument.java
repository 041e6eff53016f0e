/*
 * Reads one page from an archive in a fixed order. First comes an atom count and, per atom, a
 * class name and its data. Next comes an animation count and, per animation, a kind and its
 * attribute. Last comes a script count and each script's index, event and actions. Lookups by
 * variable name and by index and event scan the lists and return the first match or null.
 */
package com.bralador.pqbos.toplight;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqbos.topatom.Action;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

import java.util.ArrayList;
import java.util.List;

/**
 * One page (form) of a model: its atoms, animations and scripts.
 */
public class FormDocument
{
	/**
	 * Class names read from the archive are appended to these package prefixes.
	 */
	private static final String ATOM_PACKAGE = "com.bralador.pqbos.topebookatom.";
	private static final String ANIMATION_PACKAGE = "com.bralador.pqbos.topanimation.animation.";

	private List<Atom> m_lstAtom = new ArrayList<Atom>();
	private List<AnimationBaseCore> m_lstAnimation = new ArrayList<AnimationBaseCore>();
	private List<Script> m_lstScript = new ArrayList<Script>();

	/** A script: the actions that run when its atom (script index) gets the event. */
	public static class Script
	{
		public int m_nIndex;
		public int m_nEvent;
		public List<Action> m_lstAction = new ArrayList<Action>();
	}

	/** Reads the page: atoms (class name + data), animations (kind + attribute), scripts. */
	public void serialize(CArchiveX ar, LightJDoc objDoc) throws PQSerializeException
	{
		try {
			int nCount = ar.toInt();
			for (int i = 0; i < nCount; i++)
			{
				// Class.newInstance needs an accessible no-argument constructor in the named
				// class.
				Atom objAtom = (Atom) Class.forName(ATOM_PACKAGE + ar.toStringX()).newInstance();
				objAtom.setDocument(objDoc);
				objAtom.serialize(ar);
				m_lstAtom.add(objAtom);
			}
			nCount = ar.toInt();
			for (int i = 0; i < nCount; i++)
			{
				String strKind = ar.toStringX();
				// Kind X loads the class com.bralador.pqbos.topanimation.animation.XAnimationCore.
				AnimationBaseCore objCore = (AnimationBaseCore) Class.forName(ANIMATION_PACKAGE + strKind + "AnimationCore").newInstance();
				objCore.getAnimationAttrib().serialize(ar);
				m_lstAnimation.add(objCore);
			}
		} catch (ReflectiveOperationException e) {
			// An unknown class name or a failed instantiation ends the read as a
			// PQSerializeException carrying the cause's text.
			throw new PQSerializeException(e.toString());
		}
		int nCount = ar.toInt();
		for (int i = 0; i < nCount; i++)
		{
			Script objScript = new Script();
			objScript.m_nIndex = ar.toInt();
			objScript.m_nEvent = ar.toInt();
			int nActions = ar.toInt();
			for (int j = 0; j < nActions; j++)
			{
				Action objAction = new Action();
				objAction.serialize(ar);
				objScript.m_lstAction.add(objAction);
			}
			m_lstScript.add(objScript);
		}
	}

	public List<Atom> getAtoms()
	{
		return m_lstAtom;
	}

	public List<AnimationBaseCore> getAnimations()
	{
		return m_lstAnimation;
	}

	public Atom getAtomByVarName(String strVarName)
	{
		for (Atom objAtom : m_lstAtom)
		{
			if (objAtom.getAttrib().getProperVar().equals(strVarName))
			{
				return objAtom;
			}
		}
		return null;
	}

	public Script getScript(int nIndex, int nEvent)
	{
		for (Script objScript : m_lstScript)
		{
			// When index and event pairs are duplicated, only the first script read is ever
			// returned.
			if (objScript.m_nIndex == nIndex && objScript.m_nEvent == nEvent)
			{
				return objScript;
			}
		}
		return null;
	}
}

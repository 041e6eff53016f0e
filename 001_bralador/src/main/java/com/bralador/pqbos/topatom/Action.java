package com.bralador.pqbos.topatom;

import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.CVariantX;

/**
 * One step of a script: set a property of a target atom to a value. Property COURSE_STUDY runs the
 * target's executeCourseStudyAtom instead. "%1", "%2"... in the target and value stand for the
 * script's parameters. After-actions run from executeScriptAfterAction.
 */
public class Action extends CObjectX
{
	public static final int COURSE_STUDY = -1;

	private String m_strTarget = "";
	private int m_nPropertyID;
	private String m_strValue = "";
	private boolean m_bAfter;

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		if (!ar.isStored())
		{
			m_strTarget = ar.toStringX();
			m_nPropertyID = ar.toInt();
			m_strValue = ar.toStringX();
			m_bAfter = ar.toBoolean();
		}
	}

	public boolean isAfter()
	{
		return m_bAfter;
	}

	/** Runs the action; false when the target is missing or refuses the property. */
	public boolean execute(LightJDoc objDoc, String[] arParam)
	{
		Atom objAtom = objDoc.getAtomByVarName(applyParam(m_strTarget, arParam));
		if (objAtom == null)
		{
			return false;
		}
		if (COURSE_STUDY == m_nPropertyID)
		{
			objAtom.executeCourseStudyAtom(this);
			return true;
		}
		CVariantX objValue = new CVariantX(applyParam(m_strValue, arParam));
		return 0 == objAtom.setProperty(m_nPropertyID, null, objValue);
	}

	private static String applyParam(String strText, String[] arParam)
	{
		if (arParam != null)
		{
			for (int i = arParam.length - 1; i >= 0; i--)
			{
				strText = strText.replace("%" + (i + 1), arParam[i] == null ? "" : arParam[i]);
			}
		}
		return strText;
	}
}

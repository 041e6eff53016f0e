package com.bralador.pqbos.model;

import java.util.EventObject;

/**
 * An event sent to the document: its type and arguments (for MOVE_PAGE: {"Move Page", page}).
 */
public class ModelEvent extends EventObject
{
	private ModelEventType m_eType;
	private String[] m_arArgs;

	public ModelEvent(Object objSource, ModelEventType eType, String[] arArgs)
	{
		super(objSource);
		m_eType = eType;
		m_arArgs = arArgs;
	}

	public ModelEventType getEventType()
	{
		return m_eType;
	}

	public String[] getArgs()
	{
		return m_arArgs;
	}
}

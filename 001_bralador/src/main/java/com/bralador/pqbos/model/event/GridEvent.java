package com.bralador.pqbos.model.event;

import java.util.EventObject;

/**
 * An event of a grid: its type (4 = a status bar button) and its code (which button or action).
 * The data argument is not kept: the status bar sends none.
 */
public class GridEvent extends EventObject
{
	private int m_nEventType;
	private int m_nEventCode;

	public GridEvent(Object objSource, int nEventType, int nEventCode, Object objData)
	{
		super(objSource);
		m_nEventType = nEventType;
		m_nEventCode = nEventCode;
	}

	public int getEventType()
	{
		return m_nEventType;
	}

	public int getEventCode()
	{
		return m_nEventCode;
	}
}

package com.bralador.pqbos.model;

import java.util.EventObject;

/**
 * Tells a listener that the user has made a choice; the source is what sent it.
 */
public class SelectEvent extends EventObject
{
	public SelectEvent(Object objSource)
	{
		super(objSource);
	}
}

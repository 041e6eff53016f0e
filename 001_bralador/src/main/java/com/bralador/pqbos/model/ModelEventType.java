package com.bralador.pqbos.model;

/**
 * Kinds of model event sent to the document.
 */
public enum ModelEventType
{
	MOVE_PAGE
}

package com.bralador.pqcore.topapp;

/**
 * A typed value passed to atom properties. Type 3 is a string, 0 is empty.
 */
public class CVariantX
{
	public static final int VT_EMPTY = 0;
	public static final int VT_STRING = 3;

	private int m_nType = VT_EMPTY;
	private String m_strValue = "";

	public CVariantX()
	{
	}

	public CVariantX(String strValue)
	{
		setValue(strValue);
	}

	public void setValue(String strValue)
	{
		m_nType = VT_STRING;
		m_strValue = strValue;
	}

	public int getType()
	{
		return m_nType;
	}

	public String toStringX()
	{
		return m_strValue;
	}
}

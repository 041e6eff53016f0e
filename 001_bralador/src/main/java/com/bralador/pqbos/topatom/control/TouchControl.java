package com.bralador.pqbos.topatom.control;

/**
 * A view of an atom that the user touches: its value and scroll position.
 */
public interface TouchControl
{
	String getValue();

	void setValue(String strValue);

	void setScrollPosition(int nRow, int nCol);

	int getScrollRowPos();

	int getScrollColPos();

	void hideSoftInputWindow();
}

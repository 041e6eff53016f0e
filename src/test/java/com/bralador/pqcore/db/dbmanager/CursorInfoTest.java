package com.bralador.pqcore.db.dbmanager;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CursorInfoTest {

	@Test
	public void pagesMoveByPageSizeAndStopAtFirstRow() {
		CursorInfo objInfo = new CursorInfo();
		objInfo.setPageSize(10);
		assertEquals(0, objInfo.moveStartRow());
		objInfo.setCursorAction(CursorInfo.CURSOR_NEXT);
		objInfo.moveStartRow();
		assertEquals(20, objInfo.moveStartRow());
		objInfo.setCursorAction(CursorInfo.CURSOR_PREV);
		assertEquals(10, objInfo.moveStartRow());
		objInfo.moveStartRow();
		assertEquals(0, objInfo.moveStartRow());
	}
}

package com.bralador.pqcore.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringLibTest {

	@Test
	public void fontPathIsFontFolderBesideModelFile() {
		assertEquals("/sd/app/book/font/", StringLib.getFontPath("/sd/app/book/book.pqm"));
		assertEquals("C:/m/font/", StringLib.getFontPath("C:\\m\\a.pqm"));
	}

	@Test
	public void pqPathMarkerIsStrippedOnlyAtStart() {
		assertEquals("img/a.png", StringLib.getPathString(StringLib.removePQPath("@PATH:img\\a.png")));
		assertEquals("b.wav", StringLib.removePQPath("@path:b.wav"));
		assertEquals("x@PATH:y", StringLib.removePQPath("x@PATH:y"));
	}

	@Test
	public void trimEndTwoDimArrayTrimsOnlyTrailingSpaceOfStrings() {
		Object[][] arData = { { " a  ", Integer.valueOf(3), null }, { "b\t" } };
		StringLib.trimEndTwoDimArray(arData);
		assertArrayEquals(new Object[] { " a", Integer.valueOf(3), null }, arData[0]);
		assertEquals("b", arData[1][0]);
	}
}

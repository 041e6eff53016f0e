package com.bralador.pqcore.define;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DeptInfoTest {

	@Test
	public void spinnerShowsNameOrPlaceholderText() {
		assertEquals("Sales", new DeptInfo("20000", "Sales", "SALES", "M2", 1).toString());
		assertEquals("(none)", new DeptInfo("(none)", "", "", "", -1).toString());
	}
}

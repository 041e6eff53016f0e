package com.bralador.pqbos.environment;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EnvironmentInfoTest {

	@Test
	public void missingFileGivesDefaults() {
		EnvironmentInfo objInfo = new EnvironmentInfo("none");
		assertEquals("", objInfo.getServerUrl());
		assertEquals(8080, objInfo.getServerPort());
		assertEquals(0, objInfo.getDispalyMode());
	}
}

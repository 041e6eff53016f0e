package com.bralador.pqbos.environment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bralador.lib.library.FileLib;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EnvironmentInfoTest {

	@Test
	public void readsProjectPropertiesFile() throws Exception {
		File objDir = new File(FileLib.getProjectPath("demo"));
		objDir.mkdirs();
		try (FileWriter objOut = new FileWriter(new File(objDir, EnvironmentInfo.FILE_NAME))) {
			objOut.write("ServerUrl=http://127.0.0.1/\nServerPort=9090\nProjectCode=P1\nDisplayMode=1\nLocalTopcomm=true\n");
		}
		EnvironmentInfo objInfo = new EnvironmentInfo("demo");
		assertEquals("http://127.0.0.1/DataService.do?", objInfo.getDataServiceUrl());
		assertEquals(9090, objInfo.getServerPort());
		assertEquals(8443, objInfo.getSSLPort());
		assertEquals("P1", objInfo.getProjectCode());
		assertEquals(1, objInfo.getDispalyMode());
		assertTrue(objInfo.isLocalTopcomm());
		assertFalse(objInfo.isUseMultiDB());
	}

	@Test
	public void missingFileGivesDefaults() {
		EnvironmentInfo objInfo = new EnvironmentInfo("none");
		assertEquals("", objInfo.getServerUrl());
		assertEquals(8080, objInfo.getServerPort());
		assertEquals(0, objInfo.getDispalyMode());
	}
}

/*
 * Checks under Robolectric when DexLoader writes its bundled launcher version file over the one in
 * external storage, and when it still allows execution. The test writes a version manifest by hand
 * before each call to isPossibleToExecute, then reads the file back to see whether the bundled
 * copy replaced it. One loader and one folder serve every step, so the steps depend on their
 * order.
 */
package com.bralador.modelexecutor80.SmartTranslator_1920140521.xlib;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class DexLoaderTest {

    /**
     * Shared by external and read. The loader writes its bundled files here too, which lets read()
     * see whether a copy took place.
     */
    private final File dir = new File(Environment.getExternalStorageDirectory(), "bralador/v1");
    private final File version = new File(dir, "smartlauncher_ver.xml");

    private String external(String code, String name) throws IOException {
        dir.mkdirs();
        // Only versionCode and versionName are written. The steps below vary these two values
        // against the bundled file, whose versionCode is 1.
        String xml = "<manifest android:versionCode=\"" + code + "\" android:versionName=\"" + name + "\" />";
        try (FileWriter w = new FileWriter(version)) { w.write(xml); }
        return xml;
    }

    private String read() throws IOException {
        return new String(Files.readAllBytes(version.toPath()));
    }

    @Test
    public void copiesOnlyWhenTheBundledLauncherIsNewer() throws IOException {
        DexLoader loader = new DexLoader(RuntimeEnvironment.getApplication());
        assertTrue("no external launcher yet: the bundled one is copied", loader.isPossibleToExecute());
        assertTrue(read().contains("android:versionCode=\"1\""));

        external("0", "1.0");
        assertTrue(loader.isPossibleToExecute());
        assertTrue(read().contains("android:versionCode=\"1\""));
        assertTrue(new File(dir, "smartlauncher.dex").exists());

        String newer = external("7", "1.5");
        assertTrue(loader.isPossibleToExecute());
        assertEquals(newer, read());

        String equal = external("1", "1.0");
        assertTrue(loader.isPossibleToExecute());
        assertEquals(equal, read());

        // A higher versionCode does not keep the file: with versionName 0.9 it is still replaced,
        // so here the name decides and not the code.
        String older = external("9", "0.9");
        assertTrue(loader.isPossibleToExecute());
        assertNotEquals(older, read());

        // Version 2.0 is kept, as 1.5 was, but unlike 1.5 it makes execution refused.
        String major = external("0", "2.0");
        assertFalse(loader.isPossibleToExecute());
        assertEquals(major, read());
    }
}

package com.bralador.lib.library;

import android.os.Environment;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Folders and files of the launcher on external storage.
 */
public class FileLib {

	/**
	 * External storage + "/" + string launcher_path.
	 */
	public static String getDeployPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
				+ ContextApplication.getInstance().getString(R.string.launcher_path);
	}

	public static String getProjectPath(String strProjectName) {
		return getDeployPath() + "/" + strProjectName;
	}

	/**
	 * The "temp" folder under the deploy path, made when missing.
	 */
	public static File getTempDir() {
		File objDir = new File(getDeployPath(), "temp");
		if (!objDir.exists()) objDir.mkdirs();
		return objDir;
	}

	public static String getTempPath() {
		return getTempDir().getPath();
	}

	/**
	 * The whole file, or null when it cannot be read.
	 */
	public static byte[] getByteArray(File objFile) {
		byte[] arData = new byte[(int) objFile.length()];
		try (DataInputStream objIn = new DataInputStream(new FileInputStream(objFile))) {
			objIn.readFully(arData);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return arData;
	}

	/**
	 * Writes the rest of the stream into the file, replacing its content.
	 */
	public static void writeFile(File objFile, DataInputStream objStream) throws IOException {
		try (OutputStream objOut = new FileOutputStream(objFile)) {
			byte[] arBuf = new byte[8192];
			int nRead;
			while ((nRead = objStream.read(arBuf)) != -1) objOut.write(arBuf, 0, nRead);
		}
	}
}

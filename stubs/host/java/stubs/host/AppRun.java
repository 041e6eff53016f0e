// Stand-in for the device: the README's start. It runs the app in Robolectric against the app server stand-in
// and prints each screen it reaches. Run it with -Dtest=AppRun -Dproject.dir=<project folder>.
package stubs.host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralador.lib.library.FileLib;
import com.bralador.modelexecutor80.SmartTranslator_1920140521.PermissionStartActivity;
import com.bralador.modelexecutor80.SmartTranslator_1920140521.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Properties;

import stubs.server.AppServerStub;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppRun {

	@Test
	public void run() throws Exception {
		Application objApp = RuntimeEnvironment.getApplication();
		shadowOf(objApp).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.WAKE_LOCK",
				"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");

		AppServerStub objServer = AppServerStub.start(0);
		try {
			File objProject = new File(FileLib.getProjectPath(objApp.getString(R.string.project_name)));
			copyFolder(new File(System.getProperty("project.dir", "examples/SmartTranslator")), objProject);
			pointAtServer(new File(objProject, "environment.properties"), objServer.getPort());

			Class<? extends Activity> cls = PermissionStartActivity.class;
			Intent objIntent = new Intent(objApp, cls);
			while (cls != null) {
				Activity objActivity = Robolectric.buildActivity(cls, objIntent).setup().get();
				printScreen(objActivity);
				Thread.sleep(300);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

				objIntent = shadowOf(objActivity).getNextStartedActivity();
				cls = objIntent == null ? null : Class.forName(objIntent.getComponent().getClassName()).asSubclass(Activity.class);
			}
		} finally {
			objServer.stop();
		}
	}

	private static void copyFolder(File objFrom, File objTo) throws IOException {
		objTo.mkdirs();
		for (File objFile : objFrom.listFiles()) {
			File objTarget = new File(objTo, objFile.getName());
			if (objFile.isDirectory())
				copyFolder(objFile, objTarget);
			else
				Files.copy(objFile.toPath(), objTarget.toPath());
		}
	}

	private static void pointAtServer(File objFile, int nPort) throws IOException {
		Properties objProperties = new Properties();
		if (objFile.exists())
			try (FileInputStream objIn = new FileInputStream(objFile)) { objProperties.load(objIn); }
		objProperties.setProperty("ServerUrl", "http://127.0.0.1/");
		objProperties.setProperty("ServerPort", String.valueOf(nPort));
		try (FileOutputStream objOut = new FileOutputStream(objFile)) { objProperties.store(objOut, null); }
	}

	private static void printScreen(Activity objActivity) {
		System.out.println("== " + objActivity.getClass().getName());
		printView(objActivity.getWindow().getDecorView(), "  ");
	}

	private static void printView(View objView, String strIndent) {
		if (objView.getVisibility() != View.VISIBLE)
			return;

		StringBuilder objLine = new StringBuilder(strIndent).append(objView.getClass().getSimpleName());
		if (objView.getId() > 0) {
			try {
				objLine.append(" #").append(objView.getResources().getResourceEntryName(objView.getId()));
			} catch (Exception e) {
				// a framework view without a name
			}
		}
		if (objView instanceof TextView && ((TextView) objView).getText().length() > 0)
			objLine.append(" \"").append(((TextView) objView).getText()).append('"');
		objLine.append(" [").append(objView.getLeft()).append(',').append(objView.getTop()).append(' ')
				.append(objView.getWidth()).append('x').append(objView.getHeight()).append(']');
		System.out.println(objLine);

		if (objView instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) objView).getChildCount(); i++)
				printView(((ViewGroup) objView).getChildAt(i), strIndent + "  ");
	}
}

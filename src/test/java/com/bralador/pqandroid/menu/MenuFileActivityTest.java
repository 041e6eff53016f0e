/*
 * Starts MenuFileActivity with the extras a launcher passes. It then checks the first page, the
 * shared values set during start, and the phone, config and exit buttons. Before each start,
 * launch builds a local project on disk: the properties file, a two-page model written with
 * ModelFileWriter, and a TOP_COMM.db holding one department row. The config dialog is read with
 * SelDepDialogTest's spinners helper.
 */
package com.bralador.pqandroid.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqandroid.login.SelDepDialogTest;
import com.bralador.pqbos.environment.UserInfo;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.toplight.ModelFileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MenuFileActivityTest
{
	/** A local project of two pages (one image, then two), opened with StartActivity's bundle. */
	private MenuFileActivity launch(String strMore) throws Exception
	{
		// strMore is appended to the fixed properties so that one test can add a setting such as
		// UPLUS.
		File objDir = SelDepDialogTest.writeProject("SmartTranslator", "ServerUrl=http://127.0.0.1/\nServerPort=9\nLocalTopcomm=true\n" + strMore);
		// The leading 2 and the per-page counts 1 and 2 match the two pages and their one and two
		// images.
		ModelFileWriter w = new ModelFileWriter(new File(objDir, "SmartTranslator.pqm"), "__CAtom", 105, "__CAttrib", 137, "__CEBookAttrib", 102);
		w.i(2);
		w.i(1).image("img1", 10, 20, 100, 50, -1, "a.png").i(0).i(0);
		w.i(2).image("img2", 0, 0, 10, 10, -1, "b.png").image("img3", 0, 20, 10, 10, -1, "c.png").i(0).i(0);
		w.close();
		SQLiteDatabase objDB = SQLiteDatabase.openOrCreateDatabase(new File(objDir, "TOP_COMM.db"), null);
		objDB.execSQL("CREATE TABLE IF NOT EXISTS TOP_DEP (S01 TEXT, S02 TEXT, S03 TEXT)");
		// Clearing the table first leaves exactly one row, even if the file is still there from an
		// earlier launch.
		objDB.execSQL("DELETE FROM TOP_DEP");
		// The second column, Local One, is the text the department spinner shows for this row.
		objDB.execSQL("INSERT INTO TOP_DEP VALUES ('L1', 'Local One', '0,LOCAL,1,K1')");
		objDB.close();

		Intent objIntent = new Intent(RuntimeEnvironment.getApplication(), MenuFileActivity.class);
		objIntent.putExtra("BKOPENEXECUTOR", true);
		objIntent.putExtra("BKPROJECTNAME", "SmartTranslator");
		objIntent.putExtra("BKAPKEXECUTORVERSION", 1);
		objIntent.putExtra("BKISSTARTLAYOUT", true);
		// setup runs the activity through create, start and resume, so the first page is built
		// when this returns.
		return Robolectric.buildActivity(MenuFileActivity.class, objIntent).setup().get();
	}

	@Test
	public void opensFromStartBundleAndShowsFirstPage() throws Exception
	{
		MenuFileActivity objActivity = launch("");
		ViewGroup objPage = (ViewGroup) objActivity.findViewById(R.id.menu_page);
		// Page 1 holds one atom, page 2 two
		assertEquals(1, objPage.getChildCount());
		// The scale is the screen width in pixels over 480. For example, a 960-pixel-wide screen
		// gives 2.0.
		assertEquals(objActivity.getResources().getDisplayMetrics().widthPixels / 480f, GraphicLib.s_fScale, 0.001f);
		// The post URL is the ServerUrl from the properties with DataService.do? added.
		assertEquals("http://127.0.0.1/DataService.do?", DataService.s_strPostUrl);
		assertSame(objActivity, ContextApplication.getInstance().getActivityContext());
	}

	@Test
	public void menuBarPhoneConfigAndExit() throws Exception
	{
		MenuFileActivity objActivity = launch("");

		objActivity.findViewById(R.id.Button_phone).performClick();
		Intent objDial = shadowOf(objActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, objDial.getAction());
		// The phone button only opens the dialer. In this project it does so with an empty tel:
		// URI.
		assertEquals("tel:", objDial.getDataString());

		// The project is local: the departments come from its TOP_COMM database
		objActivity.findViewById(R.id.Button_config).performClick();
		AlertDialog objDialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(objDialog.isShowing());
		List<Spinner> lstSpin = SelDepDialogTest.spinners(objDialog.getWindow().getDecorView(), new ArrayList<Spinner>());
		// Two entries: the placeholder and the single TOP_DEP row.
		assertEquals(2, lstSpin.get(0).getCount());
		assertEquals("Local One", lstSpin.get(0).getItemAtPosition(1).toString());

		objActivity.findViewById(R.id.Button_exit).performClick();
		assertTrue(objActivity.isFinishing());
	}

	@Test
	public void projectSettingTurnsOnTheDepartmentKeyAsModuleKey() throws Exception
	{
		launch("UPLUS=true\n");
		// The UPLUS=true line in the properties is read during start and shows up in UserInfo's
		// flag.
		assertTrue(UserInfo.getisUPLUS());
	}
}

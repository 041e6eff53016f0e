/*
 * Drives SelDepDialog against an AppServerStub to check three things: which departments its
 * spinners list, which entry they start on, and what OK and Cancel do to the list shared through
 * UserInfo. show writes the project file and points DataService at the given port before it builds
 * the dialog. spinners walks a view tree and collects every Spinner in it. Both helpers are public
 * static, and MenuFileActivityTest reuses them. Events sent to the select listener collect in
 * m_lstEvents for counting.
 */
package com.bralador.pqandroid.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.environment.UserInfo;
import com.bralador.pqbos.model.SelectEvent;
import com.bralador.pqbos.model.SelectEventListener;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.service.HttpSSLClient;
import com.bralador.pqcore.define.DeptInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import stubs.server.AppServerStub;

@RunWith(RobolectricTestRunner.class)
public class SelDepDialogTest
{
	/**
	 * An instance field, so each test method starts with an empty list. The counts of 0 and 1
	 * below rely on this.
	 */
	private final List<SelectEvent> m_lstEvents = new ArrayList<SelectEvent>();

	/** Shows the dialog for the project (server on nPort) over the saved list; returns it. */
	private AlertDialog show(int nPort, ArrayList<DeptInfo> alSaved) throws Exception
	{
		// The project's environment.properties names the same port that DataService is given on
		// the next line.
		writeProject("seldep", "ServerUrl=http://127.0.0.1/\nServerPort=" + nPort + "\n");
		DataService.initDataService(new HttpSSLClient(nPort, nPort + 1), "http://127.0.0.1/DataService.do?", nPort, nPort + 1, false);
		Activity objActivity = Robolectric.buildActivity(Activity.class).setup().get();
		SelDepDialog objDialog = new SelDepDialog(objActivity, new EnvironmentInfo("seldep"));
		objDialog.setDeptInfo(alSaved);
		objDialog.setSelectEventListner(new SelectEventListener()
		{
			public void selectEventOccured(SelectEvent objEvent)
			{
				m_lstEvents.add(objEvent);
			}
		});
		objDialog.showDialog();
		// The dialog is taken from Robolectric's record of the latest shown AlertDialog, not from
		// SelDepDialog. showDialog must therefore have shown it by this point.
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Makes the project folder with its environment.properties. */
	public static File writeProject(String strName, String strProperties) throws Exception
	{
		File objDir = new File(FileLib.getProjectPath(strName));
		objDir.mkdirs();
		try (FileWriter objOut = new FileWriter(new File(objDir, "environment.properties")))
		{
			objOut.write(strProperties);
		}
		return objDir;
	}

	/**
	 * Searches depth first in child order, so index 0 is the first spinner in the layout. lstFound
	 * is filled in place and returned, so every recursive call adds to the same list.
	 */
	public static List<Spinner> spinners(View objView, List<Spinner> lstFound)
	{
		if( objView instanceof Spinner )
			lstFound.add((Spinner) objView);
		else if( objView instanceof ViewGroup )
			for( int i = 0; i < ((ViewGroup) objView).getChildCount(); i++ )
				spinners(((ViewGroup) objView).getChildAt(i), lstFound);
		return lstFound;
	}

	@Test
	public void listsServerDepartmentsStartsOnSavedAndOkSavesCancelKeeps() throws Exception
	{
		AppServerStub objServer = AppServerStub.start(0);
		try
		{
			ArrayList<DeptInfo> alSaved = new ArrayList<DeptInfo>();
			alSaved.add(new DeptInfo("20000", "Sales", "SALES", "M20000", 1));
			// UserInfo holds the same list object the dialog receives. assertSame can then show
			// that OK and Cancel edit it in place and never replace it.
			UserInfo.setDepInfoArray(alSaved);

			// Cancel: the choice made in the spinner is not kept
			AlertDialog objDialog = show(objServer.getPort(), alSaved);
			// Three spinners are found. The first holds the placeholder plus the server's two
			// departments: Head Office at 1 and Sales at 2. It starts on 2, the saved Sales entry.
			List<Spinner> lstSpin = spinners(objDialog.getWindow().getDecorView(), new ArrayList<Spinner>());
			assertEquals(3, lstSpin.size());
			assertEquals(3, lstSpin.get(0).getCount());
			assertEquals("(no department)", lstSpin.get(0).getItemAtPosition(0).toString());
			DeptInfo objSales = (DeptInfo) lstSpin.get(0).getItemAtPosition(2);
			assertEquals("20000|Sales|M20000", objSales.getDeptCode() + "|" + objSales.getDepName() + "|" + objSales.getModuleKey());
			assertEquals(2, lstSpin.get(0).getSelectedItemPosition());
			assertEquals(0, lstSpin.get(1).getSelectedItemPosition());
			// Moving to Head Office and then cancelling must leave alSaved with only Sales and
			// must send no event.
			lstSpin.get(0).setSelection(1);
			objDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			// Runs work posted to the main looper by the button before anything is checked.
			ShadowLooper.idleMainLooper();
			assertSame(alSaved, UserInfo.getDepInfoArray());
			assertEquals(1, alSaved.size());
			assertEquals("20000", alSaved.get(0).getDeptCode());
			assertEquals(0, m_lstEvents.size());

			// OK: spinner 2 picks Head Office through its choice list, spinner 3 stays on the placeholder
			objDialog = show(objServer.getPort(), alSaved);
			lstSpin = spinners(objDialog.getWindow().getDecorView(), new ArrayList<Spinner>());
			assertEquals(2, lstSpin.get(0).getSelectedItemPosition());
			// Clicking the spinner opens a choice dialog titled Department. Item 1 is Head Office,
			// because item 0 is the placeholder.
			lstSpin.get(1).performClick();
			ShadowAlertDialog objChoice = org.robolectric.Shadows.shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog());
			assertEquals("Department", objChoice.getTitle().toString());
			objChoice.clickOnItem(1);
			assertEquals(1, lstSpin.get(1).getSelectedItemPosition());
			objDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
			// OK appends the non-placeholder choices in spinner order after Sales: Head Office
			// (10000) from the second spinner, nothing from the third. It sends exactly one event.
			assertEquals(2, alSaved.size());
			assertEquals("20000", alSaved.get(0).getDeptCode());
			assertEquals("10000", alSaved.get(1).getDeptCode());
			assertSame(alSaved, UserInfo.getDepInfoArray());
			assertEquals(1, m_lstEvents.size());
		}
		finally
		{
			objServer.stop();
		}
	}

	@Test
	public void serverFailureShowsToastAndOnlyPlaceholder() throws Exception
	{
		AppServerStub objServer = AppServerStub.start(0);
		int nPort = objServer.getPort();
		// The port is taken from a started server that is then stopped, so nothing answers and the
		// department request fails.
		objServer.stop();

		AlertDialog objDialog = show(nPort, new ArrayList<DeptInfo>());
		ShadowLooper.idleMainLooper();
		assertEquals(objDialog.getContext().getString(com.bralador.pqandroid.R.string.msg_mobileservice_1), ShadowToast.getTextOfLatestToast());
		List<Spinner> lstSpin = spinners(objDialog.getWindow().getDecorView(), new ArrayList<Spinner>());
		// After the failure the first spinner holds only the placeholder, and the third stays on
		// it.
		assertEquals(1, lstSpin.get(0).getCount());
		assertEquals(0, lstSpin.get(2).getSelectedItemPosition());
	}
}

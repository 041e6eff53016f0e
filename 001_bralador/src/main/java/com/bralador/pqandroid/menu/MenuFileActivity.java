package com.bralador.pqandroid.menu;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.login.SelDepDialog;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.environment.UserInfo;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.service.HttpSSLClient;
import com.bralador.pqbos.service.LocalDBService;
import com.bralador.pqbos.toplight.LightJDoc;

/**
 * The launcher's start, opened by the executor: sets up the project's environment and data
 * service, shows the menu bar and the first page of the project's model.
 */
public class MenuFileActivity extends BaseMenuActivity
{
	// Design size of the models (model units); the display scales it to the screen.
	public static final int MODEL_WIDTH = 480;
	public static final int MODEL_HEIGHT = 800;

	private String m_strProjectName = null;
	private LightJDoc m_objDocument = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Bundle objBundle = getIntent().getExtras();
		if( objBundle != null )
		{
			m_strProjectName = objBundle.getString("BKPROJECTNAME");
		}

		DisplayMetrics objMetrics = getResources().getDisplayMetrics();
		GraphicLib.init(objMetrics, MODEL_WIDTH, MODEL_HEIGHT);

		EnvironmentInfo objEnvironmentInfo = new EnvironmentInfo(m_strProjectName);
		UserInfo.setisUPLUS(objEnvironmentInfo.isUPLUS());
		String strProjectPath = FileLib.getProjectPath(m_strProjectName);
		String strModelPath = strProjectPath + "/" + m_strProjectName + ".pqm";

		DataService.initDataService(new HttpSSLClient(objEnvironmentInfo.getServerPort(), objEnvironmentInfo.getSSLPort()),
				objEnvironmentInfo.getDataServiceUrl(), objEnvironmentInfo.getServerPort(), objEnvironmentInfo.getSSLPort(), false);
		// The local TOP_COMM database; opened on first use
		DataService.setLocalService(new LocalDBService(strProjectPath + "/TOP_COMM.db"));
		DataService.setModelInfo(strModelPath);

		setContentView(R.layout.menu_file_layout);
		createMenuBarManager(objEnvironmentInfo);

		m_objDocument = new LightJDoc(this, strModelPath, objEnvironmentInfo);
		DataService.setLightJDoc(m_objDocument);
		m_objDocument.open((ViewGroup) findViewById(R.id.menu_page));
	}

	/**
	 * The config button: choose the departments the data requests go to.
	 */
	@Override
	public void setEnvironment()
	{
		SelDepDialog objDialog = new SelDepDialog(this, getEnvironmentInfo());
		objDialog.setDeptInfo(UserInfo.getDepInfoArray());
		objDialog.showDialog();
	}

	@Override
	protected void onDestroy()
	{
		m_objDocument.onDestroy();
		super.onDestroy();
	}
}

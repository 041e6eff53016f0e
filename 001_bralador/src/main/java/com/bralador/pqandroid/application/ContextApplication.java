package com.bralador.pqandroid.application;

import android.app.Application;
import android.content.Context;

/**
 * The application object: gives the services its resources and the launcher activity created last.
 */
public class ContextApplication extends Application {

	private static ContextApplication s_objInstance;

	private Context m_objActivityContext;

	@Override
	public void onCreate() {
		super.onCreate();
		s_objInstance = this;
	}

	public static ContextApplication getInstance() {
		return s_objInstance;
	}

	public Context getActivityContext() {
		return m_objActivityContext;
	}

	public void setActivityContext(Context objContext) {
		m_objActivityContext = objContext;
	}
}

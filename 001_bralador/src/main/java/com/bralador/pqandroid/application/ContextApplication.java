package com.bralador.pqandroid.application;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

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
		// Push notifications name the package as their channel, which shows from Android O only once registered.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
					new NotificationChannel(getPackageName(), getApplicationInfo().loadLabel(getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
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

package com.bralador.pqandroid.model.normal;

import android.app.Activity;
import android.os.Bundle;

import com.bralador.pqandroid.application.ContextApplication;

/**
 * Base of the launcher's activities: the activity in front is the one the services use as their
 * context (dialogs, toasts, resources).
 */
public class SuperActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ContextApplication.getInstance().setActivityContext(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		ContextApplication.getInstance().setActivityContext(this);
	}

	@Override
	protected void onDestroy()
	{
		// A finished activity can show nothing, so do not leave it as the context.
		if( ContextApplication.getInstance().getActivityContext() == this )
		{
			ContextApplication.getInstance().setActivityContext(null);
		}
		super.onDestroy();
	}
}

package com.bralador.pqandroid.model.normal;

import android.app.Activity;
import android.os.Bundle;

import com.bralador.pqandroid.application.ContextApplication;

/**
 * Base of the launcher's activities: on creation it becomes the activity the services use as
 * their context.
 */
public class SuperActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ContextApplication.getInstance().setActivityContext(this);
	}
}

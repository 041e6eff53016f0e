package com.bralador.pqbos.model.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListAdapter;
import android.widget.Spinner;

/**
 * A spinner whose view may be made from the application context: its choice list opens as a
 * dialog over the given activity, with the prompt as title.
 */
public class AlertSpinner extends Spinner
{
	private Activity m_objActivity = null;

	public AlertSpinner(Context objContext, Activity objActivity)
	{
		super(objContext);
		m_objActivity = objActivity;
	}

	@Override
	public boolean performClick()
	{
		AlertDialog.Builder objBuilder = new AlertDialog.Builder(m_objActivity);
		objBuilder.setTitle(getPrompt());
		objBuilder.setSingleChoiceItems((ListAdapter) getAdapter(), getSelectedItemPosition(), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int nWhich)
			{
				setSelection(nWhich);
				dialog.dismiss();
			}
		});
		objBuilder.show();
		return true;
	}
}

package com.bralador.pqbos.model.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The launcher's alert dialogs, made through its Builder.
 */
public class AlertDialogEx
{
	public static class Builder extends AlertDialog.Builder
	{
		public Builder(Context objContext)
		{
			super(objContext);
		}
	}
}

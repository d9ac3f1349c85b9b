package com.fenreria.android.remote.activity.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A confirm dialog: OK runs the caller's action, cancel only closes it.
 */
public class DialogUtils {

	public interface OnAlertDlgSureBtn {
		public void OnSureBtn();
	}

	public static void showChoiceAlertDlg(Context context, String title, String message, final OnAlertDlgSureBtn sureBtn) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						sureBtn.OnSureBtn();
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}
}

/*
 * Click handler that sends a false alert response, then dismisses the dialog.
 */
package com.JalreVex.Platform.Kod;

import android.content.DialogInterface;

import com.JalreVex.Android.AlertDialogResponse;

final class ExitCancelListener implements DialogInterface.OnClickListener {
	public void onClick(DialogInterface dialog, int id) {
		new AlertDialogResponse(false).send();
		dialog.dismiss();
	}
}

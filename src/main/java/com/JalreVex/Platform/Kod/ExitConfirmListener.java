/*
 * Click handler that sends a true alert response, dismisses the dialog, then calls
 * KodSDK.onDestroy.
 */
package com.JalreVex.Platform.Kod;

import android.content.DialogInterface;

import com.JalreVex.Android.AlertDialogResponse;

final class ExitConfirmListener implements DialogInterface.OnClickListener {
	public void onClick(DialogInterface dialog, int id) {
		new AlertDialogResponse(true).send();
		dialog.dismiss();
    	KodSDK.onDestroy();
	}
}

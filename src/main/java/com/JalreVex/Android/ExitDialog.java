/*
 * Shows a two-button alert on Unity's current activity and reports the choice through
 * AlertDialogResponse, true for the positive button and false for the negative one. show can be
 * called from any thread because the dialog is built inside a Runnable posted to the UI thread.
 */
package com.JalreVex.Android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class ExitDialog {

	public static void show(final String title, final String message, final String okText, final String cancelText) {

		Log.v("ExitDialog", String.format("show %s %s %s %s", title, message, okText, cancelText));

		// Carries the four strings into the Runnable, which runs later on the UI thread.
		class RunnableExt implements Runnable
		{
			String title;
			String message;
			String okText;
			String cancelText;
			RunnableExt(String t, String m, String o, String c)
			{
				title = t;
				message = m;
				okText = o;
				cancelText = c;
			}
			public void run()
			{
				Log.v("ExitDialog", String.format("Do show %s %s %s %s", title, message, okText, cancelText));
				AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity);

				// A null argument leaves that part out. For example, a null cancelText gives a
				// dialog with one button.
				if (title != null)
					builder.setTitle(title);
				if (message != null)
					builder.setMessage(message);
				if (okText != null) {
					builder.setPositiveButton(okText,
						new DialogInterface.OnClickListener() {
							// 单击确定按钮
							public void onClick(DialogInterface dialog, int id) {
								new AlertDialogResponse(true).send();
								dialog.dismiss();
							}
						});
				}

				if (cancelText != null) {
					builder.setNegativeButton(cancelText,
						new DialogInterface.OnClickListener() {
							// 单击取消按钮返回
							public void onClick(DialogInterface dialog, int id) {
								new AlertDialogResponse(false).send();
								dialog.dismiss();
							}
						});
				}

				builder.show();
			}
		}
		UnityPlayer.currentActivity.runOnUiThread(new RunnableExt(title, message, okText, cancelText));
	}
}

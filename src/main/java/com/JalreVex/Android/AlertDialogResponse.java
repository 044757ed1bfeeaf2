/*
 * Sends the C# side the player's dialog answer as one parameter, "true" or "false".
 */
package com.JalreVex.Android;

public class AlertDialogResponse extends UnityProtocalBase {

	public AlertDialogResponse(boolean ok) {
		callWrapper.addParameter(String.valueOf(ok));
	}

	@Override
	public String getMethodName() {
		return "AlertDialogResponse";
	}
}

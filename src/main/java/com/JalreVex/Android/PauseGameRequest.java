/*
 * Asks the C# side to pause the game, sending an empty parameter array.
 */
package com.JalreVex.Android;

public class PauseGameRequest extends UnityProtocalBase {

	@Override
	public String getMethodName() {
		return "PauseGameRequest";
	}
}

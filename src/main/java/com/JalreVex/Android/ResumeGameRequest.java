/*
 * Asks the C# side to resume the game, sending an empty parameter array.
 */
package com.JalreVex.Android;

public class ResumeGameRequest extends UnityProtocalBase {

	@Override
	public String getMethodName() {
		return "ResumeGameRequest";
	}
}

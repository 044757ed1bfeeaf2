package com.JalreVex.Android;

import org.json.JSONArray;

import com.unity3d.player.UnityPlayer;

/**
 * One message to the game's C# side: the receiver's method is getMethodName(), its one string
 * argument the parameters added to callWrapper, in order, as a JSON array.
 */
public abstract class UnityProtocalBase {

	private static final String RECEIVER = "JalreVexAndroid";

	protected final CallWrapper callWrapper = new CallWrapper();

	public abstract String getMethodName();

	public void send() {
		UnityPlayer.UnitySendMessage(RECEIVER, getMethodName(), callWrapper.parameters.toString());
	}

	public static class CallWrapper {
		private final JSONArray parameters = new JSONArray();

		public void addParameter(String value) {
			parameters.put(value);
		}

		public void addParameter(int value) {
			parameters.put(value);
		}
	}
}

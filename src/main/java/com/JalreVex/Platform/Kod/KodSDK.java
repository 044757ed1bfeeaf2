/*
 * A static bridge that lets a Unity game drive the GameProxy channel SDK. The lifecycle methods
 * pass UnityPlayer.currentActivity on to GameProxy, and onCreate also registers a user listener
 * that relays login and logout through the Kod_*_CallBack objects. login, logout, pay, exit and
 * upLoadGameData post their work to the UI thread. pay first posts order data to the payment
 * server; PayHttpHandler then takes the returned orderId and calls GameProxy.pay. exit lets
 * GameProxy handle quitting, and falls back to a local AlertDialog when the SDK offers no exit UI.
 */
package com.JalreVex.Platform.Kod;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.JalreVex.Android.GetMetadataValueUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.unity3d.player.UnityPlayer;
import com.torberio.game.proxy.GameProxy;
import com.torberio.game.proxy.XMExitCallback;
import com.torberio.game.proxy.XMUser;
import com.torberio.game.proxy.XMUserListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class KodSDK {

	public static final String LOG = "KodSDK";
	/**
	 * Package-private so that PayHttpHandler can pass it to GameProxy.pay as the address the
	 * payment platform notifies.
	 */
	static final String CALLBACKURL = "http://pay.op.paysvc.example:22030";  // 支付平台的callBackUri
	/**
	 * PayRunnableExt posts the order parameters here, and PayHttpHandler expects a JSON reply
	 * holding "status" and "orderId".
	 */
	private static final String CREATEORDERURL = "http://pay.op.paysvc.example:22040?opcode=1";  // 支付平台的createOrder
	
	/**
	 * applicationInit runs before onCreate, and the listener is registered last, so it is in place
	 * before any later login() or logout() call.
	 */
	public static void onCreate(){
		GameProxy.getInstance().applicationInit(UnityPlayer.currentActivity);
		GameProxy.getInstance().onCreate(UnityPlayer.currentActivity);
		loginAndLogoutCallBack();
	}
	
	public static void onStop(){
		GameProxy.getInstance().onStop(UnityPlayer.currentActivity);
	}
	
	/**
	 * Ends the app: SDK teardown, then finish(), then the process is killed, so nothing after this
	 * call runs. It is reached from the SDK exit callback and from the exit dialog.
	 */
	public static void onDestroy(){
		GameProxy.getInstance().onDestroy(UnityPlayer.currentActivity);
		GameProxy.getInstance().applicationDestroy(UnityPlayer.currentActivity);
		UnityPlayer.currentActivity.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	public static void onResume(){
		GameProxy.getInstance().onResume(UnityPlayer.currentActivity);
	}
	
	public static void onPause(){
		GameProxy.getInstance().onPause(UnityPlayer.currentActivity);
	}
	
	public static void onRestart(){
		GameProxy.getInstance().onRestart(UnityPlayer.currentActivity);
	}
	
	public static void onNewIntent(Intent intent){
		GameProxy.getInstance().onNewIntent(intent);
	}
	
	public static void onActivityResult(int requestCode, int resultCode, Intent data){
		GameProxy.getInstance().onActivityResult(UnityPlayer.currentActivity, requestCode, resultCode, data);
	}
	
	/**
	 * Login results arrive here asynchronously rather than as a return value of login(). Success
	 * and logout are forwarded to the game; failure is only logged.
	 */
	public static void loginAndLogoutCallBack(){
		GameProxy.getInstance().setUserListener(UnityPlayer.currentActivity, new XMUserListener() {
			
			@Override
			public void onLoginSuccess(XMUser user, Object customParams) {
				String channelID = user.getChannelID();
				String username = user.getUsername();
				// A null or empty name becomes a single space, so Kod_Login_CallBack always gets a
				// non-empty string; for example "" becomes " ".
				if (username == null || username.length() == 0) username=" ";
					
				String userID = user.getUserID();
				String token = user.getToken();
				String productCode = user.getProductCode();
				String channelUserId = user.getChannelUserId();
				String channelLabel = user.getChannelLabel();
				// The manifest value KOD_CHANNEL_ID is read with "20000" as the fallback argument.
				// A non-numeric value makes parseInt throw NumberFormatException inside this
				// callback.
				int kodChannelID = Integer.parseInt(GetMetadataValueUtils.getMetaDataValue("KOD_CHANNEL_ID", "20000"));
				Log.d(LOG, String.format("onLoginSuccess channelID=%s username=%s userID=%s token=%s productCode=%s channelUserId=%s channelLabel=%s kodChannelID=%s", 
						channelID, username, userID, token, productCode, channelUserId, channelLabel, kodChannelID));
				new Kod_Login_CallBack(username, userID, channelUserId, token, productCode, channelLabel, channelID, kodChannelID).send();
			}
			
			@Override
			public void onLoginFailed(String reason, Object customParams) {
				Log.d(LOG, "onLoginFailed reason: " + reason);
			}
			
			@Override
			public void onLogout(Object customParams) {
				Log.d(LOG, "onLogout callback");
				new Kod_Logout_CallBack().send();
			}
		});
	}
	
	/**
	 * Makes no SDK calls and only notifies the game; the SDK itself is set up in onCreate.
	 */
	public static void initialize() {
		Log.e(LOG, "initialize");
		new Kod_Initialize_CallBack().send();
	}

	/**
	 * Returns at once; the outcome comes through the listener set in loginAndLogoutCallBack.
	 */
	public static void login() {
		Log.e(LOG, "login");
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {		
			@Override
			public void run() {
				GameProxy.getInstance().login(UnityPlayer.currentActivity, "Gamestudio login");
			}
	    });
	}

	/**
	 * Returns at once; the SDK reports the logout through onLogout in the registered listener.
	 */
	public static void logout() {
		Log.e(LOG, "logout");

		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				GameProxy.getInstance().logout(UnityPlayer.currentActivity, "Gamestudio logout");
			}
		});
	}
	
	/**
	 * Only serverType, playerId, areaId, goodsInfoId, rmb and channelUserId go to the order
	 * server. total, unitName and count are held in the runnable until the orderId comes back, and
	 * are then passed to GameProxy.pay.
	 */
	public static void pay(int serverType,long playerId,int areaId,
			               String goodsInfoId,int rmb,String channelUserId,
			               int total, String unitName, int count) {
		UnityPlayer.currentActivity.runOnUiThread(new PayRunnableExt(serverType,playerId,areaId,goodsInfoId,rmb,channelUserId,total,unitName,count));
	}
	
	public static void exit(String title, String message, String okText, String cancelText) {
		UnityPlayer.currentActivity.runOnUiThread(new ExitRunnableExt(title, message, okText, cancelText));
	}
	
	/**
	 * The arguments are copied into the anonymous Runnable through init(), which returns the
	 * runnable itself. Its fields shadow the parameters, so run() reads the copied values.
	 */
	public static void upLoadGameData(final int _id, final long roleId, 
			final String roleName, final int roleLevel, int zoneId,
			final String zoneName, int balance, int vip, String partyName) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				
			private int _id;
			private long roleId;
			private String roleName;
			private int roleLevel;
			private int zoneId;
			private String zoneName;
			private int balance;
			private int vip;
			private String partyName;
				
			public Runnable init(int _id, long roleId, String roleName, int roleLevel,
					int zoneId, String zoneName, int balance, int vip, String partyName) {
				this._id = _id;
				this.roleId = roleId;
				this.roleName = roleName;
				this.roleLevel = roleLevel;
				this.zoneId = zoneId;
				this.zoneName = zoneName;
				this.balance = balance;
				this.vip = vip;
				this.partyName = partyName;
				return this;
			}
				
			@Override
			public void run() {
				Log.d(LOG, String.format("upLoadData _id=%s roleId=%s roleName=%s roleLevel=%s zoneId=%s zoneName=%s balance=%s vip=%s partyName=%s", _id, roleId, roleName, roleLevel, zoneId, zoneName, balance, vip, partyName));
				String id;
				// Maps the numeric event to the SDK key: 1 gives enterServer, 2 gives createRole,
				// and 3 or any other value gives levelUp (for example, 7 gives "levelUp").
				switch (_id) {
					case 1:
						id = "enterServer";
						break;
					case 2:
						id = "createRole";
						break;
					case 3:
						id = "levelUp";
						break;
					default:
						id = "levelUp";
						break;
				}
				 
				// Numbers become strings through "" + value. A null partyName is replaced by a
				// fixed placeholder text before the map is turned into JSON.
				Map<String, String> datas = new HashMap<String, String>();
				datas.put("_id", id);
				datas.put("roleId", "" + this.roleId);
				datas.put("roleName", this.roleName);
				datas.put("roleLevel", "" + this.roleLevel);
				datas.put("zoneId", "" + this.zoneId);
				datas.put("zoneName", this.zoneName);
				datas.put("balance", "" + this.balance);
				datas.put("vip", "" + this.vip);
				datas.put("partyName", partyName == null?"无帮派":partyName);
		
				JSONObject obj = new JSONObject(datas);
				// The SDK receives the role data as one JSON string.
				GameProxy.getInstance().setExtData(UnityPlayer.currentActivity, obj.toString());
			}
		}.init(_id, roleId, roleName, roleLevel, zoneId, zoneName, balance, vip, partyName));
	}
	
	public static void showCallCenter(String authIPForClient,
			String authPortForClient, int areaId, long playerId) {
	}
	
	/**
	 * Only the non-null parts are added, so a null okText or cancelText leaves that button out.
	 * Building the dialog needs the UI thread, and ExitRunnableExt calls this from inside the SDK
	 * exit callback.
	 */
	public static void show(String title, String message, String okText , String cancelText) {
		Log.e(LOG, String.format("Do show %s %s %s %s", title, message, okText, cancelText));
		AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity);
		if(null != title) builder.setTitle(title);
		if(null != message) builder.setMessage(message);
		if(null != okText) builder.setPositiveButton(okText, new ExitConfirmListener());
		if(null != cancelText) builder.setNegativeButton(cancelText, new ExitCancelListener());
		builder.show();
	}
	
	// confirms the exit dialog and shuts the game down
	private static class OkListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			KodSDK.onDestroy();
		}
	}
	
	// dismisses the exit dialog and keeps playing
	private static class CancelListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}
	
	// creates an order on the payment server; the response handler then starts the SDK payment
	static class PayRunnableExt implements Runnable {
		int serverType;
		long playerId;
		int areaId;
		String goodsInfoId;
		/**
		 * Sent to the order server. total is the amount later given to GameProxy.pay, and nothing
		 * here checks that the two agree.
		 */
		int rmb;
		String channelUserId;
		int total;
		String unitName;
		int count;

		PayRunnableExt(int serverType, long playerId, int areaId, String goodsInfoId, int rmb,
				String channelUserId, int total, String unitName, int count) {
			this.serverType = serverType;
			this.playerId = playerId;
			this.areaId = areaId;
			this.goodsInfoId = goodsInfoId;
			this.rmb = rmb;
			this.channelUserId = channelUserId;
			this.total = total;
			this.unitName = unitName;
			this.count = count;
		}

		@Override
		public void run() {
			// RequestParams carries every value as a string, so the numbers are converted with ""
			// + value.
			RequestParams params = new RequestParams();
			params.put("serverType", "" + serverType);
			params.put("playerId", "" + playerId);
			params.put("areaId", "" + areaId);
			params.put("goodsInfoId", goodsInfoId);
			params.put("rmb", "" + rmb);
			params.put("channelUserId", channelUserId);
			// The POST is asynchronous. PayHttpHandler keeps this runnable so it can read total,
			// unitName and count when the response comes back.
			new AsyncHttpClient().post(CREATEORDERURL, params, new PayHttpHandler(this));
		}
	}
	
	/**
	 * Holds the dialog texts so the fallback dialog can be built if the SDK has no exit screen of
	 * its own.
	 */
	static class ExitRunnableExt implements Runnable{
		String title;
		String message;
		String okText;
		String cancelText;

		public ExitRunnableExt(String title, String message, String okText, String cancelText) {
			this.title = title;
			this.message = message;
			this.okText = okText;
			this.cancelText = cancelText;
		}

		@Override
		public void run() {
			// There are two outcomes. With no SDK exit UI, the local dialog from show() is used;
			// if the SDK confirms the exit, the app is torn down through onDestroy.
			GameProxy.getInstance().exit(UnityPlayer.currentActivity, new XMExitCallback() {
				@Override
				public void onNo3rdExiterProvide() {
					Log.d(LOG, "exit onNo3rdExiterProvide");
					KodSDK.show(title, message, okText, cancelText);
				}
				
				@Override
				public void onExit() {
					Log.d(LOG, "exit onExit");
			        KodSDK.onDestroy();
				}
			});
		}
	}	
}

/*
 * Connects the host activity's lifecycle to the Baidu game SDK. applicationInit reads config
 * values, applies the old DK settings when dkAppId is nonzero, then initializes BDGameSDK. On
 * result code 0 it sets isInited, posts a delayed message whose handler fetches the announcement,
 * and registers account-switch and session-invalid listeners that pass logouts to
 * XMUserManagerImpl. onCreate builds the analytics and ad-page objects that onResume, onPause,
 * onStop and onDestroy then forward to, so onCreate must run before those calls.
 */
package com.torberio.game.proxy;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.baidu.gamesdk.ActivityAdPage;
import com.baidu.gamesdk.ActivityAnalytics;
import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.torberio.game.proxy.util.LogUtils;

/**
 * @description 活动存根实现类
 */
public class XMActivityStubImpl extends XMStatActivityStub {
	/**
	 * Static and public; set true on init code 0 and false on -10, while any other code leaves it
	 * unchanged.
	 */
	public static boolean isInited = false;
	private ActivityAnalytics mActivityAnalytics;
	private ActivityAdPage mActivityAdPage;

	/**
	 * Stored before initBDGameSDK runs so the handler can fetch the announcement later with this
	 * activity.
	 */
	private Activity context;
	
	@Override
	public void applicationInit(Activity context) {
		super.applicationInit(context);
		this.context=context;
		//百度游戏渠道初始化
		
		//dkSdk 初始化
		String dkAppId=XMUtils.getXMConfig(context, "dkAppId");
		String dkAppKey=XMUtils.getXMConfig(context, "dkAppKey");
		
		// Integer.valueOf throws NumberFormatException for a null or non-numeric value; a value of
		// "0" skips the old DK compatibility settings.
		if(Integer.valueOf(dkAppId)!=0){
			BDGameSDK.oldDKSdkSetting(dkAppId, dkAppKey);  //完成老版本多酷SDK的兼容获取参数
		}
		
		LogUtils.i("dkAppId is "+dkAppId);
		
		
		initBDGameSDK(context);
	}
	
	@Override
	public void onCreate(Activity context) {
		super.onCreate(context);
		LogUtils.i("~~~~onCreate");
		initAdActivity(context);
	}
	
	@Override
	public void onResume(Activity context) {
		super.onResume(context);
		LogUtils.i("~~~~onResume");
		// Both fields stay null until onCreate calls initAdActivity, so a resume before onCreate
		// would throw NullPointerException.
		mActivityAnalytics.onResume();
		mActivityAdPage.onResume();
	}

	@Override
	public void onPause(Activity context) {
		super.onPause(context);
		LogUtils.i("~~~~onPause");
		mActivityAdPage.onPause();
		mActivityAnalytics.onPause();
	}
	
	@Override
	public void onStop(Activity context) {
		super.onStop(context);
		LogUtils.i("~~~~onStop");
		mActivityAdPage.onStop();
	}

	
	@Override
	public void onDestroy(Activity context) {
		super.onDestroy(context);
		mActivityAdPage.onDestroy();
	}
	
	@Override
	public void applicationDestroy(Activity activity) {
		super.applicationDestroy(activity);
		BDGameSDK.closeFloatView(activity);
		BDGameSDK.destroy();
	}
	
	/**
	 * handleMessage ignores msg.what, so any message posted here, including the 10000 sent after
	 * init, triggers the announcement fetch.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			BDGameSDK.getAnnouncementInfo(context);
		}
	};
	
	//从配置读取分配给游戏的APPID及APPKEY,并按配置设置横竖屏
	private void initBDGameSDK(Activity context){
		// A missing or non-numeric AppId throws NumberFormatException here, before the SDK is
		// initialized.
		int appId=Integer.valueOf(XMUtils.getXMConfig(context, "AppId"));
		String appKey=XMUtils.getXMConfig(context, "AppKey");
		
		LogUtils.i("AppId is "+appId);

		// Boolean.valueOf gives true only for "true" in any letter case, so a missing or other
		// value selects portrait.
		boolean isLandscape= Boolean.valueOf(XMUtils.getXMConfig(context, "isLandscape"));
		
		BDGameSDKSetting.Orientation orientation = isLandscape?BDGameSDKSetting.Orientation.LANDSCAPE:BDGameSDKSetting.Orientation.PORTRAIT;
		BDGameSDKSetting setting = new BDGameSDKSetting();
		setting.setAppID(appId);
		setting.setAppKey(appKey);
		setting.setDomain(BDGameSDKSetting.Domain.RELEASE);
		//设置横竖屏
		setting.setOrientation(orientation);
		BDGameSDK.init(context, setting, new IResponse<Void>() {
			@Override
			public void onResponse(int resultCode, String resultDesc, Void extraData) {
				switch (resultCode) {
					// 初始化成功
					case 0:
						// Only this success path posts the announcement message with a 2000 ms
						// delay (2 * 1000) and registers the listeners; a failed init leaves both
						// undone.
						isInited = true;
						// 展示公告
						handler.sendEmptyMessageDelayed(10000, 2 * 1000);

						setCallbackListener(context);
						break;
					case -10:
						isInited = false;
						break;
				}
			}
		});
	}
	
	private void setCallbackListener(final Activity context) {
		setSuspendWindowChangeAccountListener(context);
		setSessionInvalidListener();
	}
	
	// 设置切换帐号监听
	// 调用切换帐号接口,玩家操作后,SDK将处理结果返回接入方,接入方处理登出后的跳转行为 
	private  void setSuspendWindowChangeAccountListener(final Activity context) {
		BDGameSDK.setSuspendWindowChangeAccountListener(new IResponse<Void>() {
			@Override
			public void onResponse(int resultCode, String resultDesc,
					Void extraData) {
				// Codes 0 (switched account) and -21 (anonymous account) both log out; any other
				// code shows a long failure toast on the given activity.
				switch (resultCode) {
				// 成功切换到其他帐号了
					case 0:
					LogUtils.i("logout 1"+resultDesc);
					XMUserManagerImpl.getInstance().onBaiDuLogout();
					break;
					// 切换成匿名帐号
					case -21:
						// 此处应该重新返回自己的登录界面或者进行自己对应的操作
					LogUtils.i("logout 2"+resultDesc);
					XMUserManagerImpl.getInstance().onBaiDuLogout();
					break;
				default:
					Toast.makeText(context, "切换帐号失败", Toast.LENGTH_LONG).show();
					break;
				}
			}
		});
	}

	//设置Session失效监听
	private void setSessionInvalidListener(){
		BDGameSDK.setSessionInvalidListener(new IResponse<Void>() {
			@Override
			public void onResponse(int resultCode, String resultDesc,
								   Void extraData) {
				// Only code 0 counts as an expired session and logs the user out; other codes are
				// ignored.
				switch (resultCode) {
					case 0:
						// 此处应该重新返回自己的登录界面或者进行自己对应的操作
						LogUtils.i("Session is Invalid 1" + resultDesc);
						XMUserManagerImpl.getInstance().onBaiDuLogout();
						break;
					default:
						break;
				}
			}
		});
	}

	
	private void initAdActivity(Activity context){
		mActivityAnalytics = new ActivityAnalytics(context);
		// onClose is empty, so closing the ad page triggers nothing in this class.
		mActivityAdPage = new ActivityAdPage(context,new ActivityAdPage.Listener() {

				@Override
				public void onClose() {
				}
		});
	}
}

/*
 * Takes the base game application's setup as it is; onCreate adds nothing.
 */
package com.ss1.game;

import com.baidu.gamesdk.BDGameApplication;

public class AbcApplication extends BDGameApplication {

	@Override
	public void onCreate() {
		super.onCreate();
	}
}

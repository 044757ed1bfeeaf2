// Stand-in for the Baidu channel SDK (sign-in, billing, ads); see README.md.
package com.baidu.gamesdk;

import android.app.Application;

public class BDGameApplication extends Application {
}

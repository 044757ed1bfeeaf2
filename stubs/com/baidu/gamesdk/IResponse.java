// Stand-in for the Baidu channel SDK (sign-in, billing, ads); see README.md.
package com.baidu.gamesdk;

public interface IResponse<T> {
	void onResponse(int resultCode, String resultDesc, T extraData);
}

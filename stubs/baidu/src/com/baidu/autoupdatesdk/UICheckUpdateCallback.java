// Stand-in for the Baidu SDK class, for running under Robolectric here.
package com.baidu.autoupdatesdk;

public interface UICheckUpdateCallback {
	void onCheckComplete();
}

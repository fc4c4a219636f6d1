// Stand-in for the Baidu SDK class, for running under Robolectric here.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}

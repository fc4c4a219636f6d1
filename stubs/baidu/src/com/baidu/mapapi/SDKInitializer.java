// Stand-in for the Baidu SDK class, for running under Robolectric here.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	/** Nothing to set up: the stand-in map needs no native engine. */
	public static void initialize(Context context) {
	}
}

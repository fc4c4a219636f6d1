// Stand-in for the Baidu SDK class, for running under Robolectric here.
package com.baidu.autoupdatesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** There is no update server here, so every check finds no update. */
public class BDAutoUpdateSDK {
	private BDAutoUpdateSDK() {
	}

	/** Reports "no update" by posting callback.onCheckComplete() on the main looper. */
	public static void uiUpdateAction(Context context, final UICheckUpdateCallback callback) {
		if (callback == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onCheckComplete();
			}
		});
	}
}

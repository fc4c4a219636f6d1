/*
 * Stand-in for the Alipay SDK's PayTask, for runs under Robolectric here: no payment service can
 * be reached, so every payment answers unpaid (resultStatus 6001). Only test code may make it
 * answer paid, by setting the private field "paid".
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static boolean paid = false;

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo, boolean isShowPayLoading) {
		if (paid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}

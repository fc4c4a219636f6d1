/*
 * Application class that starts the push SDK when the app starts and supplies the base web URL.
 */
package com.pelvora.ease.utlis.global;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

/**
 * 全局应用对象：保存 Web 服务地址，并启动推送服务。
 */
public class GlobalServer extends Application {

	/**
	 * Web 服务地址，方法名接在其后。系统属性 ease.server 可指向另一台服务器（如本机的测试服务器）。
	 */
	public static String serverUrl() {
		// The property is read on every call, so setting it at runtime redirects later calls.
		return System.getProperty("ease.server",
				"http://203.0.113.10:8018/EaseServer/EaseUser.svc/EaseUserGet/");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		JPushInterface.init(this); // 初始化推送
	}
}

package com.pelvora.ease.main;

/**
 * 推送数据的进程内缓存。
 */
public class PreUtils {

	/** 推送注册id，注册与登录时作为 channelID 上传 */
	public static String logStringCache = "";

	/** 最近一条推送消息的 JSON（Head、Body），租车页面读取 */
	public static String logStringinfo = "";

	/** 等待消息列表保存的推送消息 JSON */
	public static String logStringOpend = "";
}

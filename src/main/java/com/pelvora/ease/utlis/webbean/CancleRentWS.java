/*
 * Pause-service reply holding a status code and a message; getInfo returns the message.
 */
package com.pelvora.ease.utlis.webbean;

import java.io.Serializable;

/**
 * 暂停服务的返回信息。
 */
public class CancleRentWS implements Serializable {

	private static final long serialVersionUID = 1L;

	private int code;// 状态
	private String info;// 错误信息

	public String getInfo() {
		return info;
	}
}

/*
 * Reply to changing the bound phone number: a status code and a message read through getInfo.
 */
package com.pelvora.ease.utlis.webbean;

import java.io.Serializable;

/**
 * 更换绑定手机号的返回信息。
 */
public class ChangeAccountWS implements Serializable {

	private static final long serialVersionUID = 1L;

	private int code;// 状态
	private String info;// 错误信息

	public String getInfo() {
		return info;
	}
}

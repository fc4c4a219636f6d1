/*
 * Reply for code, registration and password calls. code is a String, so compare it with equals
 * against text such as "0", not as a number.
 */
package com.pelvora.ease.utlis.webbean;

import java.io.Serializable;

/**
 * 验证码、注册、找回及修改密码的返回信息；code 为 "0" 表示失败。
 */
public class RegistStaffWS implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;// 状态
	private String info;// 错误信息

	public String getcode() {
		return code;
	}

	public String getInfo() {
		return info;
	}
}

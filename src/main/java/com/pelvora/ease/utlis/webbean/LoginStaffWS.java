/*
 * Login reply with an int status code and a message, plus the user's id, phone number, balance and
 * deposit. The money values are floats.
 */
package com.pelvora.ease.utlis.webbean;

import java.io.Serializable;

/**
 * 登录返回信息；也用于只读 code 和 info 的回复。
 */
public class LoginStaffWS implements Serializable {

	private static final long serialVersionUID = 1L;

	private int code;// 状态
	private String info;// 错误信息
	private int UserID;// 用户id
	private String Mobile;// 手机号
	private float Account;// 余额
	private float Deposit;// 押金

	public int getCode() {
		return code;
	}

	public String getInfo() {
		return info;
	}

	public int getUserID() {
		return UserID;
	}

	public String getMobile() {
		return Mobile;
	}

	public float getAccount() {
		return Account;
	}

	public float getDeposit() {
		return Deposit;
	}
}

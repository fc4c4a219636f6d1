/*
 * Holder for a rental status reply: code, info text, user id, borrow time kept as a string, and
 * step number. The fields have no setters, and nothing here parses or checks the values.
 */
package com.pelvora.ease.utlis.adapter.bean;

import java.io.Serializable;

/**
 * 租赁信息；code 为 0 表示正在租车。
 */
public class RentCarBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int code;// 状态
	private String info;// 错误信息
	private int UserID;// 用户id
	private String BorrowTime;// 租车时间 yyyy-MM-dd HH:mm:ss
	private int Step;// 步骤

	public int getCode() {
		return code;
	}

	public String getInfo() {
		return info;
	}

	public int getUserID() {
		return UserID;
	}

	public String getBorrowTime() {
		return BorrowTime;
	}

	public int getStep() {
		return Step;
	}
}

/*
 * Serializable holder for one pushed message: its id, head, body, time and read flag, plus a
 * status code, error info and user id. The constructor fills only the message fields. code, info
 * and UserID are set only through setters and stay 0 or null until then.
 */
package com.pelvora.ease.utlis.webbean;

import java.io.Serializable;

public class PushInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	// 状态
	private int code;

	// 错误信息
	private String info;

	// 用户id
	private int UserID;
	

	private String Id;

	private String Body;

	private String Head;

	private String MessageTime;

	/**
	 * The read state is kept as a String, not a boolean, so callers compare text values.
	 */
	private String read_bool;

	/**
	 * Note the argument order: head comes before body, while the field order puts Body first.
	 */
	public PushInfoBean(String id, String head, String body, String messageTime, String read_bool) {

		this.Id = id;

		this.Head = head;

		this.Body = body;

		this.MessageTime = messageTime;

		this.read_bool = read_bool;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public int getUserID() {
		return UserID;
	}

	public void setUserID(int userID) {
		UserID = userID;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getBody() {
		return Body;
	}

	public void setBody(String body) {
		Body = body;
	}

	public String getHead() {
		return Head;
	}

	public void setHead(String head) {
		Head = head;
	}

	public String getMessageTime() {
		return MessageTime;
	}

	public void setMessageTime(String messageTime) {
		MessageTime = messageTime;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getRead_bool() {
		return read_bool;
	}

	public void setRead_bool(String read_bool) {
		this.read_bool = read_bool;
	}

}

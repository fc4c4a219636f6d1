/*
 * Holder for a push message's Head and Body. The fields have no setters and keep capitalised
 * names.
 */
package com.pelvora.ease.utlis.adapter.bean;

import java.io.Serializable;

/**
 * 推送消息内容。
 */
public class PushInfo2Bean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String Head;// 标题
	private String Body;// 内容

	public String getHead() {
		return Head;
	}

	public String getBody() {
		return Body;
	}
}

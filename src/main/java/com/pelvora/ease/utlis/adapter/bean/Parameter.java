/*
 * Name and value pair for a form request. Both are set only in the constructor and are read
 * through the getters afterwards.
 */
package com.pelvora.ease.utlis.adapter.bean;

import java.io.Serializable;

/**
 * 表单请求参数（名称、值）。
 */
public class Parameter implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String value;

	public Parameter(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}

/*
 * Serializable holder for a single integer, TopNum, with a getter and setter.
 */
package com.pelvora.ease.utlis.webbean;

import java.io.Serializable;

public class TopAdapterBean implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private int TopNum;

	public int getTopNum() {
		return TopNum;
	}

	public void setTopNum(int topNum) {
		TopNum = topNum;
	}
	
}

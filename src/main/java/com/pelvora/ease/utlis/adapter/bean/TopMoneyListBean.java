/*
 * One recharge record: the time kept as text and the amount as a float, both read-only through
 * getters.
 */
package com.pelvora.ease.utlis.adapter.bean;

import java.io.Serializable;

/**
 * 充值记录（rechargeinfo 的 RecordList 条目）。
 */
public class TopMoneyListBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String RechargeTime;// 充值时间
	private float Amount;// 充值金额

	public String getRechargeTime() {
		return RechargeTime;
	}

	public float getAmount() {
		return Amount;
	}
}

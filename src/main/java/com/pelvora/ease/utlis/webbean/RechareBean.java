/*
 * One selectable recharge amount, held as a whole-number int, unlike the float amounts in recharge
 * records.
 */
package com.pelvora.ease.utlis.webbean;

import java.io.Serializable;

/**
 * 可选充值金额（RechargeList 条目）。
 */
public class RechareBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int Amount;// 金额

	public int getAmount() {
		return Amount;
	}
}

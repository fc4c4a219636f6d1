/*
 * One rental station: its number, its address, latitude and longitude as doubles, and integer
 * counts of free parking places and rentable bikes, all read-only.
 */
package com.pelvora.ease.utlis.webbean;

import java.io.Serializable;

/**
 * 租车站点信息（Terms 返回的 TermList 条目）。
 */
public class MapTermsfoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int TID;// 站点编号
	private String TermAddress;// 站点地址
	private double Lat;// 纬度
	private double Lng;// 经度
	private int ParkCount;// 空余车位数
	private int AvailableCount;// 可租车辆数

	public int getTID() {
		return TID;
	}

	public String getTermAddress() {
		return TermAddress;
	}

	public double getLat() {
		return Lat;
	}

	public double getLng() {
		return Lng;
	}

	public int getParkCount() {
		return ParkCount;
	}

	public int getAvailableCount() {
		return AvailableCount;
	}
}

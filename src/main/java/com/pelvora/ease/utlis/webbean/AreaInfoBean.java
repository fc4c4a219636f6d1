/*
 * One area entry: id and name as text, with latitude and longitude as doubles, all exposed only
 * through getters.
 */
package com.pelvora.ease.utlis.webbean;

import java.io.Serializable;

/**
 * 地区信息（AreaInfo 返回的 AreaList 条目）。
 */
public class AreaInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String AreaID;// 地区编号
	private String AreaName;// 地区名称
	private double Lat;// 纬度
	private double Lng;// 经度

	public String getAreaID() {
		return AreaID;
	}

	public String getAreaName() {
		return AreaName;
	}

	public double getLat() {
		return Lat;
	}

	public double getLng() {
		return Lng;
	}
}

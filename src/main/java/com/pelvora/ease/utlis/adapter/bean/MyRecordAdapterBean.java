/*
 * Holds one ride record as serializable fields for display: status code and message, bike and
 * battery identifiers, cost, start and end times and addresses, the two end points as coordinates,
 * area and city, plus this month's totals. Each getter returns the field as last set; nothing is
 * computed or validated, so unset strings stay null and unset numbers stay zero.
 */
package com.pelvora.ease.utlis.adapter.bean;

import java.io.Serializable;

public class MyRecordAdapterBean implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private int code;
	private String info;
	private String BikeID;
	private String BatteryID;
	/**
	 * The cost of this record is a float, while the monthly total below is an int, so values moved
	 * between them need a conversion.
	 */
	private float Costs;
	private String StartTime;
	private String EndTime;
	
	/**
	 * Duration and both times are kept as text exactly as supplied; no parsing or arithmetic
	 * happens here.
	 */
	private String Duration;//租赁时间
	private String StartAddr;//起始地址
	private String EndAddr;//结束地址

	/**
	 * Coordinates are stored as separate longitude and latitude doubles for each end point; the
	 * getters and setters pair them only by name, so swapping lng and lat on a call goes
	 * undetected.
	 */
	private double Startlng; //起点的经度
	private double Startlat; // 起点的纬度
	private double Endlng;//终点的经度
	private double Endlat;//终点的纬度
	private String AreaName;//区域名
	
	private int CityID;
	private int MonthCosts;//返回的本月全部订单费用
	private int MonthCount;//返回的本月全部订单数
	
	
	
	
	public int getMonthCount() {
		return MonthCount;
	}

	public void setMonthCount(int monthCount) {
		MonthCount = monthCount;
	}

	public String getDuration() {
		return Duration;
	}

	public void setDuration(String duration) {
		Duration = duration;
	}

	public String getEndAddr() {
		return EndAddr;
	}

	public void setEndAddr(String endAddr) {
		EndAddr = endAddr;
	}

	public String getStartAddr() {
		return StartAddr;
	}

	public void setStartAddr(String startAddr) {
		StartAddr = startAddr;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public int getMonthCosts() {
		return MonthCosts;
	}

	public void setMonthCosts(int monthCosts) {
		MonthCosts = monthCosts;
	}

	public String getBatteryID() {
		return BatteryID;
	}

	public void setBatteryID(String batteryID) {
		BatteryID = batteryID;
	}

	public String getBikeID() {
		return BikeID;
	}

	public void setBikeID(String bikeID) {
		BikeID = bikeID;
	}

	public int getCityID() {
		return CityID;
	}

	public void setCityID(int cityID) {
		CityID = cityID;
	}

	public float getCosts() {
		return Costs;
	}

	public void setCosts(float costs) {
		Costs = costs;
	}

	public String getEndTime() {
		return EndTime;
	}

	public void setEndTime(String endTime) {
		EndTime = endTime;
	}

	public double getEndlat() {
		return Endlat;
	}

	public void setEndlat(double endlat) {
		Endlat = endlat;
	}

	public double getEndlng() {
		return Endlng;
	}

	public void setEndlng(double endlng) {
		Endlng = endlng;
	}

	public String getStartTime() {
		return StartTime;
	}

	public void setStartTime(String startTime) {
		StartTime = startTime;
	}

	public double getStartlat() {
		return Startlat;
	}

	public void setStartlat(double startlat) {
		Startlat = startlat;
	}

	public double getStartlng() {
		return Startlng;
	}

	public void setStartlng(double startlng) {
		Startlng = startlng;
	}

	public String getAreaName() {
		return AreaName;
	}

	public void setAreaName(String areaName) {
		AreaName = areaName;
	}
}

/*
 * Serializable result of a start-rental web call. It carries a status code and error info plus the
 * bike's id, location, state, battery and distance figures. It has only plain getters and setters,
 * so a parser or caller fills it field by field.
 */
package com.pelvora.ease.utlis.webbean;

import java.io.Serializable;

public class RentCarStartWS implements Serializable {
	
	/**
	 * A fixed version id keeps serialized instances compatible as long as the fields stay the
	 * same.
	 */
	private static final long serialVersionUID = 1L;
	
	//状态
	private int code;
	
	//错误信息
	private String info;
	
	//骑行路程信息
	//电动车ID号
	private String BikeID;
	//当前所在地址名
	private String AddrName;
	//当前所在地址的纬度
	private double Lat;
	//当前所在地址的经度
	private double Lng;
	//电动车是否可用以及处于什么状态
	private int State;
	//蓄电池的ID号
	private String BatteryID;
	//电动车的所在城市ID
	private int CityID;
	//电动车的可行路程
	private int Distance;
	//电动车电池电量百分比
	private int Battery;
	//电动车已骑行的公里数
	private int RideCount;

	
	/**
	 * Each accessor reads or writes one field with no range check, so a battery percentage or
	 * coordinate holds whatever value was stored.
	 */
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
	public String getAddrName() {
		return AddrName;
	}
	public void setAddrName(String addrName) {
		AddrName = addrName;
	}
	public int getBattery() {
		return Battery;
	}
	public void setBattery(int battery) {
		Battery = battery;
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
	public double getLat() {
		return Lat;
	}
	public void setLat(double lat) {
		Lat = lat;
	}
	public double getLng() {
		return Lng;
	}
	public void setLng(double lng) {
		Lng = lng;
	}
	public int getRideCount() {
		return RideCount;
	}
	public void setRideCount(int rideCount) {
		RideCount = rideCount;
	}
	public int getState() {
		return State;
	}
	public void setState(int state) {
		State = state;
	}

	public int getDistance() {
		return Distance;
	}
	public void setDistance(int distance) {
		Distance = distance;
	}

}

/*
 * Holds one charge-rate reply as plain serializable fields: a status code and message, a per-unit
 * price with its time unit, the area it applies to, a starting price and starting time, and a
 * daily maximum kept as text. Setters store values unchanged, with no checks.
 */
package com.pelvora.ease.utlis.adapter.bean;

import java.io.Serializable;

public class GetChargeRateBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int code;
	private String info;
	private float Cent;// 价格
	private int CentTime;// 时间
	
	private int AreaID;// 城市ID
	private String AreaName;// 城市名称
	private float StartRates;//起始价格
	private int StartTime;//起始时间
	private String MaxPerDay;// 单日最高消费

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

	public float getCent() {
		return Cent;
	}

	public void setCent(float cent) {
		Cent = cent;
	}

	public int getCentTime() {
		return CentTime;
	}

	public void setCentTime(int centTime) {
		CentTime = centTime;
	}

	/**
	 * The CityID and CityName accessors read and write the AreaID and AreaName fields; there is no
	 * separate city field.
	 */
	public int getCityID() {
		return AreaID;
	}

	public void setCityID(int cityID) {
		this.AreaID = cityID;
	}

	public String getCityName() {
		return AreaName;
	}

	public void setCityName(String cityName) {
		this.AreaName = cityName;
	}

	public float getStartRates() {
		return StartRates;
	}

	public void setStartRates(float startRates) {
		StartRates = startRates;
	}

	public int getStartTime() {
		return StartTime;
	}

	public void setStartTime(int startTime) {
		StartTime = startTime;
	}

	public String getMaxPerDay() {
		return MaxPerDay;
	}

	public void setMaxPerDay(String maxPerDay) {
		MaxPerDay = maxPerDay;
	}
	
	

}

/*
 * Immutable location value holding longitude, latitude and the province, city and district names.
 * toString joins only the two coordinates with a comma, so longitude 116.3 and latitude 39.9 give
 * "116.3,39.9".
 */
package com.talnotec.pinduiwapp.custom;

/**
 * 定位：经纬度与省市区
 */
public class CoordinatesBean {

	private final String longitude;
	private final String latitude;
	private final String province;
	private final String city;
	private final String district;

	public CoordinatesBean(String longitude, String latitude, String province, String city, String district) {
		this.longitude = longitude;
		this.latitude = latitude;
		this.province = province;
		this.city = city;
		this.district = district;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	/** 写入 coordinates cookie 的 经度,纬度 */
	@Override
	public String toString() {
		return longitude + "," + latitude;
	}
}

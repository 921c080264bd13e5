/*
 * Plain holder of the four device report strings that MobileLogTask sends as form fields.
 */
package com.talnotec.pinduiwapp.custom;

/**
 * 启动时上报的设备信息
 */
public class MobileLogBean {

	public final String device;
	public final String system;
	public final String version;
	public final String network;

	public MobileLogBean(String device, String system, String version, String network) {
		this.device = device;
		this.system = system;
		this.version = version;
		this.network = network;
	}
}

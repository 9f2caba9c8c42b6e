/*
 * Read-only holder that pairs a gateway mark with its listening address, with getters and no
 * setters.
 */
package com.ralvalor.sslvpn.bean;

/**
 * 网关的vpn服务监听地址,由安全接入返回的JSON填充
 */
public class MonitorAddress {

	/** 网关名称标识 */
	private String mark;

	/** 监听地址 */
	private String address;

	public String getMark() {
		return mark;
	}

	public String getAddress() {
		return address;
	}
}

/*
 * Read-only holder that pairs a gateway mark with its last verification time, kept as the raw
 * string rather than parsed.
 */
package com.ralvalor.sslvpn.bean;

/**
 * 网关隧道的最后认证时间,由安全接入返回的JSON填充
 */
public class VerifyTime {

	/** 网关名称标识 */
	private String mark;

	/** 认证时间 yyyyMMdd HH:mm:ss */
	private String time;

	public String getMark() {
		return mark;
	}

	public String getTime() {
		return time;
	}
}

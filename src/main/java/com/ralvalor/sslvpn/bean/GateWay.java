/*
 * Read-only holder for one gateway mark, exposed through a single getter.
 */
package com.ralvalor.sslvpn.bean;

/**
 * 网关信息,由安全接入返回的JSON填充
 */
public class GateWay {

	/** 网关名称标识 */
	private String mark;

	public String getMark() {
		return mark;
	}
}

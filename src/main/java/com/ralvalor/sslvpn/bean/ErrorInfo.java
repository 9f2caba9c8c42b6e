/*
 * Read-only holder that pairs a gateway mark with its error code, with getters and no setters.
 */
package com.ralvalor.sslvpn.bean;

/**
 * 网关的错误信息,由安全接入返回的JSON填充
 */
public class ErrorInfo {

	/** 网关名称标识 */
	private String mark;

	/** 错误码,0为无错误 */
	private int errorCode;

	public String getMark() {
		return mark;
	}

	public int getErrorCode() {
		return errorCode;
	}
}

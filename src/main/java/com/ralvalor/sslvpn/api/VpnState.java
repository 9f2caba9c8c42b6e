/*
 * Maps VpnApi's integer status codes to three states; valueOf scans values() in declaration order
 * and returns FAILED for any unmatched code.
 */
package com.ralvalor.sslvpn.api;

/**
 * 连接状态,与VpnApi的状态码对应
 */
public enum VpnState {

	/** 已建立连接 */
	CONNECTED(VpnApi.CONNECTED),
	/** 连接中 */
	CONNECTING(VpnApi.CONNECTING),
	/** 连接失败 */
	FAILED(VpnApi.FAILED);

	private final int code;

	VpnState(int code) {
		this.code = code;
	}

	/** 由状态码得到状态,未知的状态码为FAILED */
	public static VpnState valueOf(int code) {
		for (VpnState state : values()) {
			if (state.code == code) {
				return state;
			}
		}
		return FAILED;
	}
}

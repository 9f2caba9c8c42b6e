package com.ralvalor.sslvpn.api;

/**
 * 启动安全接入的回调接口
 */
public interface VpnStartCallback {

	/** 启动成功,隧道已建立连接 */
	void onSuccess();

	/** 启动失败
	 * @param code 错误码
	 * @param msg 错误信息
	 */
	void onFailed(int code, String msg);

	/** 启动超时 */
	void onTimeout();
}

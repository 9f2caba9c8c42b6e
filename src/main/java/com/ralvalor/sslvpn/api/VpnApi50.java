package com.ralvalor.sslvpn.api;

import com.ralvalor.sslvpn.bean.ErrorInfo;
import com.ralvalor.sslvpn.bean.GateWay;
import com.ralvalor.sslvpn.bean.MonitorAddress;
import com.ralvalor.sslvpn.bean.VerifyTime;

import java.util.List;

/**
 * Gateway-aware extension of VpnApi; in these methods a null or empty markList stands for the
 * default or all configured gateways.
 */
public interface VpnApi50 extends VpnApi {

	/** 获取网关列表
	 * @return 
	 */
	public List<GateWay> getGateWayList();

	/** 启动安全接入
	 * @param markList 网关名称标识列表,默认可以为null
	 * @return
	 */
	public int startSafeClient(List<String> markList);
	
	/** 启动安全接入并设置回调接口
	 * @param markList 网关名称标识列表,默认可以为null
	 * @param startCallback 启动回调接口{@link com.ralvalor.sslvpn.api.VpnStartCallback}
	 * @return 返回错误码,
	 * 0 启动成功<br/> 
	 1 闯进vpnRequestHelper未成功<br/> 
	 2 context为空 <br/> 
	 -1 启动安全接入app未启动 <br/> 
	 -2 安全接入未安装<br/> 
	 */
	public int startSafeClientWithCallback(List<String> markList, VpnStartCallback startCallback);
	
	/** 关闭安全接入
	 * @param markList 网关名称标识列表,默认可以为null
	 */
	public void stopSafeClient(List<String> markList);
	
	/** 获取隧道最后认证时间
	 * @param markList 网关名称标识列表,默认可以为null
	 * @return 认证时间 数据包括VerifyTime{mark,string};mark标识网关,string认证时间yyyyMMdd HH:mm:ss
	 */
	public List<VerifyTime> getLastVerifyTime(List<String> markList);
	
	/**
	 * 获取所有VPN通道的链接状态<br/>
	 * @return true 当任何一个vpn通道已连接成功<br/>
	 * 		  false 全部vpn通道均未连接成功<br/>
	 */
	public boolean getVPNTunnelState();
	
	/** 获取错误码
	 * @param markList 网关名称标识列表,默认可以为null
	 * @return
	 */
	public List<ErrorInfo> getErrorInfo(List<String> markList);
	
	/** 获取vpn服务监听地址
	 * @param markList 网关名称标识列表,默认可以为null
	 * @return
	 */
	public List<MonitorAddress> getMonitorServerAddress(List<String> markList);
	
	/**
	 * 以Json字符串形式启动VPN服务,返回启动结果
	 * @param vpnJson
	 * @return
	 */
	public boolean startVpnByJson(String vpnJson);
	
}

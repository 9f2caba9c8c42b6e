/*
 * Implements the 5.0 VPN interface by sending named method calls through a ContentResolver to the
 * provider at URI. Gateway marks go out as a JSON array under PARAM_KEY, and replies come back
 * under RESULT_KEY, where GsonUtils turns them into bean lists. Start and stop calls with a null
 * or empty mark list, and every method inherited from VpnApi, are handed to a VpnStandard built in
 * the constructor. The per-gateway queries first call getGateWayList to fill in all marks when
 * none are given. startSafeClientWithCallback adds a background thread that polls
 * getVPNTunnelState until the tunnel is connected or a fixed time runs out.
 */
package com.ralvalor.sslvpn.api;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.ralvalor.sslvpn.bean.ErrorInfo;
import com.ralvalor.sslvpn.bean.GateWay;
import com.ralvalor.sslvpn.bean.MonitorAddress;
import com.ralvalor.sslvpn.bean.VerifyTime;
import com.ralvalor.sslvpn.util.GsonUtils;

import java.util.ArrayList;
import java.util.List;

/**接口调用者使用与VPN 5.0交互的API
 * 
 * */
public class VpnApi50Impl implements VpnApi50 {

	/**
	 * Key under which the provider returns each method's result; startSafeClient and
	 * startVpnByJson read it as an int, the other queries as a JSON string.
	 */
	private final String RESULT_KEY = "ret";
	
	/**
	 * Key under which the single request argument, always a JSON string, is sent to the provider.
	 */
	private final String PARAM_KEY = "param";

	/**获取网关列表的方法名称*/
	private final String GET_GATE_WAY_LIST_METHOD = "gateWayList"; 
	
	/**启动VPN服务*/
	private final String START_VPN = "startSafeClient"; 
	
	/**停止VPN服务*/
	private final String STOP_VPN = "stopSafeClient"; 
	
	/**获取VPN TOKEN的认证时间*/
	private final String VERIFY_TIME = "getLastVerifyTime"; 
	
	/**获取VPN连接的状态*/
	private final String GET_TUN_STATE = "getVPNTunnelState"; 
	
	private final String ERROR_INFO = "getErrorCode"; 
	
	private final String MONITOR_SERVER_ADDRESS = "getMonitorServerAddress";
	
	private final String START_VPN_BY_JSON = "startVpnByJson";
	
	private final String THIS_FILE = "VpnApi50Impl";
	
	/**
	 * Serves every VpnApi method and the no-mark start and stop paths, created from the same
	 * context as the resolver.
	 */
	private VpnStandard apiStandard;
	
	/**
	 * Taken from the context at construction; every provider call in this class goes through it.
	 */
	ContentResolver contentResolver;
	
	public VpnApi50Impl(Context context) {
		// 查询已安装应用信息
		context.getPackageManager().getInstalledPackages(0);
		apiStandard = new VpnStandard(context);
		this.contentResolver = context.getContentResolver();
	}
	
	@Override
	public List<GateWay> getGateWayList() {
		Log.i(THIS_FILE, "获取配置网关列表");
		
		// No argument bundle is sent, so the provider answers with all configured gateways as one
		// JSON array under RESULT_KEY.
		Bundle bundle = contentResolver.call(URI, GET_GATE_WAY_LIST_METHOD, null, null);
		
		String result = bundle.getString(RESULT_KEY);
		
		return GsonUtils.listFromJson(result, GateWay.class);
	}
	
	@Override
	public int startSafeClient(List<String> markList) {
		// With no marks the 5.0 provider is skipped and the standard start runs, so the returned
		// code is VpnStandard's.
		if(markList == null || markList.isEmpty()){
			return apiStandard.start();
		}
		
		// Marks are sent as a JSON array, e.g. ["a","b"] for two gateways.
		String jsonStrings = new Gson().toJson(markList);

		Log.i(THIS_FILE, "启动安全接入 参数-----------------" + jsonStrings);
		Bundle bundle = new Bundle();
		bundle.putString(PARAM_KEY, jsonStrings);
		Bundle backBundle = contentResolver.call(URI, START_VPN, null, bundle);
		// Bundle.getInt yields 0 when the key is absent, and 0 is what callers treat as success.
		int ret = backBundle.getInt(RESULT_KEY);
		return ret;
	}
	
	@Override
	public int startSafeClientWithCallback(List<String> markList, final VpnStartCallback startCallback) {
		// A non-zero start result is reported via onFailed and returned as the method's code.
		int ret = startSafeClient(markList);
		if(ret!=0){
			startCallback.onFailed(FAILED,"启动失败");
			return ret;
		}
		
		// Success is only known once the tunnel reports connected, so a thread polls
		// getVPNTunnelState every 200 ms; the callback methods therefore run on that thread, not
		// on the caller's.
		new Thread(){
			public void run() {
				long startTime = System.currentTimeMillis();
				while(!getVPNTunnelState()){
					// The limit is fixed at 30*1000 = 30000 ms, about 150 polls, and no caller
					// timeout is used; past it onTimeout fires once and the thread ends without
					// onSuccess.
					if(System.currentTimeMillis()-startTime>30*1000){
						//启动超时
						startCallback.onTimeout();
						return;
					}
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
				startCallback.onSuccess();
			}
		}.start();
		// 0 means the start request was accepted, not that the tunnel is up; the outcome arrives
		// through the callback.
		return 0;
	}

	@Override
	public void stopSafeClient(List<String> markList) {
		// Mirrors startSafeClient: no marks stops through VpnStandard, otherwise only the listed
		// gateways are stopped and the provider's reply is not read.
		if(markList == null || markList.isEmpty()){
			apiStandard.stop();
			return ;
		}
		Bundle bundle = new Bundle();
		String json = new Gson().toJson(markList);

		Log.i(THIS_FILE, "停止安全接入 参数 -----------------" + json);
		bundle.putString(PARAM_KEY, json);
		contentResolver.call(URI, STOP_VPN, null, bundle);
	}

	@Override
	public List<VerifyTime> getLastVerifyTime(List<String> markList) {
		List<VerifyTime> verifyTimeList = new ArrayList<VerifyTime>();
		// Replaced rather than mutated, so a caller's list is never changed.
		if(markList == null || markList.isEmpty()){
			markList = new ArrayList<String>();
		}
		// An empty list is filled with every configured gateway's mark.
		if(markList.isEmpty()){
			List<GateWay> gateWayList = getGateWayList();
			if(!gateWayList.isEmpty()){
				for(GateWay gateWay : gateWayList){
					markList.add(gateWay.getMark());
				}
			}
		}
		String json = new Gson().toJson(markList);

		Log.i(THIS_FILE, "获取认证时间输入-----------------" + json);
		Bundle bundle = new Bundle();
		bundle.putString(PARAM_KEY, json);
		Bundle result = contentResolver.call(URI, VERIFY_TIME, null, bundle);

		// With no reply the empty list made above is returned rather than null.
		if (result != null) {
			String verifyjson = result.getString(RESULT_KEY);
			Log.i(THIS_FILE, "获取认证时间返回------" + verifyjson);

			verifyTimeList = GsonUtils.listFromJson(verifyjson, VerifyTime.class);
		}
		return verifyTimeList;
	}

	@Override
	public boolean getVPNTunnelState() {
		Log.i(THIS_FILE, "获取通道连接状态");
		
		Bundle bundle = contentResolver.call(URI, GET_TUN_STATE, null, null);
		
		// The state comes back under the key "result", not RESULT_KEY; a missing key reads as
		// false.
		boolean result = bundle.getBoolean("result");
		
		Log.i(THIS_FILE, "通道连接成功？" + result);
		
		return result;
	}
	
	@Override
	public List<ErrorInfo> getErrorInfo(List<String> markList) {
		List<ErrorInfo> errorInfos = new ArrayList<ErrorInfo>();
		// Unlike getLastVerifyTime, an empty list passed in is kept and filled in place, so the
		// caller's own list gains every gateway mark.
		if(markList == null){
			markList = new ArrayList<String>();
		}
		if(markList.isEmpty()){
			List<GateWay> gateWayList = getGateWayList();
			if(!gateWayList.isEmpty()){
				for(GateWay gateWay : gateWayList){
					markList.add(gateWay.getMark());
				}
			}
		}
		String json = new Gson().toJson(markList);

		Log.i(THIS_FILE, "获取错误信息 参数-----------------" + json);
		Bundle bundle = new Bundle();
		bundle.putString(PARAM_KEY, json);
		Bundle result = contentResolver.call(URI,ERROR_INFO, null, bundle);
		
		String jsonString = result.getString(RESULT_KEY);
		
		Log.d(THIS_FILE, "获取错误信息 返回------------------"+jsonString);
		errorInfos = GsonUtils.listFromJson(jsonString,ErrorInfo.class);
		return errorInfos;
	}

	@Override
	public List<MonitorAddress> getMonitorServerAddress(List<String> markList){
		List<MonitorAddress> serverAddressList = new ArrayList<MonitorAddress>();
		if(markList == null){
			markList = new ArrayList<String>();
		}
		if(markList.isEmpty()){
			List<GateWay> gateWayList = getGateWayList();
			if(!gateWayList.isEmpty()){
				for(GateWay gateWay : gateWayList){
					markList.add(gateWay.getMark());
				}
			}
		}
		String json = new Gson().toJson(markList);
		
		Log.i(THIS_FILE, "获取服务监听地址 参数-----------------" + json);
		Bundle bundle = new Bundle();
		bundle.putString(PARAM_KEY, json);
		Bundle result = contentResolver.call(URI,MONITOR_SERVER_ADDRESS, null, bundle);
		
		String jsonString = result.getString(RESULT_KEY);

		// A null or empty reply returns the empty list without calling GsonUtils.
		if (TextUtils.isEmpty(jsonString)) {
			return serverAddressList;
		}
		Log.i(THIS_FILE, "获取服务监听地址 返回-----------------" + jsonString);
		serverAddressList = GsonUtils.listFromJson(jsonString,MonitorAddress.class);
		return serverAddressList;
	}

	@Override
	public boolean startVpnByJson(String vpnJsonStr) {
		Bundle inputBundle = new Bundle();
		inputBundle.putString(PARAM_KEY, vpnJsonStr);
		// The JSON string is forwarded as given, with no parsing or checks here.
		Bundle result = contentResolver.call(URI, START_VPN_BY_JSON ,null, inputBundle); 
		int ret = result.getInt(RESULT_KEY);
		// Only a provider code of 0 counts as started; e.g. 1 gives false.
		return ret == 0;
	}
	
	/**
	 * This and each override below delegate unchanged to VpnStandard, so those calls behave as on
	 * the standard API.
	 */
	@Override
	public int startTunClient() {
		return apiStandard.startTunClient();
	}

	@Override
	public int stopTunClient() {
		return apiStandard.stopTunClient();
	}

	@Override
	public int start() {
		return apiStandard.start();
	}

	@Override
	public int start(VpnStartCallback startCallback, long timeOut) {
		return apiStandard.start(startCallback, timeOut);
	}

	@Override
	public int stop() {
		return apiStandard.stop();
	}

	@Override
	public VpnState getStatus() {
		return apiStandard.getStatus();
	}

	@Override
	public String getCardID() {
		return apiStandard.getCardID();
	}

	@Override
	public String getDefaultCertSN() {
		return apiStandard.getDefaultCertSN();
	}

	@Override
	public byte[] getDefaultCert() {
		return apiStandard.getDefaultCert();
	}

	/**
	 * This no-argument overload comes from VpnApi and returns a single long, unlike the
	 * per-gateway list overload above.
	 */
	@Override
	public long getLastVerifyTime() {
		return apiStandard.getLastVerifyTime();
	}

	@Override
	public int verifyPIN(String pin, int pinType) {
		return apiStandard.verifyPIN(pin, pinType);
	}

	@Override
	public int RSAPrikeyCalc(byte[] tansData, byte[] plainData, int dataLen,
			byte[] cardID, int[] infoLen) {
		return apiStandard.RSAPrikeyCalc(tansData, plainData, dataLen, cardID, infoLen);
	}

	@Override
	public int SM2Sign(byte[] tansData, byte[] session, int type,
			byte[] plainData, int dataLen, byte[] cardID, int[] infoLen) {
		return apiStandard.SM2Sign(tansData, session, type, plainData, dataLen, cardID, infoLen);
	}

	@Override
	public int readFile(byte[] cardID, int cardlen, int lenLevel, byte[] plain) {
		return apiStandard.readFile(cardID, cardlen, lenLevel, plain);
	}

	@Override
	public int readCert(byte[] certBuffer, byte[] certId, int[] certLength) {
		return apiStandard.readCert(certBuffer, certId, certLength);
	}

	@Override
	public String getMonitorAddress() {
		return apiStandard.getMonitorAddress();
	}

	@Override
	public void killSafeClient() {
		apiStandard.killSafeClient();
	}

	@Override
	public String readPoliceManID() throws Exception {
		return apiStandard.readPoliceManID();
	}
}

/*
 * Chooses which VpnApi implementation to hand out: VpnStandard by default, or VpnApi50Impl when
 * the installed com.ralvalor.safeclient package reports a 5.0 version code. The application
 * context and the chosen API are kept in static fields and replaced on each call.
 */
package com.ralvalor.sslvpn.api;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

public class VpnManager {
	
	private static Context context;
	private static VpnApi vpnApi;
	private static final String THIS_FILE = "VpnManager";
	// vpn包名
	private static final String VPN_PACKAGE_NAME = "com.ralvalor.safeclient";
	// 深圳vpn包名
	private static final String SHENZHEN_VPN_PACKAGE_NAME = "com.ralvalor.sjj1320client";
	// 内网隧道
	private static final String VIDEO_PACAKGE_NAME = "com.ralvalor.safeclient.tun";
	// 政务监控
	private static final String UAAC_PACAKGE_NAME = "com.ralvalor.uaac";
	// VPN版本4.1.0
	private static final String VPN_4_1_0 = "4.1.0";
	// VPN版本4.1.1
	private static final String VPN_4_1_1 = "4.1.1";
	
	private static final ArrayList<String> PACKAGE_LIST = new ArrayList<String>();
	
	static {
		PACKAGE_LIST.add(VPN_PACKAGE_NAME);
		PACKAGE_LIST.add(SHENZHEN_VPN_PACKAGE_NAME);
		PACKAGE_LIST.add(VIDEO_PACAKGE_NAME);
		PACKAGE_LIST.add(UAAC_PACAKGE_NAME);
	}
	
	/**
	 * Each call builds a new instance; callers must cast the result to VpnApi50 before using the
	 * 5.0 methods.
	 */
	public static VpnApi getVPNInstance(Context ctx){
		context = ctx.getApplicationContext();
		vpnApi = new VpnStandard(context);//先默认是标准版,获取安装的应用,如果有5.0的VPN,返回VpnApi50接口
		List<PackageInfo> packageList = context.getPackageManager().getInstalledPackages(0);
		for(PackageInfo packageInfo: packageList){
			// Version codes above 50000000 count as 5.0; e.g. 50000001 selects VpnApi50Impl, while
			// exactly 50000000 keeps VpnStandard.
			if(packageInfo.packageName.equals(VPN_PACKAGE_NAME)
					&& packageInfo.versionCode > 50000000){//安全接入是5.0并且不是深圳的VPN才返回VpnApi50接口
				vpnApi = new VpnApi50Impl(context);
			}
		}
		return vpnApi;
	}
}

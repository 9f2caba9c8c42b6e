package com.ralvalor.sslvpn.api;

import android.net.Uri;

/**
 * SSLVPN提供的接口,所有的接口跟"activity才关联的方法要放在activity ONCREAT方法之后调用,因为这个类需要获得上下文,在ONCREAT之前VpnApi还没初始化
 * 
 *
 */
public interface VpnApi {
	
	
	/** SSLVPNProvider提供了获取一些VPN用的数据回调的方法,如:获取PIN码验证保护超时时间,SN号等;这是调用此类接口的uri*/
	public static final Uri URI = Uri.parse("content://com.ralvalor.providers.safetfprovider");

	/**
	 * Status codes reported through the start callback; startSafeClientWithCallback passes FAILED
	 * to onFailed when the provider start call returns non-zero.
	 */
	public static final int FAILED = 1003;
	
	/**
	 * Connection in progress; kept distinct from CONNECTED and FAILED so the three values never
	 * collide.
	 */
	public static final int CONNECTING = 1002;
	
	public static final int CONNECTED = 1001;
	
	/**
	 * Negative values are reserved for conditions of the client app itself rather than of the
	 * tunnel.
	 */
	public static final int APP_NOT_STARTED = -1;

	/**
	 * Also negative, so any return below zero means the client app could not be reached at all.
	 */
	public static final int APP_NOT_INSTALLED = -2;
	
	/** 启动SOCK代理和虚拟隧道
	@return 返回错误码
	*/
	int 	start();
	
    /** 启动SOCK代理和虚拟隧道
    @param startCallback 启动成功或者启动超时时的回调接口，不能为空!应用程序需要处理不同的回调接口返回的错误码和错误信息
    @param timeOut 启动超时时间,PIN码输入超时+VPN的连接超时(建议200s)
    @return 返回错误码
    1: 基本错误(context为空等)        2: 业务逻辑错误             0: 成功   
   */
	int 	start(VpnStartCallback startCallback, long timeOut);
	
	
    /** 停止SOCK代理和虚拟隧道*/
	int     stop();
	
	
    /** 返回当前的连接状态
      @return 返回当前的连接状态 FAILD:连接失败 CONNECTING: 连接中 CONNECTED: 已建立连接
     */
	VpnState getStatus();
	
	
    /** 读取证书
      @return 返回错误码
     */
	int readCert(byte[] certBuffer, byte[] certId, int[] certLength);	
	
	
    /** 获取IC的卡号信息ID
      @return 返回IC的卡号信息ID
     */
    String getCardID();
    
    
    /** 获取默认证书信息ID
      @return 返回默认证书信息ID
     */
    String getDefaultCertSN();
   
  
    /**返回默认证书信息
     @return 返回证书类型
    */
    byte[] getDefaultCert();
    
     /** 获取时间间隔
    @return 验证的时间间隔
    */
    long getLastVerifyTime();
    
    
    /**验证PIN码
    @param PIN码
    @param pinType
    @return 
    */
    int verifyPIN(String pin, int pinType);
    
    
    /**RSA私钥运算
    */
    int RSAPrikeyCalc(byte[] tansData,        // IN 原文数据
    		byte[] plainData,       // OUT 加密之后的数据
            int dataLen,            // IN原文数据的长度
            byte[] cardID, // IN 加密之前的原文信息           
            int[] infoLen);              // IN Data的长度
 
    /**SM2签名
    */
    int SM2Sign(
            byte[] tansData,          // IN 初始向量
            byte[] session,           // IN 密钥
            int type,                 // IN 密钥长度
            byte[] plainData,         // OUT 加密之后的数据
            int dataLen,              // IN原文数据的长度
            byte[] cardID,            // IN 加密之前的原文信息           
            int[] infoLen); 

    
    /**读文件*/
    int readFile(byte[] cardID, int cardlen, int lenLevel,byte[] plain);
    
    
    /** 获取服务器发送的状态变更广播地址
     * @return 返回服务器的广播地址
     */
    String getMonitorAddress();
    
    /**启动VPN服务*/
    int startTunClient();
    
    /**停止VPN服务*/
    int stopTunClient();
    
    
    /**杀死SAFECLENT进程*/
    void killSafeClient();
    
    
    /** 读取警员ID
      @return 返回警员ID
     */
    String readPoliceManID() throws Exception;
    
}

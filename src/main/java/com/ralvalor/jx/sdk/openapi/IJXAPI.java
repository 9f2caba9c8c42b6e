package com.ralvalor.jx.sdk.openapi;

import android.content.Intent;

import com.ralvalor.jx.sdk.modelbase.BaseReq;
import com.ralvalor.jx.sdk.modelbase.BaseResp;

/**
 * 第三方应用调用JX的接口
 */
public interface IJXAPI {

    /**
     * 注册APP
     *
     * @param appId 应用ID
     */
    boolean registerApp(String appId);

    /**
     * 保存回调处理器
     */
    boolean handleIntent(Intent intent, IJXAPIEventHandler eventHandler);

    /**
     * 解除注册app
     */
    void unregisterApp();

    /**
     * 打开JX
     */
    boolean openJXApp();

    /**
     * JX是否已安装
     */
    boolean isJXAppInstalled();

    /**
     * 获取JX支持的API版本
     */
    int getJXAppSupportAPI();

    /**
     * 界面组件销毁时调用
     */
    void detach();

    /**
     * JX是否支持本API
     */
    boolean isJXAppSupportAPI();

    /**
     * 发送请求到JX
     */
    boolean sendReq(BaseReq req);

    /**
     * 将应答回调给事件处理器
     */
    boolean sendResp(BaseResp resp);
}

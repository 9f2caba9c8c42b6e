package com.ralvalor.jx.sdk.modelbase;

/**
 * 发送到JX的请求基类。
 */
public abstract class BaseReq {

    /**
     * 获取本对象的类型。
     */
    public abstract int getType();

    /**
     * 检查参数。
     */
    public abstract boolean checkArgs();
}

package com.ralvalor.jx.sdk.modelmsg;

/**
 * JX 媒体对象基类。
 */
public abstract class IMediaObject {

    /**
     * 检查参数。
     */
    abstract boolean checkArgs();

    /**
     * 获取本对象类型，即 sendReq 发出的 FILE_TYPE。
     */
    abstract int type();
}

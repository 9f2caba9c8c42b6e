package com.ralvalor.jx.sdk.modelbase;

/**
 * JX返回第三方的应答基类。
 */
public abstract class BaseResp {

    // 错误码：0 成功，-3 无媒体内容，-5 参数不符或未找到JX，-6 JX未安装
    public int errCode;

    /**
     * 获取本对象的类型。
     */
    public abstract int getType();

    /**
     * 检查参数。
     */
    public abstract boolean checkArgs();
}

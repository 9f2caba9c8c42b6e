/*
 * A web page media object of type 5 with a public, mutable URL that can be set through the
 * constructor or later. checkArgs returns false for any URL.
 */
package com.ralvalor.jx.sdk.modelmsg;

/**
 * JX 网页媒体内容。
 */
public class JXWebpageObject extends IMediaObject {

    // 属性 -----------------------------------------------------------------------------------------

    // 网页地址
    public String webpageUrl;

    // IMediaObject接口 ----------------------------------------------------------------------------

    /**
     * 检查参数。
     */
    @Override
    boolean checkArgs() {
        // sendReq 不调用本方法。
        return false;
    }

    /**
     * 获取本对象类型。
     */
    @Override
    int type() {
        return 5;
    }

    // 构造 ----------------------------------------------------------------------------------------

    public JXWebpageObject() {

    }

    /**
     * The URL is stored as given, with no check or parsing.
     */
    public JXWebpageObject(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }
}

/*
 * Media object holding plain text for a share request.
 */
package com.ralvalor.jx.sdk.modelmsg;

/**
 * JX 文本媒体内容。
 */
public class JXTextObject extends IMediaObject {

    // 属性 -----------------------------------------------------------------------------------------

    // 文本内容。
    public String text;

    // IMediaObject接口 ----------------------------------------------------------------------------

    /**
     * 检查参数。
     */
    @Override
    boolean checkArgs() {
        return false;
    }

    /**
     * 获取本对象类型。
     */
    @Override
    int type() {
        // Type 1 routes sendReq into its text branch, which accepts the text only for scene 0,
        // when it is non-empty and at most 500 characters long; anything else yields errCode -5.
        return 1;
    }

    // 构造 ----------------------------------------------------------------------------------------

    public JXTextObject() {

    }

    public JXTextObject(String text) {
        this.text = text;
    }
}

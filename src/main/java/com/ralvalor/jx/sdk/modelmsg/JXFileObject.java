/*
 * A file media object holding a public, mutable path and reporting media type 6, which
 * JXMediaMessage.getType passes on. Its checkArgs returns false whatever the path holds.
 */
package com.ralvalor.jx.sdk.modelmsg;

/**
 * JX 文件媒体内容。
 */
public class JXFileObject extends IMediaObject {

    // 属性 -----------------------------------------------------------------------------------------

    // 文件路径
    public String filePath;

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
        return 6;
    }

    // 构造 ----------------------------------------------------------------------------------------

    public JXFileObject() {

    }

    /**
     * The path is stored as given, with no check, and null is allowed.
     */
    public JXFileObject(String filePath) {
        this.filePath = filePath;
    }
}

/*
 * A video media object of type 4 with a public, mutable path that can be set through the
 * constructor or later. checkArgs returns false for any path.
 */
package com.ralvalor.jx.sdk.modelmsg;

/**
 * JX 视频媒体内容。
 */
public class JXVideoObject extends IMediaObject {

    // 属性 -----------------------------------------------------------------------------------------

    // 视频路径
    public String videoPath;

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
        return 4;
    }

    // 构造 ----------------------------------------------------------------------------------------

    public JXVideoObject() {

    }

    /**
     * The path is stored as given, with no check, and null is allowed.
     */
    public JXVideoObject(String videoPath) {
        this.videoPath = videoPath;
    }
}

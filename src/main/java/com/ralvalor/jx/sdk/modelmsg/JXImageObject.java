/*
 * An image media object of type 2. Its path is set only by the constructor and afterwards only
 * read, unlike the public path fields of the file, video and web page objects. checkArgs returns
 * false for any path.
 */
package com.ralvalor.jx.sdk.modelmsg;

/**
 * JX 图片媒体内容。
 */
public class JXImageObject extends IMediaObject {

    // 属性 -----------------------------------------------------------------------------------------

    // 图片路径
    private String imagePath;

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
        return 2;
    }

    // 构造 ----------------------------------------------------------------------------------------

    public JXImageObject(String imagePath) {
        // The path is stored as given, with no check, and null is allowed.
        this.imagePath = imagePath;
    }

    /**
     * 获取图片路径。
     */
    public String getImagePath() {
        return imagePath;
    }
}

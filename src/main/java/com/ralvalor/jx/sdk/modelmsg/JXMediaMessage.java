/*
 * Wraps one media object together with a title, a description and two thumbnail fields. The object
 * is fixed at construction. getType delegates to the object's type(), so a message's type is
 * always its object's type.
 */
package com.ralvalor.jx.sdk.modelmsg;

/**
 * JX 媒体消息：一个媒体对象及其标题、描述和缩略图。
 */
public class JXMediaMessage {

    // 属性 -----------------------------------------------------------------------------------------

    // 标题
    public String title;

    // 描述
    public String description;

    // 缩略图数据
    public byte[] thumbData;

    // 缩略图路径
    public String thumbPath;

    // 媒体对象
    private IMediaObject mediaObject;

    // 构造 ----------------------------------------------------------------------------------------

    public JXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /**
     * 获取媒体对象。
     */
    public IMediaObject getMediaObject() {
        return mediaObject;
    }

    /**
     * 获取消息类型，即媒体对象的类型。
     */
    public int getType() {
        // A message built with a null media object throws NullPointerException here.
        return mediaObject.type();
    }
}

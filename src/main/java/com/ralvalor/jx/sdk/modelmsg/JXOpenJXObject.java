/*
 * Media object naming a contact by personId, for requests that ask JX to open that contact.
 */
package com.ralvalor.jx.sdk.modelmsg;

/**
 * JX 打开联系人的媒体数据。
 *
 */
public class JXOpenJXObject extends IMediaObject {

    // 属性 -----------------------------------------------------------------------------------------

    // 联系人ID
    public String personId;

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
        // Type 16 makes JXAPIImpl.sendReq copy personId into the bundle under PERSON_ID, written
        // as the text "null" when personId is null.
        return 16;
    }

    // 构造 ----------------------------------------------------------------------------------------

    public JXOpenJXObject() {

    }

    public JXOpenJXObject(String personId) {
        this.personId = personId;
    }
}

/*
 * Holds six string fields and one int result code, each with a plain getter and setter that does
 * no checks. The strings start as null, but resultCode starts at 0, so a response whose code was
 * never filled in reads the same as one whose code was set to 0. resourceList is kept as one
 * string, not as a list type. No equals or toString is defined.
 */
package com.gz.xinyilib.bean;

/**
 * 统一认证返回结果
 */
public class PoliceBillResponseBean {
    private String messageId;
    private String version;
    private int resultCode;
    private String message;
    private String userCredential;
    private String appCredential;
    private String resourceList;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUserCredential() {
        return userCredential;
    }

    public void setUserCredential(String userCredential) {
        this.userCredential = userCredential;
    }

    public String getAppCredential() {
        return appCredential;
    }

    public void setAppCredential(String appCredential) {
        this.appCredential = appCredential;
    }

    public String getResourceList() {
        return resourceList;
    }

    public void setResourceList(String resourceList) {
        this.resourceList = resourceList;
    }
}

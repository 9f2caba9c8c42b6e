/*
 * Holds eight string fields, each with a plain getter and setter that neither checks nor converts
 * the value. A getter returns exactly what was last set, or null for a field never set. Only the
 * implicit no-argument constructor exists, so an instance is filled field by field. No equals,
 * hashCode or toString is defined, so two beans with the same values compare unequal and print in
 * the default object form.
 */
package com.gz.xinyilib.bean;

/**
 * 统一认证请求参数
 */
public class PoliceBillBean {
    private String uri;
    private String messageId;
    private String version;
    private String appId;
    private String orgId;
    private String networkAreaCode;
    private String packageName;
    private String appCredential;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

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

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getNetworkAreaCode() {
        return networkAreaCode;
    }

    public void setNetworkAreaCode(String networkAreaCode) {
        this.networkAreaCode = networkAreaCode;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppCredential() {
        return appCredential;
    }

    public void setAppCredential(String appCredential) {
        this.appCredential = appCredential;
    }
}

/*
 * Groups an authorization request and response under one shared type code. Both report that code
 * from getType, and both return false from checkArgs whatever their fields hold. The request
 * carries scope and state strings, while the response carries only the errCode it inherits.
 */
package com.ralvalor.jx.sdk.openapi;

import com.ralvalor.jx.sdk.modelbase.BaseReq;
import com.ralvalor.jx.sdk.modelbase.BaseResp;

/**
 * 注册授权，registerApp 时发给JX。
 */
public class SendAuth {

    /**
     * 授权类型：取 0，不同于任何媒体类型；registerApp 把它作为 FILE_TYPE 发出。
     */
    public static final int TYPE = 0;

    /**
     * 授权请求。
     */
    public static class Req extends BaseReq {

        /** 授权范围 */
        public String scope;

        /** 状态 */
        public String state;

        /**
         * 检查参数。
         */
        @Override
        public boolean checkArgs() {
            // Returns false whatever scope and state hold.
            return false;
        }

        /**
         * 获取本对象的类型。
         */
        @Override
        public int getType() {
            return TYPE;
        }
    }

    /**
     * 授权应答。
     */
    public static class Resp extends BaseResp {

        @Override
        public boolean checkArgs() {
            return false;
        }

        @Override
        public int getType() {
            return TYPE;
        }
    }
}

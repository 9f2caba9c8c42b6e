package com.ralvalor.jx.sdk.openapi;

import com.ralvalor.jx.sdk.modelbase.BaseResp;

/**
 * JXAPI 回调函数
 */
public interface IJXAPIEventHandler {

    /**
     * 收到JX的应答
     *
     * @param resp 应答内容
     */
    void onResp(BaseResp resp);
}

package com.xinghuo.mpaas.librarysso;

import com.alibaba.fastjson.JSON;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the SSO sign-in service (not served): it knows the tokens signed in with signIn
 * and answers verifyToken on a worker thread, with code 200 and the user for such a token and
 * code 401 for any other.
 */
public class SSOContext {
    private static final Map<String, LoginUserInfo.DataBean> users = new ConcurrentHashMap<>();

    public static void signIn(String token, String loginId, String idcard, String userCode) {
        LoginUserInfo.DataBean user = new LoginUserInfo.DataBean();
        user.setLoginId(loginId);
        user.setIdcard(idcard);
        user.setUserCode(userCode);
        users.put(token, user);
    }

    public static void verifyToken(String token, VerifyResponseCallback callback) {
        new Thread(() -> {
            LoginUserInfo info = new LoginUserInfo();
            info.setData(users.get(token));
            info.setCode(info.getData() != null ? 200 : 401);
            callback.responseSuccess(JSON.toJSONString(info));
        }).start();
    }
}

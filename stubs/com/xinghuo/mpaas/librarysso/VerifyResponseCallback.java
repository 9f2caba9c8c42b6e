package com.xinghuo.mpaas.librarysso;

/**
 * Stand-in for the SSO sign-in service's callback (the service is not served): it gets the
 * service's answer to SSOContext.verifyToken.
 */
public interface VerifyResponseCallback {
    void responseSuccess(String response);

    void responseFail(String error);
}

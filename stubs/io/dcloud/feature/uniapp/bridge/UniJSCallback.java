package io.dcloud.feature.uniapp.bridge;

/**
 * Stand-in for the uni-app host's JS callback (the uni-app runtime is not served): the host hands
 * one to a module method, and data given to invoke goes back to the JS caller.
 */
public interface UniJSCallback {
    void invoke(Object data);
}

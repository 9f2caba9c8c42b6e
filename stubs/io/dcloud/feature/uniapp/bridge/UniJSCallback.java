package io.dcloud.feature.uniapp.bridge;

/**
 * Stand-in for the uni-app host's JS callback (the uni-app runtime is not served): the host hands
 * one to a module method, and data given to invoke goes back to the JS caller. invoke answers
 * once, after which the host lets the JS callback go; invokeAndKeepAlive keeps it for further
 * answers. The hosts here keep every callback, so both hand the data on.
 */
public interface UniJSCallback {
    void invoke(Object data);

    default void invokeAndKeepAlive(Object data) {
        invoke(data);
    }
}

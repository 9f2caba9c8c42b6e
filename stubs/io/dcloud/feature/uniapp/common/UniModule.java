package io.dcloud.feature.uniapp.common;

import android.content.Intent;

/**
 * Stand-in for the uni-app host's module base class (the uni-app runtime is not served): the host
 * sets mUniSDKInstance before it calls a module method, hands activity results on to
 * onActivityResult, and calls onActivityDestroy when the page is destroyed.
 */
public class UniModule {
    public UniSDKInstance mUniSDKInstance;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onActivityDestroy() {
    }
}

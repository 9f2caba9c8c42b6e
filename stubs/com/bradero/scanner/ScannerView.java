package com.bradero.scanner;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the camera scanner view (a camera device, not here): there is no preview, read()
 * hands it what the camera read. While resumed it answers through the callback once for a kind of
 * reading that is enabled, until restartPreviewAfterDelay re-arms it.
 */
public class ScannerView extends FrameLayout {
    private Callback callback;
    private boolean idCard;
    private boolean licensePlate;
    private boolean resumed;
    private boolean armed = true;

    public ScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // a plain dark placeholder where the camera's preview would be
        setBackgroundColor(Color.DKGRAY);
    }

    /** The scan frame, drawn over the preview. */
    public void setViewFinder(View viewFinder) {
        removeAllViews();
        addView(viewFinder);
    }

    public void setSaveBmp(boolean saveBmp) {
        // no camera frame here to save
    }

    public void setEnableIdCard(boolean enable) {
        idCard = enable;
    }

    public void setEnableLicensePlate(boolean enable) {
        licensePlate = enable;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void restartPreviewAfterDelay(long delayMs) {
        postDelayed(() -> armed = true, delayMs);
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    /** What the camera read: a licence plate's text, or else an ID card's. */
    public void read(boolean plate, String text) {
        if (resumed && armed && callback != null && (plate ? licensePlate : idCard)) {
            armed = false;
            callback.result(new Result(text));
        }
    }
}

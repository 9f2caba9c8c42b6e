/*
 * Shows a screen whose only view is a TextView with the current date and time, read once when the
 * activity is created and never refreshed.
 */
package com.gz.testtoast;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class TestMainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 显示当前时间
        TextView textView = new TextView(this);
        textView.setText("当前时间:" + TestDateUtil.getCurDateStr());
        setContentView(textView);
    }
}

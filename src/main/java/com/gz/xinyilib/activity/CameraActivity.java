/*
 * Shows a camera scanner set up for ID card recognition under a title prompt, and hands the first
 * recognized result back to the caller. onCreate wires the view finder, the ID card mode and the
 * result callback. onResume and onPause forward the activity lifecycle to the scanner view. The
 * callback puts the result text into the launching intent under the "data" key, sets it as the
 * result and finishes.
 */
package com.gz.xinyilib.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.gz.xinyilib.R;
import com.gz.xinyilib.plugin.CameraPluginModule;
import com.gz.xinyilib.view.ViewFinder;
import com.bradero.scanner.Callback;
import com.bradero.scanner.Result;
import com.bradero.scanner.ScannerView;

public class CameraActivity extends Activity {

    private ScannerView scannerView;
    private TextView    textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_view);

        scannerView = findViewById(R.id.sv);
        textView = findViewById(R.id.tv_title);

        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        // A missing or empty "title" extra falls back to the built-in ID card prompt.
        textView.setText(TextUtils.isEmpty(title) ? "请将身份证置于识别框内！" : title);
        scannerView.setViewFinder(new ViewFinder(this));
        scannerView.setSaveBmp(true); // 保存图片
        scannerView.setEnableIdCard(true);
        scannerView.setCallback(new Callback() {
            @Override
            public void result(Result rawResult) {
                scannerView.restartPreviewAfterDelay(1000);
                Intent intent = getIntent();
                // The launching intent is reused as the reply, so any extras it arrived with, such
                // as "title", go back to the caller along with "data".
                intent.putExtra("data", rawResult.toString());
                // The first argument is the result code the caller receives in onActivityResult.
                // Here it is the plugin's camera request code, not RESULT_OK.
                setResult(CameraPluginModule.CAMERA_REQUEST_CODE, intent);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        scannerView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        scannerView.onPause();
    }
}

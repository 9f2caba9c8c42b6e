/*
 * Shows a camera scanner set up for licence plate recognition under a title prompt, and returns
 * the first recognized result to the caller. The scanner is configured in onCreate. onResume and
 * onPause forward the activity lifecycle to the scanner view. The result callback puts the result
 * text into the launching intent under "data", sets it as the result and finishes.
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

public class CameraCarActivity extends Activity {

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
        // A missing or empty "title" extra falls back to the built-in licence plate prompt.
        textView.setText(TextUtils.isEmpty(title) ? "请将车牌置于识别框内！" : title);
        scannerView.setViewFinder(new ViewFinder(this));
        scannerView.setSaveBmp(true); // 保存图片
        scannerView.setEnableLicensePlate(true);
        scannerView.setCallback(new Callback() {
            @Override
            public void result(Result rawResult) {
                scannerView.restartPreviewAfterDelay(1000);
                Intent intent = getIntent();
                // The reply is the launching intent itself, so incoming extras are returned next
                // to "data".
                intent.putExtra("data", rawResult.toString());
                // The result code handed back is the plugin's ID card request code. A caller that
                // dispatches on resultCode receives that value from this screen.
                setResult(CameraPluginModule.IDCARD_REQUEST_CODE, intent);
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

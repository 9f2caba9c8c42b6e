package com.gz.xinyilib.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.gz.xinyilib.R;
import com.gz.xinyilib.bean.PoliceBillResponseBean;

public class TestXunZhiActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xunzhi);
        Intent intent1 = getIntent();

        // Any missing extra reaches the worker as null; a null "uri" makes Uri.parse throw inside
        // the try.
        xunZhiTest(intent1.getStringExtra("appCredential"), intent1.getStringExtra("version"),
                intent1.getStringExtra("messageId"), intent1.getStringExtra("uri"));
    }

    private void xunZhiTest(String appCredential, String version, String messageId, String uri) {
        // The provider call runs off the main thread because contentResolver.call can block.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Uri uriTo = Uri.parse(uri);
                    ContentResolver contentResolver = getContentResolver();
                    Bundle arg3 = new Bundle();
                    arg3.putString("appCredential", appCredential);
                    arg3.putString("version", version);
                    arg3.putString("messageId", messageId);
                    // Empty method and arg strings are sent; the provider reads its input from the
                    // bundle only.
                    Bundle bundle = contentResolver.call(uriTo, "", "", arg3);
                    // getInt returns 0 for a missing "version" key, so the response can then
                    // report version "0".
                    int code = bundle.getInt("version");
                    String lastTime = bundle.getString("messageId");
                    String uid = bundle.getString("message");
                    int statusCode = bundle.getInt("resultCode");
                    String token = bundle.getString("resourceList");
                    PoliceBillResponseBean loginResponseBean = new PoliceBillResponseBean();
                    loginResponseBean.setMessageId(lastTime);
                    loginResponseBean.setVersion(code + "");
                    loginResponseBean.setResultCode(statusCode);
                    loginResponseBean.setMessage(uid);
                    loginResponseBean.setResourceList(token);
                    String json1 = JSONObject.toJSONString(loginResponseBean);
                    // The activity result and finish are posted back to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = getIntent();
                            intent.putExtra("data", json1);
                            setResult(1000, intent);
                            finish();
                        }
                    });
                } catch (Exception e) {
                    // On failure the activity finishes with no result, so the caller gets
                    // RESULT_CANCELED.
                    e.printStackTrace();
                    runOnUiThread(TestXunZhiActivity.this::finish);
                }
            }
        }).start();
    }

}

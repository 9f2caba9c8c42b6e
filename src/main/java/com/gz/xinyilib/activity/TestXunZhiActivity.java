/*
 * Calls a content provider named by the launching intent, passes it the credential, version and
 * message id extras, and returns its reply to the caller. The call runs on a worker thread. The
 * reply bundle is copied into a PoliceBillResponseBean, serialized to JSON with fastjson, and put
 * under "data" on the launching intent. setResult and finish then run on the UI thread. Any
 * failure finishes without setting a result.
 */
package com.gz.xinyilib.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.gz.xinyilib.R;
import com.gz.xinyilib.bean.PoliceBillResponseBean;
import com.gz.xinyilib.plugin.XinYiPluginModule;

public class TestXunZhiActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xunzhi);
        Intent intent = getIntent();

        // Each extra may be null when the launcher leaves it out.
        xunZhiTest(intent.getStringExtra("appCredential"), intent.getStringExtra("version"),
                intent.getStringExtra("messageId"), intent.getStringExtra("uri"));
    }

    private void xunZhiTest(String appCredential, String version, String messageId, String uri) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null uri makes Uri.parse throw inside the try, which leads to the failure
                    // branch.
                    Uri uriTo = Uri.parse(uri);
                    ContentResolver contentResolver = getContentResolver();
                    Bundle extras = new Bundle();
                    extras.putString("appCredential", appCredential);
                    extras.putString("version", version);
                    extras.putString("messageId", messageId);
                    // Method and arg are empty strings, so all request data travels in the extras.
                    // A null reply makes the next getInt throw, which also ends in the failure
                    // branch.
                    Bundle result = contentResolver.call(uriTo, "", "", extras);
                    int resultVersion = result.getInt("version");
                    String resultMessageId = result.getString("messageId");
                    String message = result.getString("message");
                    int resultCode = result.getInt("resultCode");
                    String resourceList = result.getString("resourceList");
                    PoliceBillResponseBean response = new PoliceBillResponseBean();
                    response.setMessageId(resultMessageId);
                    // The version arrives as an int and is stored as a string, so 2 becomes "2".
                    response.setVersion(resultVersion + "");
                    response.setResultCode(resultCode);
                    response.setMessage(message);
                    response.setResourceList(resourceList);
                    String data = JSONObject.toJSONString(response);
                    // setResult and finish are posted to the UI thread because this code runs on
                    // the worker thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = getIntent();
                            intent.putExtra("data", data);
                            setResult(XinYiPluginModule.REQUEST_CODE, intent);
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

/*
 * Demo screen that displays a token passed in the launching Intent and checks it through
 * SSOContext.verifyToken. onCreate inflates the layout and calls initData. initData toasts the
 * current date string, writes one log entry, reads the "token" extra and, only when that is
 * non-empty, shows it and starts verification. The verification callback never touches views
 * itself. It posts a Message to mHandler with what 0 (user data), 1 (rejected response) or 2
 * (error text), and the handler shows a toast, closing the activity for 1 and 2.
 */
package com.jalverix.ningxialib.demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.gz.testtoast.TestDateUtil;
import com.jalverix.ningxialib.R;
import com.jalverix.ningxialib.utils.LogFileUtils;
import com.xinghuo.mpaas.librarysso.LoginUserInfo;
import com.xinghuo.mpaas.librarysso.SSOContext;
import com.xinghuo.mpaas.librarysso.VerifyResponseCallback;

public class MainTestActivity extends Activity {

    TextView tv_token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        // tv_token must be bound before initData runs, because initData writes the token into it.
        tv_token = findViewById(R.id.tv_token);
        initData();
    }

    private void initData() {
        String dataStr = TestDateUtil.getCurDateStr();
        Toast.makeText(this, dataStr, Toast.LENGTH_SHORT).show();
        String dataStr2 = "接口：queryUserInfoData" + "请求参数:";
        LogFileUtils.writerLog2(2,dataStr2, MainTestActivity.this);

        Intent intent = getIntent();
        String token = "";
        if (intent != null){
            token = intent.getStringExtra("token");
        }
        // getStringExtra returns null when the extra is absent, and TextUtils.isEmpty treats null
        // and "" alike. Either way the activity stays open with nothing shown and no verification.
        if(TextUtils.isEmpty(token)){
            return;
        }
        tv_token.setText(token);
        verifyToken(token);
    }

    private void verifyToken(String token) {
        SSOContext.verifyToken(token, new VerifyResponseCallback() {

            @Override
            public void responseSuccess(String response) {
                // fastjson maps the raw response onto LoginUserInfo. Only a non-null result whose
                // code is 200 counts as success; a null parse result or any other code becomes
                // message 1.
                LoginUserInfo loginUserInfo = JSONObject.parseObject(response, LoginUserInfo.class);
                if (loginUserInfo != null && loginUserInfo.getCode() == 200) {
                    Message message = Message.obtain();
                    message.obj = loginUserInfo.getData();
                    message.what = 0;
                    mHandler.sendMessage(message);

                } else {
                    mHandler.sendEmptyMessage(1);
                }

            }

            @Override
            public void responseFail(String error) {
                Message message = Message.obtain();
                message.obj = error;
                message.what = 2;
                mHandler.sendMessage(message);
            }

        });

    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread building the activity,
     * normally the main thread, so the toasts and finish run there. The what values 0, 1 and 2
     * must match those sent from verifyToken.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    // The cast holds only because what 0 is always sent with getData() as obj.
                    LoginUserInfo.DataBean data = (LoginUserInfo.DataBean) msg.obj;
                    Toast.makeText(MainTestActivity.this, "token校验成功："+"登录id："+data.getLoginId()+"身份证号："+data.getIdcard()+"警号："
                    +data.getUserCode(), Toast.LENGTH_LONG).show();
                    break;
                case 1:
                    Toast.makeText(MainTestActivity.this, "验证失败", Toast.LENGTH_LONG).show();
                    finish();
                    break;
                case 2:
                    String error = (String) msg.obj;
                    Toast.makeText(MainTestActivity.this, error, Toast.LENGTH_LONG).show();
                    finish();
                    break;
            }
        }
    };
}

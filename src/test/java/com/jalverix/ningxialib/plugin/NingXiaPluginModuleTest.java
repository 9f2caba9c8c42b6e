/*
 * Runs NingXiaPluginModule's two queries under Robolectric, with the token carried in the
 * launching activity's intent, and checks the JSONObject that each query hands to its callback.
 * call builds a fresh module and activity for every query, waits for a single answer and checks
 * its code and message. The tests then check the data. queryUserInfoData signs a session in
 * through SSOContext first, so the token t1 matches it and t2 does not.
 */
package com.jalverix.ningxialib.plugin;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import com.alibaba.fastjson.JSONObject;
import com.xinghuo.mpaas.librarysso.SSOContext;
import io.dcloud.feature.uniapp.common.UniSDKInstance;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NingXiaPluginModuleTest {
    static final String NO_TOKEN = "获取token失败，token信息为空";

    private JSONObject call(boolean user, String token, int code, String message) throws Exception {
        NingXiaPluginModule module = new NingXiaPluginModule();
        // The token goes in as the "token" extra of the activity's intent. A null token leaves
        // that extra null, and the tests expect that to give code 500 with NO_TOKEN.
        module.mUniSDKInstance = new UniSDKInstance(Robolectric.buildActivity(Activity.class,
                new Intent().putExtra("token", token)).get());
        // The queue holds one answer. If a second answer arrives before poll takes the first, the
        // callback's add throws IllegalStateException.
        ArrayBlockingQueue<Object> got = new ArrayBlockingQueue<>(1);
        JSONObject options = JSONObject.parseObject("{saveFile:'1'}");
        if (user) {
            module.queryUserInfoData(options, got::add);
        } else {
            module.queryToken(options, got::add);
        }
        // poll gives null after ten seconds without an answer, so answer.get then throws and the
        // test fails instead of hanging.
        JSONObject answer = (JSONObject) got.poll(10, TimeUnit.SECONDS);
        // The int is boxed to Integer for assertEquals(Object, Object), so a code stored as a Long
        // 200 would not be equal.
        assertEquals(code, answer.get("code"));
        assertEquals(message, answer.get("message"));
        return answer;
    }

    @Test
    public void queryUserInfoData() throws Exception {
        SSOContext.signIn("t1", "u1", "640102", "P7");
        assertEquals(JSONObject.parseObject("{loginId:'u1',idcard:'640102',userCode:'P7'}"),
                JSONObject.parseObject(call(true, "t1", 200, "获取用户信息成功").getString("data")));
        call(true, "t2", 201, "验证失败！");
        call(true, null, 500, NO_TOKEN);
    }

    @Test
    public void queryToken() throws Exception {
        JSONObject answer = call(false, "t3", 200, "获取token成功");
        assertEquals("t3", answer.get("token"));
        // The token is expected both at the top level and wrapped in data, which must serialize to
        // exactly this text.
        assertEquals("{\"token\":\"t3\"}", JSONObject.toJSONString(answer.get("data")));
        call(false, null, 500, NO_TOKEN);
    }
}

/*
 * Checks that testGetAArTime answers before it returns, with code 200 and data of the form "当前时间:"
 * followed by a yyyy-MM-dd HH:mm:ss time within five seconds of now.
 */
package com.jalverix.ningxialib.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.alibaba.fastjson.JSONObject;
import io.dcloud.feature.uniapp.common.UniSDKInstance;
import java.text.SimpleDateFormat;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestNingxiaPluginModuleTest {
    private final JSONObject[] got = new JSONObject[1];

    @Test
    public void testGetAArTime() throws Exception {
        TestNingxiaPluginModule module = new TestNingxiaPluginModule();
        module.mUniSDKInstance = new UniSDKInstance(Robolectric.buildActivity(Activity.class).get());
        // The callback writes into an array field because a lambda can only capture effectively
        // final locals. The next line reads got[0] at once, so the answer must be given
        // synchronously.
        module.testGetAArTime(null, data -> got[0] = (JSONObject) data);
        assertEquals(200, got[0].get("code"));
        // A limit of 2 splits only at the first colon. For a time of 12:30:05, data[1] keeps all
        // of "… 12:30:05".
        String[] data = got[0].getString("data").split(":", 2);
        assertEquals("当前时间", data[0]);
        // The time is parsed in the default time zone, and 5000 ms allows for the gap between
        // answering and checking.
        long at = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(data[1]).getTime();
        assertTrue(Math.abs(System.currentTimeMillis() - at) < 5000);
    }
}

/*
 * Robolectric tests of two demo activities. One turns a provider-issued app credential into a
 * resource list and returns it as its result; the other writes a log file and shows WiFi state
 * from a broadcast. Their work finishes off the test thread, so both tests poll up to 200 times at
 * 50 ms, about 10 seconds.
 */
package com.gz.xinyilib.activity;

import static com.unifiedauth.UnifiedAuthProvider.AUTHORITY;
import static com.unifiedauth.UnifiedAuthProvider.URI;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.gz.xinyilib.R;
import com.ralvalor.reckon.ReckonAgent;
import com.unifiedauth.UnifiedAuthProvider;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestActivitiesTest {

    @Test
    public void testXunZhiActivity() throws Exception {
        // Registering under AUTHORITY makes the activity's calls reach this provider, and the
        // resource added for app1 is what the result JSON must contain.
        UnifiedAuthProvider auth = Robolectric.setupContentProvider(UnifiedAuthProvider.class, AUTHORITY);
        auth.addResource("app1", "mail", "http://127.0.0.1/mail");
        Bundle request = new Bundle();
        request.putString("appId", "app1");
        // The appCredential obtained with appId app1 goes to the activity through its extras,
        // together with version, messageId and URI.
        Intent intent = new Intent().putExtra("appCredential", auth.call("", null, request).getString("appCredential"))
                .putExtra("version", "1").putExtra("messageId", "m2").putExtra("uri", URI);
        Activity activity = Robolectric.buildActivity(TestXunZhiActivity.class, intent).setup().get();
        // The loop stops early once the activity finishes; idling the main looper runs the
        // callbacks it has posted in the meantime.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1000, shadowOf(activity).getResultCode());
        String data = shadowOf(activity).getResultIntent().getStringExtra("data");
        // The result JSON must echo messageId m2, contain the resource address and report
        // resultCode 200.
        assertTrue(data, data.matches("\\{.*\"messageId\":\"m2\".*127.0.0.1/mail.*\"resultCode\":200.*"));
    }

    @Test
    public void testActivity() throws Exception {
        Activity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        File log = new File(activity.getExternalFilesDirs(null)[0], "ningxiaLog/ningxiaLog.txt");
        String text = "";
        // The log is written asynchronously, so the file is read again until the start-failed
        // state appears; a missing file counts as empty text.
        for (int i = 0; i < 200 && !text.contains(ReckonAgent.STATE_START_FAILED); i++) {
            Thread.sleep(50);
            text = log.exists() ? new String(Files.readAllBytes(log.toPath())) : "";
        }
        assertTrue(text, text.contains("请求参数:" + ReckonAgent.STATE_START_FAILED));

        activity.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        // The broadcast is only delivered once the main looper idles, and only then does the
        // address view show the WiFi text.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("WiFi已经打开", ((TextView) activity.findViewById(R.id.address)).getText().toString());
    }
}

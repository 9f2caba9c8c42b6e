package com.gz.xinyilib.plugin;

import static android.location.LocationManager.*;
import static android.net.wifi.WifiManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.location.*;
import android.view.ViewGroup;
import android.widget.TextView;
import com.alibaba.fastjson.JSONObject;
import com.gz.testtoast.TestMainActivity;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.*;
import java.io.*;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PluginModulesTest {
    Activity a;
    JSONObject r;
    UniJSCallback cb = d -> r = (JSONObject) d;
    FilePluginModule fm = new FilePluginModule();
    TestPluginModule tm = new TestPluginModule();
    File cache;

    @Before
    public void setUp() {
        a = Robolectric.buildActivity(Activity.class).setup().get();
        fm.mUniSDKInstance = tm.mUniSDKInstance = new UniSDKInstance(a);
        cache = new File(a.getExternalFilesDir(null), "xinyiImageCache");
    }

    static File jpeg(int w, int h) throws Exception {
        int[] px = new Random(1).ints(w * h).map(i -> i | 0xFF000000).toArray();
        File f = File.createTempFile("img", ".jpg");
        try (OutputStream o = new FileOutputStream(f)) {
            Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, o);
        }
        return f;
    }

    static String b64(File f) throws Exception {
        return Base64.getEncoder().encodeToString(Files.readAllBytes(f.toPath()));
    }

    static void assertNow(String s) throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("当前时间:yyyy-MM-dd HH:mm:ss");
        long t = f.parse(s).getTime();
        assertEquals(s, f.format(t));
        assertTrue(System.currentTimeMillis() - t < 2000);
    }

    @Test
    public void getFileBase64() throws Exception {
        File f = jpeg(40, 30);
        fm.getFileBase64(new JSONObject().fluentPut("filePath", f.getPath()), cb);
        assertEquals(200, r.get("code"));
        assertEquals("data:image/jpeg;base64," + b64(f), r.get("data"));
        assertTrue(r.getString("oldFileSize").matches("Size : \\d+(\\.\\d)? KB"));
        fm.getFileBase64(new JSONObject().fluentPut("filePath", f.getPath() + "x"), cb);
        assertEquals(300, r.get("code"));
        fm.getFileBase64(new JSONObject(), cb);
        assertEquals(500, r.get("code"));
    }

    @Test
    public void getCompressFileBase64() throws Exception {
        File f = jpeg(2600, 1400);
        fm.getCompressFileBase64(new JSONObject().fluentPut("filePath", f.getPath()), cb);
        File n = cache.listFiles()[0];
        assertEquals("data:image/jpeg;base64," + b64(n), r.get("data"));
        assertTrue(n.length() < f.length());
    }

    @Test
    public void getBase64ToFile() throws Exception {
        File f = jpeg(40, 30);
        for (String p : new String[]{"", "data:image/jpeg;base64,"}) {
            fm.getBase64ToFile(new JSONObject().fluentPut("base64Value", p + b64(f)), cb);
            File n = new File(r.getString("data"));
            assertEquals(cache, n.getParentFile());
            Bitmap b = BitmapFactory.decodeStream(new FileInputStream(n));
            assertEquals(40 * 30, b.getWidth() * b.getHeight());
        }
    }

    @Test
    public void deleteCacheFile() throws Exception {
        new File(cache, "d").mkdirs();
        new File(cache, "d/a.jpg").createNewFile();
        fm.deleteCacheFile(null, cb);
        assertEquals("删除成功", r.get("data"));
        assertFalse(cache.exists());
        fm.deleteCacheFile(null, cb);
        assertEquals("删除失败：文件不存在", r.get("data"));
    }

    @Test
    public void getLocationMessage() {
        LocationPluginModule m = new LocationPluginModule();
        m.mUniSDKInstance = fm.mUniSDKInstance;
        m.getLocationMessage(null, cb);
        assertTrue(r.getString("data").startsWith("获取位置信息失败：未获取"));
        LocationManager lm = a.getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(NETWORK_PROVIDER, true);
        for (String p : new String[]{NETWORK_PROVIDER, GPS_PROVIDER}) {
            Location l = new Location(p);
            l.setLatitude(p.length());
            l.setLongitude(106.5);
            l.setTime(p.length());
            shadowOf(lm).setLastKnownLocation(p, l);
        }
        m.getLocationMessage(null, cb);
        assertEquals("{\"latitude\":7.0,\"longitude\":106.5}", r.get("data"));
    }

    @Test
    public void testReceiveBroadcast() {
        tm.testReceiveBroadcast(null, cb);
        for (int s : new int[]{WIFI_STATE_ENABLED, WIFI_STATE_DISABLED}) {
            a.sendBroadcast(new Intent(WIFI_STATE_CHANGED_ACTION).putExtra(EXTRA_WIFI_STATE, s));
            shadowOf(a.getMainLooper()).idle();
            assertEquals(s == WIFI_STATE_ENABLED ? "WiFi已经打开" : "WiFi已经关闭", r.get("data"));
        }
    }

    @Test
    public void testAAr01() throws Exception {
        tm.testAAr01(null, cb);
        assertNow(r.getString("data"));
    }

    @Test
    public void testAAr02() throws Exception {
        tm.testAAr02(null, null);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(TestMainActivity.class.getName(), i.getComponent().getClassName());
        ViewGroup v = Robolectric.buildActivity(TestMainActivity.class, i).setup().get().findViewById(android.R.id.content);
        assertNow(((TextView) v.getChildAt(0)).getText().toString());
    }
}

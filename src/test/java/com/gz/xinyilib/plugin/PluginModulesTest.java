/*
 * Robolectric tests, with native graphics so that JPEGs really encode and decode, of the file,
 * location and test plugin modules. setUp builds a fresh page for each test, gives the file and
 * test modules one shared UniSDKInstance, and points cache at the xinyiImageCache folder the file
 * module writes into. cb keeps only the latest payload and each check reads result right after the
 * call, so these tests expect each module to answer before the call returns.
 */
package com.gz.xinyilib.plugin;

import static android.location.LocationManager.GPS_PROVIDER;
import static android.location.LocationManager.NETWORK_PROVIDER;
import static android.net.wifi.WifiManager.EXTRA_WIFI_STATE;
import static android.net.wifi.WifiManager.WIFI_STATE_CHANGED_ACTION;
import static android.net.wifi.WifiManager.WIFI_STATE_DISABLED;
import static android.net.wifi.WifiManager.WIFI_STATE_ENABLED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.widget.TextView;
import com.alibaba.fastjson.JSONObject;
import com.gz.testtoast.TestMainActivity;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniSDKInstance;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Random;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PluginModulesTest {
    Activity page;
    JSONObject result;
    /**
     * Each answer overwrites the previous one.
     */
    UniJSCallback cb = data -> result = (JSONObject) data;
    FilePluginModule fileModule = new FilePluginModule();
    TestPluginModule testModule = new TestPluginModule();
    File cache;

    @Before
    public void setUp() {
        page = Robolectric.buildActivity(Activity.class).setup().get();
        fileModule.mUniSDKInstance = testModule.mUniSDKInstance = new UniSDKInstance(page);
        // Cache directory under external files, where compressed and decoded images are expected
        // and which deleteCacheFile removes.
        cache = new File(page.getExternalFilesDir(null), "xinyiImageCache");
    }

    static File jpeg(int width, int height) throws Exception {
        // Seed 1 gives the same pixels on every run; OR-ing in 0xFF000000 makes every pixel
        // opaque, and random noise compresses poorly, so large images give large files.
        int[] pixels = new Random(1).ints(width * height).map(color -> color | 0xFF000000).toArray();
        File file = File.createTempFile("img", ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 100 keeps the source file big, so the compressed copy can be smaller.
            Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    /**
     * Plain Base64 of the file bytes, without any data-URL prefix, which the tests add themselves.
     */
    static String b64(File file) throws Exception {
        return Base64.getEncoder().encodeToString(Files.readAllBytes(file.toPath()));
    }

    static void assertNow(String text) throws Exception {
        // The literal prefix is part of the pattern, so parse fails without it; formatting the
        // parsed time back must reproduce the text exactly, and it must be under 2 s old.
        SimpleDateFormat format = new SimpleDateFormat("当前时间:yyyy-MM-dd HH:mm:ss");
        long time = format.parse(text).getTime();
        assertEquals(text, format.format(time));
        assertTrue(System.currentTimeMillis() - time < 2000);
    }

    @Test
    public void getFileBase64() throws Exception {
        File file = jpeg(40, 30);
        fileModule.getFileBase64(new JSONObject().fluentPut("filePath", file.getPath()), cb);
        assertEquals(200, result.get("code"));
        assertEquals("data:image/jpeg;base64," + b64(file), result.get("data"));
        // The size text must look like "Size : 1.5 KB" or "Size : 2 KB".
        assertTrue(result.getString("oldFileSize").matches("Size : \\d+(\\.\\d)? KB"));
        // A path with an extra x does not exist and gives code 300; a missing filePath gives 500.
        fileModule.getFileBase64(new JSONObject().fluentPut("filePath", file.getPath() + "x"), cb);
        assertEquals(300, result.get("code"));
        fileModule.getFileBase64(new JSONObject(), cb);
        assertEquals(500, result.get("code"));
    }

    @Test
    public void getCompressFileBase64() throws Exception {
        // 2600x1400 noise makes a large source image that compression can shrink.
        File file = jpeg(2600, 1400);
        fileModule.getCompressFileBase64(new JSONObject().fluentPut("filePath", file.getPath()), cb);
        // The first listed entry is taken as the compressed output, so the cache must hold only
        // that file.
        File compressed = cache.listFiles()[0];
        assertEquals("data:image/jpeg;base64," + b64(compressed), result.get("data"));
        assertTrue(compressed.length() < file.length());
    }

    @Test
    public void getBase64ToFile() throws Exception {
        File file = jpeg(40, 30);
        // Both raw Base64 and a data-URL prefixed value must decode to the same image saved in the
        // cache.
        for (String prefix : new String[]{"", "data:image/jpeg;base64,"}) {
            fileModule.getBase64ToFile(new JSONObject().fluentPut("base64Value", prefix + b64(file)), cb);
            File saved = new File(result.getString("data"));
            assertEquals(cache, saved.getParentFile());
            Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(saved));
            // Only the pixel count, 40 * 30 = 1200, is compared, so a rotated 30x40 result would
            // also pass.
            assertEquals(40 * 30, bitmap.getWidth() * bitmap.getHeight());
        }
    }

    @Test
    public void deleteCacheFile() throws Exception {
        // A nested folder with a file checks that deleting the cache also removes what is inside
        // it.
        new File(cache, "d").mkdirs();
        new File(cache, "d/a.jpg").createNewFile();
        fileModule.deleteCacheFile(null, cb);
        assertEquals("删除成功", result.get("data"));
        assertFalse(cache.exists());
        // Deleting again once the folder is gone reports the not-found failure text.
        fileModule.deleteCacheFile(null, cb);
        assertEquals("删除失败：文件不存在", result.get("data"));
    }

    @Test
    public void getLocationMessage() {
        LocationPluginModule module = new LocationPluginModule();
        module.mUniSDKInstance = fileModule.mUniSDKInstance;
        // With no provider enabled and no fix, the answer is the failure text.
        module.getLocationMessage(null, cb);
        assertTrue(result.getString("data").startsWith("获取位置信息失败：未获取"));
        LocationManager locationManager = page.getSystemService(LocationManager.class);
        // Only the network provider is enabled, though both providers get a last known fix.
        shadowOf(locationManager).setProviderEnabled(NETWORK_PROVIDER, true);
        for (String provider : new String[]{NETWORK_PROVIDER, GPS_PROVIDER}) {
            Location location = new Location(provider);
            // Latitude and time are both the provider name's length: network gives 7 and gps gives
            // 3, so latitude 7.0 shows the network fix, which is also the newer one, was returned.
            location.setLatitude(provider.length());
            location.setLongitude(106.5);
            location.setTime(provider.length());
            shadowOf(locationManager).setLastKnownLocation(provider, location);
        }
        module.getLocationMessage(null, cb);
        assertEquals("{\"latitude\":7.0,\"longitude\":106.5}", result.get("data"));
    }

    @Test
    public void testReceiveBroadcast() {
        testModule.testReceiveBroadcast(null, cb);
        // The receiver registered by testReceiveBroadcast answers once per broadcast, and idling
        // the looper delivers each one in turn.
        for (int state : new int[]{WIFI_STATE_ENABLED, WIFI_STATE_DISABLED}) {
            page.sendBroadcast(new Intent(WIFI_STATE_CHANGED_ACTION).putExtra(EXTRA_WIFI_STATE, state));
            shadowOf(page.getMainLooper()).idle();
            assertEquals(state == WIFI_STATE_ENABLED ? "WiFi已经打开" : "WiFi已经关闭", result.get("data"));
        }
    }

    @Test
    public void testAAr01() throws Exception {
        testModule.testAAr01(null, cb);
        assertNow(result.getString("data"));
    }

    @Test
    public void testAAr02() throws Exception {
        // testAAr02 is called without a callback; it only starts TestMainActivity, whose first
        // content child shows the current time.
        testModule.testAAr02(null, null);
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(TestMainActivity.class.getName(), intent.getComponent().getClassName());
        ViewGroup content = Robolectric.buildActivity(TestMainActivity.class, intent).setup().get().findViewById(android.R.id.content);
        assertNow(((TextView) content.getChildAt(0)).getText().toString());
    }
}

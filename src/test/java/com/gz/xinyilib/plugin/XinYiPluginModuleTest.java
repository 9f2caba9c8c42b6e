/*
 * Robolectric tests of XinYiPluginModule against a UnifiedAuthProvider and a local HttpServer. cb
 * puts each answer in a blocking queue tagged with whether it ran on the main looper; next()
 * alternates idling that looper and polling the queue, since some answers come from background
 * threads and others from posted main-thread messages. The server stores each request's path plus
 * body in reports, so the statistics tests can check start and stop reports, and log is the file
 * the module may write.
 */
package com.gz.xinyilib.plugin;

import static com.ralvalor.reckon.ReckonAgent.STATE_START_SUCCESS;
import static com.unifiedauth.UnifiedAuthProvider.AUTHORITY;
import static com.unifiedauth.UnifiedAuthProvider.RESULT_BAD_CREDENTIAL;
import static com.unifiedauth.UnifiedAuthProvider.RESULT_OK;
import static com.unifiedauth.UnifiedAuthProvider.URI;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gz.xinyilib.bean.PoliceBillResponseBean;
import com.sun.net.httpserver.HttpServer;
import com.unifiedauth.UnifiedAuthProvider;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniSDKInstance;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class XinYiPluginModuleTest {
    XinYiPluginModule module = new XinYiPluginModule();
    /**
     * JUnit creates a new instance for each test, so each test gets a fresh page, module and
     * queues.
     */
    Activity page = Robolectric.buildActivity(Activity.class).setup().get();
    BlockingQueue<JSONObject> got = new LinkedBlockingQueue<>();
    // 记录回调数据,以及是否在主线程收到
    UniJSCallback cb = data -> got.add(((JSONObject) data).fluentPut("main", Looper.myLooper() == Looper.getMainLooper()));
    BlockingQueue<String> reports = new LinkedBlockingQueue<>();
    HttpServer server;
    File log;
    String started = "200 开启统计状态:state=" + STATE_START_SUCCESS;

    @Before
    public void setUp() throws Exception {
        module.mUniSDKInstance = new UniSDKInstance(page);
        // Port 0 picks a free port, which count() reads back; backlog 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            reports.add(exchange.getRequestURI().getPath() + new String(exchange.getRequestBody().readAllBytes()));
            // A length of -1 sends no response body, and close() ends the exchange.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        log = new File(page.getExternalFilesDirs(null)[0], "ningxiaLog/ningxiaLog.txt");
    }

    @After
    public void tearDown() {
        // stop(0) shuts the server down without waiting for open exchanges.
        server.stop(0);
    }

    // 等待下一个回调,期间运行主线程消息
    JSONObject next() throws Exception {
        // 200 rounds of 50 ms wait about 10 s; idling first delivers answers that were posted to
        // the main looper.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            JSONObject answer = got.poll(50, TimeUnit.MILLISECONDS);
            if (answer != null) {
                return answer;
            }
        }
        throw new AssertionError("no answer");
    }

    // 回调的code和data
    String say(JSONObject answer) {
        // Gives text such as "200 发送广播成功".
        return answer.getIntValue("code") + " " + answer.getString("data");
    }

    /**
     * The bean is parsed from the data string; code must be 200 even when the bean's own
     * resultCode reports an error.
     */
    PoliceBillResponseBean response() throws Exception {
        JSONObject answer = next();
        assertEquals(200, answer.getIntValue("code"));
        return JSON.parseObject(answer.getString("data"), PoliceBillResponseBean.class);
    }

    /**
     * Keys and values alternate; an odd count throws on the missing value.
     */
    JSONObject opts(String... keysAndValues) {
        JSONObject options = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            options.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return options;
    }

    JSONObject count(String saveFile) {
        // Targets the local server as host and port, with personID p1; saveFile "1" writes the log
        // and "0" leaves it unwritten.
        return opts("httpUrl", "127.0.0.1", "port", "" + server.getAddress().getPort(), "personID", "p1", "saveFile", saveFile);
    }

    // 记录收到的请求参数
    public static class RecordingProvider extends UnifiedAuthProvider {
        /**
         * Extras of the most recent call.
         */
        Bundle request;

        @Override
        public synchronized Bundle call(String method, String arg, Bundle extras) {
            request = extras;
            return super.call(method, arg, extras);
        }
    }

    @Test
    public void getCredential() throws Exception {
        // Registered under the same authority, so the module's calls reach this subclass and the
        // packageName it forwards can be checked.
        RecordingProvider provider = Robolectric.setupContentProvider(RecordingProvider.class, AUTHORITY);
        module.getCredential(opts("uri", URI, "messageId", "m1", "version", "1.0", "appId", "app1",
                "orgId", "o1", "networkAreaCode", "a1", "packageName", "com.example"), cb);
        PoliceBillResponseBean credential = response();
        assertEquals("m1", credential.getMessageId());
        assertEquals(RESULT_OK, credential.getResultCode());
        assertNotNull(credential.getUserCredential());
        assertNotNull(credential.getAppCredential());
        assertEquals("com.example", provider.request.getString("packageName"));

        // An authority with no provider behind it gives code 500 and the fixed failure text.
        module.getCredential(opts("uri", "content://nobody.here", "appId", "app1"), cb);
        assertEquals("500 获取数据失败", say(next()));
    }

    @Test
    public void getResourceAddress() throws Exception {
        Robolectric.setupContentProvider(UnifiedAuthProvider.class, AUTHORITY).addResource("app1", "mail", "http://127.0.0.1/mail");
        module.getCredential(opts("uri", URI, "appId", "app1"), cb);
        String credential = response().getAppCredential();
        // The credential from the first call must unlock resources for app1, and m2 must be
        // echoed.
        module.getResourceAddress(opts("uri", URI, "appCredential", credential, "version", "1", "messageId", "m2"), cb);
        PoliceBillResponseBean resources = response();
        assertEquals("m2", resources.getMessageId());
        assertEquals(RESULT_OK, resources.getResultCode());
        assertTrue(resources.getResourceList().contains("http://127.0.0.1/mail"));

        // A forged credential still gives callback code 200, with RESULT_BAD_CREDENTIAL inside the
        // bean.
        module.getResourceAddress(opts("uri", URI, "appCredential", "forged", "version", "1"), cb);
        assertEquals(RESULT_BAD_CREDENTIAL, response().getResultCode());
    }

    @Test
    public void policeBroadcasts() throws Exception {
        JSONObject police = opts("packageName", "com.example.police.LOGIN");
        // The receiver is registered first so it exists when the start broadcast goes out; the
        // send answer comes before the receiver's answer.
        module.registerReceivePoliceBroadcast(police, cb);
        module.sendPoliceStartBroadcast(police, cb);
        assertEquals("200 发送广播成功", say(next()));
        assertEquals("200 成功接收统一认证成功广播", say(next()));
        module.sendPoliceEndBroadcast(police, cb);
        assertEquals("200 注销广播成功", say(next()));
    }

    @Test
    public void testThread() throws Exception {
        long start = System.currentTimeMillis();
        module.testThread(null, cb);
        JSONObject answer = next();
        // The answer must come at least 2 s after the call and off the main thread.
        assertTrue(System.currentTimeMillis() - start >= 2000 && !answer.getBooleanValue("main"));
        assertEquals(200, answer.getIntValue("code"));
    }

    @Test
    public void startAppCount() throws Exception {
        module.startAppCount(count("1"), cb);
        // The start report's path begins with /start and its body carries p1.
        assertTrue(reports.poll(10, TimeUnit.SECONDS).matches("/start.*\"p1\".*"));
        assertEquals(started, say(next()));
        String text = new String(Files.readAllBytes(log.toPath()));
        assertTrue(text, text.contains("\"personID\":\"p1\"") && text.contains(STATE_START_SUCCESS));

        // With the log removed, saveFile "0" must not create it again.
        log.delete();
        module.startAppCount(count("0"), cb);
        assertNotNull(reports.poll(10, TimeUnit.SECONDS));
        assertEquals(started, say(next()));
        assertFalse(log.exists());
    }

    @Test
    public void startAppCount2() throws Exception {
        module.startAppCount2(count("0"), cb);
        assertEquals(started, say(next()));
    }

    @Test
    public void startAppCount3() throws Exception {
        module.startAppCount3(count("0"), cb);
        JSONObject answer = next();
        assertEquals(started, say(answer));
        // This variant answers on the main thread and also shows the state in a toast.
        assertTrue(answer.getBooleanValue("main"));
        assertEquals("开启统计返回参数:" + STATE_START_SUCCESS, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startAppCount4() throws Exception {
        module.startAppCount4(count("0"), cb);
        // remove() does not wait, so the answer must already be queued when the call returns, and
        // the empty check allows only one answer.
        assertEquals(started, say(got.remove()));
        assertTrue(got.isEmpty());
    }

    @Test
    public void endAppCount() throws Exception {
        module.startAppCount(count("0"), cb);
        // Waiting for the start report makes the stop report the next one the server receives.
        reports.poll(10, TimeUnit.SECONDS);
        module.endAppCount(null, cb);
        assertEquals("200 关闭统计成功", say(next()));
        assertTrue(reports.poll(10, TimeUnit.SECONDS).matches("/stop.*\"p1\".*"));
    }

    @Test
    public void getRecordNum() throws Exception {
        // 5000字节签名块(备案记录在结尾前4120字节)加空的中央目录结束记录
        ByteBuffer buffer = ByteBuffer.allocate(5022).order(ByteOrder.LITTLE_ENDIAN);
        // The 8-byte size 4992 at 0 and at 4976, plus the leading size field, spans 5000 bytes;
        // the 16-byte magic fills 4984 to 4999, and the end record at 5000 gives central directory
        // offset 5000, so a reader going back from it finds the block.
        buffer.putLong(0, 4992).putLong(4976, 4992).putInt(5000, 0x06054b50).putInt(5016, 5000).position(880);
        buffer.put("fri2020ydjwqmbaxt20201234567000001".getBytes()).position(4984);
        buffer.put("APK Sig Block 42".getBytes());
        File apk = new File(page.getFilesDir(), "a.apk");
        Files.write(apk.toPath(), buffer.array());
        // Pointing sourceDir at the file makes the module read it, and the answer echoes this path
        // in apkPath.
        page.getApplicationInfo().sourceDir = apk.getPath();
        module.getRecordNum(null, cb);
        JSONObject answer = next();
        assertEquals("200 2020-1234567-000001", say(answer));
        assertEquals(apk.getPath(), answer.getString("apkPath"));
    }
}

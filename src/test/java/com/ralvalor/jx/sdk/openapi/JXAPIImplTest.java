/*
 * Tests JXAPIImpl under Robolectric by watching which services and activities it starts and which
 * responses it reports. Every foreground-service intent is captured through a ContextWrapper, and
 * responses come through the handler that send registers. install fakes an installed JX app with a
 * launcher activity. send then issues one request and returns the extras of the foreground intent
 * it caused, or null. The tests cover registration, text and media shares, refused texts, and the
 * not-installed and null-message errors, each expected to yield one response code per request.
 */
package com.ralvalor.jx.sdk.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Process;

import com.ralvalor.jx.sdk.constants.ConstantsAPI;
import com.ralvalor.jx.sdk.modelbase.BaseResp;
import com.ralvalor.jx.sdk.modelmsg.IMediaObject;
import com.ralvalor.jx.sdk.modelmsg.JXFileObject;
import com.ralvalor.jx.sdk.modelmsg.JXImageObject;
import com.ralvalor.jx.sdk.modelmsg.JXMediaMessage;
import com.ralvalor.jx.sdk.modelmsg.JXOpenJXObject;
import com.ralvalor.jx.sdk.modelmsg.JXTextObject;
import com.ralvalor.jx.sdk.modelmsg.JXVideoObject;
import com.ralvalor.jx.sdk.modelmsg.JXWebpageObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The test class implements ConstantsAPI only to use its constants without qualification.
 */
@RunWith(RobolectricTestRunner.class)
public class JXAPIImplTest implements ConstantsAPI {
    Application app = RuntimeEnvironment.getApplication();
    List<Intent> fg = new ArrayList<>();
    List<BaseResp> resps = new ArrayList<>();
    /**
     * The override records each foreground-service intent before passing it on, since the tests
     * read the share extras from these intents.
     */
    JXAPIImpl api = new JXAPIImpl(new ContextWrapper(app) {
        @Override
        public ComponentName startForegroundService(Intent service) {
            fg.add(service);
            return super.startForegroundService(service);
        }
    });

    void install() {
        PackageInfo info = new PackageInfo();
        info.packageName = JX_PACKAGE;
        ComponentName main = new ComponentName(JX_PACKAGE, JX_PACKAGE + ".Main");
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        packageManager.installPackage(info);
        packageManager.addActivityIfNotPresent(main);
        // The ACTION_MAIN filter lets the package's launch activity resolve, so a text share can
        // open Main.
        packageManager.addIntentFilterForActivity(main, new IntentFilter(Intent.ACTION_MAIN));
    }

    static SendMessageToJX.Req req(IMediaObject object) {
        return new SendMessageToJX.Req(new JXMediaMessage(object));
    }

    Bundle send(SendMessageToJX.Req req) {
        // The response collector is registered before each request. The tests expect exactly one
        // BaseResp in resps per sendReq.
        api.handleIntent(null, resps::add);
        api.sendReq(req);
        // The intent is removed so the next send sees only the intent of its own request.
        return fg.isEmpty() ? null : fg.remove(0).getExtras();
    }

    @Test
    public void registerAppStartsShareService() {
        api.registerApp("app1");
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(SERVICE_SHARE, intent.getComponent().getClassName());
        assertEquals(ACTION_REGISTERAPP, intent.getAction());
        Bundle extras = intent.getExtras();
        assertEquals("app1", extras.getString("appId"));
        // The type is sent as a string, so the int SendAuth.TYPE is compared in its string form.
        assertEquals("" + SendAuth.TYPE, extras.getString(FILE_TYPE));
        assertTrue(extras.containsKey("scope") && extras.containsKey("state"));
        assertEquals(Process.myPid(), extras.getInt("pid"));
    }

    @Test
    public void textLaunchesJxThenForegroundShare() {
        install();
        JXMediaMessage message = new JXMediaMessage(new JXTextObject("你好"));
        message.title = "t";
        message.description = "d";
        message.thumbData = new byte[] {7};
        message.thumbPath = "p";
        Bundle extras = send(new SendMessageToJX.Req(message));
        assertEquals(JX_PACKAGE + ".Main", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(SERVICE_SHARE, shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("你好", extras.getString(TEXT_CONTENT));
        // A text share is expected to carry FILE_TYPE "1" and to mark the login state true.
        assertEquals("1", extras.getString(FILE_TYPE));
        assertTrue(extras.getBoolean(LOGIN_STATE));
        // The four fields are joined so one assertion covers title, description, thumb path and
        // the first thumb byte, 7.
        assertEquals("t d p 7", extras.getString(FILE_TITLE) + " " + extras.getString(FILE_DESCRIPTION) + " "
                + extras.getString(FILE_THUMBPATH) + " " + extras.getByteArray(FILE_THUMBDATA)[0]);
        assertTrue(resps.get(0) instanceof SendMessageToJX.Resp);
        assertEquals(0, resps.get(0).errCode);
    }

    @Test
    public void badTextIsRefused() {
        install();
        SendMessageToJX.Req timeline = req(new JXTextObject("x"));
        timeline.scene = SendMessageToJX.Req.JXSceneTimeline;
        send(req(new JXTextObject("")));
        send(req(new JXTextObject("x".repeat(501))));
        send(timeline);
        assertTrue(fg.isEmpty());
        // An empty text, a 501-character text and the timeline scene are each refused with -5, and
        // none of them starts the foreground service.
        assertEquals("[-5, -5, -5]", "" + resps.stream().map(resp -> resp.errCode).toList());
    }

    @Test
    public void mediaSendsPathAndType() {
        install();
        // Each object is built with the type code it is expected to carry: file 6, image 2, video
        // 4, webpage 5. The loop therefore checks that FILE_PATH equals FILE_TYPE for every kind.
        IMediaObject[] objects = {new JXFileObject("6"), new JXImageObject("2"), new JXVideoObject("4"), new JXWebpageObject("5")};
        for (IMediaObject object : objects) {
            Bundle extras = send(req(object));
            assertEquals(extras.getString(FILE_TYPE), extras.getString(FILE_PATH));
        }
        SendMessageToJX.Req contact = req(new JXOpenJXObject("p1"));
        contact.msgFrom = new ArrayList<>(List.of("a", "b"));
        Bundle extras = send(contact);
        // The open-JX object is expected to send type 16, with its person id and the msgFrom list
        // passed through unchanged.
        assertEquals("p1 16 [a, b]", extras.getString(PERSON_ID) + " " + extras.getString(FILE_TYPE) + " " + extras.getStringArrayList(MSG_FROM));
    }

    @Test
    public void errorsAndInstalledCheck() {
        assertFalse(api.isJXAppInstalled());
        // Without the JX app, no foreground service or activity is started and the response is -6.
        assertNull(send(req(new JXTextObject("x"))));
        assertNull(shadowOf(app).getNextStartedActivity());
        install();
        assertTrue(api.isJXAppInstalled());
        // A request whose message is null is refused with -3 even when the app is installed.
        assertNull(send(new SendMessageToJX.Req(null)));
        assertEquals("[-6, -3]", "" + resps.stream().map(resp -> resp.errCode).toList());
    }
}

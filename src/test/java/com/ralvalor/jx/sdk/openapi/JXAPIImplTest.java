package com.ralvalor.jx.sdk.openapi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.*;
import android.content.pm.*;
import android.os.Bundle;
import android.os.Process;

import com.ralvalor.jx.sdk.constants.ConstantsAPI;
import com.ralvalor.jx.sdk.modelbase.BaseResp;
import com.ralvalor.jx.sdk.modelmsg.*;

import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JXAPIImplTest implements ConstantsAPI {
    Application app = RuntimeEnvironment.getApplication();
    List<Intent> fg = new ArrayList<>();
    List<BaseResp> resps = new ArrayList<>();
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
        var pm = shadowOf(app.getPackageManager());
        pm.installPackage(info);
        pm.addActivityIfNotPresent(main);
        pm.addIntentFilterForActivity(main, new IntentFilter(Intent.ACTION_MAIN));
    }

    static SendMessageToJX.Req req(IMediaObject object) {
        return new SendMessageToJX.Req(new JXMediaMessage(object));
    }

    Bundle send(SendMessageToJX.Req req) {
        api.handleIntent(null, resps::add);
        api.sendReq(req);
        return fg.isEmpty() ? null : fg.remove(0).getExtras();
    }

    @Test
    public void registerAppStartsShareService() {
        api.registerApp("app1");
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(SERVICE_SHARE, intent.getComponent().getClassName());
        assertEquals(ACTION_REGISTERAPP, intent.getAction());
        Bundle b = intent.getExtras();
        assertEquals("app1", b.getString("appId"));
        assertEquals("" + SendAuth.TYPE, b.getString(FILE_TYPE));
        assertTrue(b.containsKey("scope") && b.containsKey("state"));
        assertEquals(Process.myPid(), b.getInt("pid"));
    }

    @Test
    public void textLaunchesJxThenForegroundShare() {
        install();
        JXMediaMessage m = new JXMediaMessage(new JXTextObject("你好"));
        m.title = "t";
        m.description = "d";
        m.thumbData = new byte[] {7};
        m.thumbPath = "p";
        Bundle b = send(new SendMessageToJX.Req(m));
        assertEquals(JX_PACKAGE + ".Main", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(SERVICE_SHARE, shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("你好", b.getString(TEXT_CONTENT));
        assertEquals("1", b.getString(FILE_TYPE));
        assertTrue(b.getBoolean(LOGIN_STATE));
        assertEquals("t d p 7", b.getString(FILE_TITLE) + " " + b.getString(FILE_DESCRIPTION) + " "
                + b.getString(FILE_THUMBPATH) + " " + b.getByteArray(FILE_THUMBDATA)[0]);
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
        assertEquals("[-5, -5, -5]", "" + resps.stream().map(r -> r.errCode).toList());
    }

    @Test
    public void mediaSendsPathAndType() {
        install();
        IMediaObject[] objects = {new JXFileObject("6"), new JXImageObject("2"), new JXVideoObject("4"), new JXWebpageObject("5")};
        for (IMediaObject object : objects) {
            Bundle b = send(req(object));
            assertEquals(b.getString(FILE_TYPE), b.getString(FILE_PATH));
        }
        SendMessageToJX.Req contact = req(new JXOpenJXObject("p1"));
        contact.msgFrom = new ArrayList<>(List.of("a", "b"));
        Bundle b = send(contact);
        assertEquals("p1 16 [a, b]", b.getString(PERSON_ID) + " " + b.getString(FILE_TYPE) + " " + b.getStringArrayList(MSG_FROM));
    }

    @Test
    public void errorsAndInstalledCheck() {
        assertFalse(api.isJXAppInstalled());
        assertNull(send(req(new JXTextObject("x"))));
        api.registerApp("app1");
        assertNull(send(req(new JXTextObject("x"))));
        assertNull(shadowOf(app).getNextStartedActivity());
        install();
        assertTrue(api.isJXAppInstalled());
        assertNull(send(new SendMessageToJX.Req(null)));
        assertEquals("[-5, -5, -3]", "" + resps.stream().map(r -> r.errCode).toList());
    }
}

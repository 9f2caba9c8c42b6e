package com.gz.xinyilib.plugin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bradero.scanner.ScannerView;
import com.gz.xinyilib.R;
import com.gz.xinyilib.activity.CameraActivity;
import com.gz.xinyilib.activity.CameraCarActivity;
import com.gz.xinyilib.view.ViewFinder;

import java.util.ArrayList;
import java.util.List;

import io.dcloud.feature.uniapp.common.UniSDKInstance;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CameraPluginModuleTest {
    final List<Object> got = new ArrayList<>();
    final CameraPluginModule module = new CameraPluginModule();
    Activity host;

    ActivityController<? extends Activity> open(boolean car, String options, int code, Class<?> page, String title) {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        module.mUniSDKInstance = new UniSDKInstance(host);
        if (car) module.gotoCarPage(JSON.parseObject(options), got::add);
        else module.gotoIdCardPage(JSON.parseObject(options), got::add);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(code, started.requestCode);
        ActivityController<? extends Activity> c = Robolectric.buildActivity(
                (Class<? extends Activity>) page, started.intent).setup();
        Activity a = c.get();
        assertEquals(title, ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(((ScannerView) a.findViewById(R.id.sv)).getChildAt(0) instanceof ViewFinder);
        return c;
    }

    void answer(Activity a, int code, String text) {
        assertTrue(a.isFinishing());
        module.onActivityResult(code, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        assertEquals("[{\"code\":200,\"data\":\"" + text + "\"}]", JSON.toJSONString(got));
    }

    @Test
    public void idCardPage() {
        ActivityController<? extends Activity> c = open(false, "{\"title\":\"请扫描身份证\"}", 1002, CameraActivity.class, "请扫描身份证");
        ScannerView sv = c.get().findViewById(R.id.sv);
        c.pause();
        sv.read(false, "640102199001011234");
        assertFalse(c.get().isFinishing());
        c.resume();
        sv.read(true, "宁A12345");
        assertFalse(c.get().isFinishing());
        sv.read(false, "640102199001011234");
        answer(c.get(), 1002, "640102199001011234");
    }

    @Test
    public void carPage() {
        ActivityController<? extends Activity> c = open(true, "{}", 1001, CameraCarActivity.class, "请将车牌置于识别框内！");
        ScannerView sv = c.get().findViewById(R.id.sv);
        sv.read(false, "640102199001011234");
        assertFalse(c.get().isFinishing());
        sv.read(true, "宁A12345");
        answer(c.get(), 1001, "宁A12345");
    }
}

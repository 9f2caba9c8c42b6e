/*
 * Robolectric tests of the camera plugin's two scanning pages. open() calls gotoIdCardPage or
 * gotoCarPage on a bare host activity, checks the request code that the module starts with, then
 * launches that intent as the real page and checks its title and scanner overlay. answer() passes
 * the finished page's result to onActivityResult and checks the single callback collected in got.
 * On the id-card page only read(false, ...) while resumed finishes the page; on the car page only
 * read(true, ...) does.
 */
package com.gz.xinyilib.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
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
    /**
     * Every callback payload lands here, and answer() expects exactly one.
     */
    final List<Object> got = new ArrayList<>();
    final CameraPluginModule module = new CameraPluginModule();
    Activity host;

    ActivityController<? extends Activity> open(boolean car, String options, int code, Class<?> page, String title) {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // The module starts pages through this instance, so the host's shadow records the started
        // intent and its request code.
        module.mUniSDKInstance = new UniSDKInstance(host);
        if (car) {
            module.gotoCarPage(JSON.parseObject(options), got::add);
        } else {
            module.gotoIdCardPage(JSON.parseObject(options), got::add);
        }
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(code, started.requestCode);
        // The cast is unchecked because page is passed as Class<?>; the started intent carries the
        // module's options into the real page.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                (Class<? extends Activity>) page, started.intent).setup();
        Activity activity = controller.get();
        assertEquals(title, ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // The scanner's first child must be the ViewFinder overlay.
        assertTrue(((ScannerView) activity.findViewById(R.id.sv)).getChildAt(0) instanceof ViewFinder);
        return controller;
    }

    void answer(Activity activity, int code, String text) {
        assertTrue(activity.isFinishing());
        // The page's own result code and intent go back under the request code, and got must then
        // hold only code 200 with the scanned text.
        module.onActivityResult(code, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        assertEquals("[{\"code\":200,\"data\":\"" + text + "\"}]", JSON.toJSONString(got));
    }

    @Test
    public void idCardPage() {
        // The id-card page uses request code 1002 and takes its title from the options.
        ActivityController<? extends Activity> controller = open(false, "{\"title\":\"请扫描身份证\"}", 1002, CameraActivity.class, "请扫描身份证");
        ScannerView scanner = controller.get().findViewById(R.id.sv);
        // While paused, a read must not finish the page.
        controller.pause();
        scanner.read(false, "640102199001011234");
        assertFalse(controller.get().isFinishing());
        controller.resume();
        // A read(true, ...) result is ignored on the id-card page even while resumed.
        scanner.read(true, "宁A12345");
        assertFalse(controller.get().isFinishing());
        scanner.read(false, "640102199001011234");
        answer(controller.get(), 1002, "640102199001011234");
    }

    @Test
    public void carPage() {
        // Empty options give the car page its built-in title, and it uses request code 1001.
        ActivityController<? extends Activity> controller = open(true, "{}", 1001, CameraCarActivity.class, "请将车牌置于识别框内！");
        ScannerView scanner = controller.get().findViewById(R.id.sv);
        scanner.read(false, "640102199001011234");
        assertFalse(controller.get().isFinishing());
        scanner.read(true, "宁A12345");
        answer(controller.get(), 1001, "宁A12345");
        // 取消拍摄时没有返回数据
        module.onActivityResult(1001, Activity.RESULT_CANCELED, null);
        // Cancelling with a null intent adds no callback, so got still holds only the plate
        // answer.
        assertEquals(1, got.size());
    }
}

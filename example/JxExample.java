/*
 * Runs one Robolectric test that sets up a device on which the JX package is installed, then
 * drives the SDK's send path and prints what it produced. The order matters: the package and its
 * launcher activity are registered before JXAPIImpl is created, and the response handler is
 * registered before sendReq. The started service Intent is only read back after sendReq returns.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.ralvalor.jx.sdk.constants.ConstantsAPI;
import com.ralvalor.jx.sdk.modelmsg.JXMediaMessage;
import com.ralvalor.jx.sdk.modelmsg.JXTextObject;
import com.ralvalor.jx.sdk.openapi.JXAPIImpl;
import com.ralvalor.jx.sdk.openapi.SendMessageToJX;

import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The JX share example under Robolectric: installs the JX app (its package with a launcher
 * activity, as a device would have it), shares a text to JX's session scene and prints the
 * response's errCode and the extras of the Intent that starts JX's share service.
 */
@RunWith(RobolectricTestRunner.class)
public class JxExample {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(JxExample.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void shareText() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        PackageInfo jx = new PackageInfo();
        jx.packageName = ConstantsAPI.JX_PACKAGE;
        packages.installPackage(jx);
        // The package is registered together with an activity that answers ACTION_MAIN, as an
        // installed launcher app would have it, not as a bare package record.
        ComponentName launcher = new ComponentName(ConstantsAPI.JX_PACKAGE, ConstantsAPI.JX_PACKAGE + ".MainActivity");
        packages.addActivityIfNotPresent(launcher);
        packages.addIntentFilterForActivity(launcher, new IntentFilter(Intent.ACTION_MAIN));

        JXAPIImpl api = new JXAPIImpl(app);
        // The handler prints the errCode of each response the API reports to it, so it must be in
        // place before sendReq runs.
        api.handleIntent(null, resp -> System.out.println("response errCode: " + resp.errCode));
        JXMediaMessage message = new JXMediaMessage(new JXTextObject("你好"));
        message.title = "greeting";
        api.sendReq(new SendMessageToJX.Req(message));

        // getNextStartedService returns the oldest started service Intent not yet read. If sendReq
        // started none, it returns null and the next line throws NullPointerException.
        Intent share = shadowOf(app).getNextStartedService();
        System.out.println("share intent: " + share.getAction() + " to " + share.getComponent().getClassName());
        Bundle extras = share.getExtras();
        // A TreeSet sorts the extras' keys, so the printout comes out in the same order on each
        // run.
        for (String key : new TreeSet<>(extras.keySet())) {
            System.out.println("  " + key + " = " + extras.get(key));
        }
    }
}

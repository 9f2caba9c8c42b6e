import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.xinghuo.mpaas.librarysso.SSOContext;
import com.unifiedauth.UnifiedAuthProvider;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.feature.uniapp.common.UniSDKInstance;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The example: does the uni-app host's part under Robolectric. It opens a host page whose launch
 * Intent carries the extras of uni.extras (key=value,key=value), creates the module uni.module,
 * sets its mUniSDKInstance to that page and calls its @UniJSMethod uni.method with the arguments
 * of the JSON array uni.params (one element a parameter; a UniJSCallback parameter gets the host's
 * callback). It prints what the method returns, what the callback receives within uni.wait
 * seconds (default 5) and the screen that the call opened.
 */
@RunWith(RobolectricTestRunner.class)
public class Main {

    /**
     * Runs the test outside a build tool. The exit status is 0 only when every test passed.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Main.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Installs the stand-in apps of stubs/ that the calls reach, as a device would have them. */
    static void installStandIns() {
        // This must run before the page is built and the module is called, so the sign-in and the
        // provider under UnifiedAuthProvider.AUTHORITY already exist when the call reaches them.
        SSOContext.signIn("demo-token", "demo", "000000000000000000", "P0001");
        Robolectric.setupContentProvider(UnifiedAuthProvider.class, UnifiedAuthProvider.AUTHORITY);
    }

    @Test
    public void call() throws Exception {
        installStandIns();
        Intent launch = new Intent(Intent.ACTION_MAIN);
        // Entries are split at commas, then at the first '='. A value may hold '=' but not ','.
        // Entries with no key, such as "" or "=x", are skipped. Example: "a=1,b=x=y" gives a="1"
        // and b="x=y".
        for (String extra : System.getProperty("uni.extras", "").split(",")) {
            int eq = extra.indexOf('=');
            if (eq > 0) {
                launch.putExtra(extra.substring(0, eq), extra.substring(eq + 1));
            }
        }
        // setup() takes the page through create, start and resume before the module sees it.
        Activity page = Robolectric.buildActivity(Activity.class, launch).setup().get();
        // uni.module must name a UniModule that has a public no-argument constructor.
        UniModule module = (UniModule) Class.forName(System.getProperty("uni.module")).getConstructor().newInstance();
        module.mUniSDKInstance = new UniSDKInstance(page);

        Method method = null;
        // getMethods lists public methods only, inherited ones included. If several annotated
        // overloads share the name, the last one listed is used, and that order is not fixed.
        for (Method candidate : module.getClass().getMethods()) {
            if (candidate.getName().equals(System.getProperty("uni.method")) && candidate.isAnnotationPresent(UniJSMethod.class)) {
                method = candidate;
            }
        }
        if (method == null) {
            throw new NoSuchMethodException(System.getProperty("uni.method"));
        }
        // Holds the time of the latest callback, and stays 0 until the first one. It is atomic
        // because callbacks may come from worker threads.
        AtomicLong lastAnswer = new AtomicLong();
        UniJSCallback callback = data -> {
            System.out.println("callback: " + JSON.toJSONString(data));
            lastAnswer.set(System.currentTimeMillis());
        };
        JSONArray params = JSON.parseArray(System.getProperty("uni.params", "[]"));
        Class<?>[] types = method.getParameterTypes();
        Object[] args = new Object[types.length];
        // next advances only for non-callback parameters. Example: (String, UniJSCallback, int)
        // with ["a",3] gets "a", the callback and 3. Fewer JSON elements than such parameters ends
        // in an exception.
        for (int i = 0, next = 0; i < types.length; i++) {
            args[i] = types[i] == UniJSCallback.class ? callback : params.getObject(next++, types[i]);
        }
        Object returned = method.invoke(module, args);
        if (method.getReturnType() != void.class) {
            System.out.println("returned: " + JSON.toJSONString(returned));
        }

        // Callbacks from worker threads may post to the page's main looper: keep it running until
        // the answers have stopped for half a second, or the wait is over.
        long end = System.currentTimeMillis() + 1000 * Long.parseLong(System.getProperty("uni.wait", "5"));
        // If no callback ever comes, the loop runs the full wait: uni.wait=5 gives 5000 ms.
        while (System.currentTimeMillis() < end
                && (lastAnswer.get() == 0 || System.currentTimeMillis() - lastAnswer.get() < 500)) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Reports only the first activity recorded as started for result; later ones are not
        // printed.
        ShadowActivity.IntentForResult opened = shadowOf(page).getNextStartedActivityForResult();
        if (opened != null) {
            System.out.println("opened: " + opened.intent.getComponent().getClassName() + " for request code " + opened.requestCode);
        }
    }
}

/*
 * Launches MainTestActivity three times with a token extra after one SSOContext sign-in, checking
 * how many toasts appear, the latest toast's text, the shown token and whether the activity
 * finishes. start() expects one new toast when toast is null and two otherwise. Its loop runs
 * while the count is at most the expected total, so it polls 40 times at 50 ms, about 2 s, and an
 * extra toast would end it early and fail the count check.
 */
package com.jalverix.ningxialib.demo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;
import static org.robolectric.shadows.ShadowToast.shownToastCount;

import android.content.Intent;
import android.os.Looper;
import com.xinghuo.mpaas.librarysso.SSOContext;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTestActivityTest {
    private void start(String token, String toast, boolean finishing) throws Exception {
        int want = shownToastCount() + (toast == null ? 1 : 2);
        MainTestActivity activity = Robolectric.buildActivity(MainTestActivity.class,
                new Intent().putExtra("token", token)).setup().get();
        for (int i = 0; i < 40 && shownToastCount() <= want; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(want, shownToastCount());
        if (toast != null) {
            assertEquals(toast, getTextOfLatestToast());
        }
        // A null token must show as empty text.
        assertEquals(token == null ? "" : token, activity.tv_token.getText().toString());
        assertEquals(finishing, activity.isFinishing());
    }

    @Test
    public void verifiesLaunchToken() throws Exception {
        // Only t1 is signed in: t1 gets the success toast with the user's details and stays open,
        // t2 fails and finishes, and a null token adds a single toast.
        SSOContext.signIn("t1", "u1", "640102", "P7");
        start("t1", "token校验成功：登录id：u1身份证号：640102警号：P7", false);
        start("t2", "验证失败", true);
        start(null, null, false);
    }
}

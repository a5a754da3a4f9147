package com.garvavia.cbs.net;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.garvavia.cbs.TestServer;
import com.garvavia.cbs.bean.LoginBean;
import com.garvavia.cbs.subscribers.ProgressSubscriber;
import com.garvavia.cbs.subscribers.SubscriberOnNextListener;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HttpMethodsTest {
    @ClassRule
    public static final TestRule SERVER = TestServer.RULE;
    @Rule
    public final TestRule quiet = TestServer.QUIET;

    @Test
    public void serverAnswerReachesOnNextWhileTheLoadingDialogShowsAndGoes() {
        TestServer.reset();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final Object[] got = new Object[1];
        HttpMethods.getInstance(null).getLogin(new ProgressSubscriber<LoginBean>(new SubscriberOnNextListener<LoginBean>() {
            @Override
            public void onNext(LoginBean loginBean) {
                got[0] = loginBean;
            }

            @Override
            public void onError(Throwable e) {
                got[0] = e;
            }
        }, activity, true), "demo", "123456", "");
        TestServer.waitFor(() -> got[0] != null);
        assertNotNull(((LoginBean) got[0]).getToken());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertNotNull(loading);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.isShowing());
    }
}

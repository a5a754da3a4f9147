package com.garvavia.cbs.net;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.garvavia.cbs.CBSApplication;
import com.garvavia.cbs.TestServer;
import com.garvavia.cbs.bean.LoginBean;
import com.garvavia.cbs.constants.URLConstant;
import com.garvavia.cbs.subscribers.ProgressSubscriber;
import com.garvavia.cbs.subscribers.SubscriberOnNextListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.ClassRule;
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

    /** Logs in through HttpMethods; returns the listener's onNext value (null if onError came). */
    private static LoginBean login(String cookie, String validateCode, Activity activity) {
        final Object[] got = new Object[1];
        HttpMethods.getInstance(cookie).getLogin(new ProgressSubscriber<LoginBean>(new SubscriberOnNextListener<LoginBean>() {
            @Override
            public void onNext(LoginBean loginBean) {
                got[0] = loginBean;
            }

            @Override
            public void onError(Throwable e) {
                got[0] = e;
            }
        }, activity, true), "demo", "123456", validateCode);
        TestServer.waitFor(() -> got[0] != null);
        return got[0] instanceof LoginBean ? (LoginBean) got[0] : null;
    }

    @Test
    public void serverAnswerReachesOnNextWhileTheLoadingDialogShowsAndGoes() {
        TestServer.reset();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoginBean bean = login(null, "", activity);
        assertNotNull(bean.getToken());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertNotNull(loading);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.isShowing());
    }

    @Test
    public void pictureCodeLoginSendsTheSessionOfTheCaptchaImage() {
        TestServer.reset();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // as LoginActivity does before showing the picture code
        HttpMethods.isSessionId = true;
        ImageLoader.getInstance().loadImageSync(URLConstant.PIC_CODE);
        String session = CBSApplication.getSessionIdString();
        assertNotNull(session);

        // the code drawn for that session, read as the profile screens read it
        final String[] answer = new String[1];
        RequestParams params = new RequestParams();
        params.addHeader("Cookie", session);
        new HttpUtils().configCurrentHttpCacheExpiry(0).send(HttpRequest.HttpMethod.GET, HttpMethods.IMGCODEVALUE, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                answer[0] = responseInfo.result;
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                answer[0] = "{}";
            }
        });
        TestServer.waitFor(() -> answer[0] != null);
        String code = JSON.parseObject(JSON.parseObject(answer[0]).getString("body")).getString("validateCode");

        assertNotNull(login(session, code, activity).getToken());
    }
}

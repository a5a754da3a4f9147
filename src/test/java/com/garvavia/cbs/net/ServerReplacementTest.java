package com.garvavia.cbs.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garvavia.cbs.TestServer;
import com.garvavia.cbs.bean.LoginBean;
import com.garvavia.cbs.bean.RegisterBean;
import com.garvavia.cbs.bean.RegisterGetcodeBean;
import com.garvavia.cbs.bean.SetPassBean;
import com.garvavia.cbs.constants.URLConstant;
import com.garvavia.cbs.utils.ConvertToBean;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.Consumer;

import rx.Subscriber;

/** The app's HttpMethods and xUtils calls against the server replacement (issue 3). */
@RunWith(RobolectricTestRunner.class)
public class ServerReplacementTest {
    @ClassRule
    public static final TestRule SERVER = TestServer.RULE;
    @Rule
    public final TestRule quiet = TestServer.QUIET;

    @Before
    public void freshServer() {
        TestServer.reset();
    }

    @Test
    public void wrongCodesAndPasswordsAreRefusedAsTheCallersTestThem() throws Exception {
        String session = pictureSession();
        String picCode = pictureCode(session);
        RegisterGetcodeBean badPicture = call(s -> HttpMethods.getInstance(session).registerGetcode(s, "13700000001", picCode + "9"));
        assertEquals("0", badPicture.getSuccess());

        RegisterGetcodeBean sms = call(s -> HttpMethods.getInstance(session).registerGetcode(s, "13700000001", picCode));
        String wrongSms = sms.getRandom().equals("000000") ? "111111" : "000000";
        RegisterBean refused = call(s -> HttpMethods.getInstance(null).userRegister(s, "", "tom", "13700000001", "pw",
                wrongSms, "1", "汤姆", null, null));
        assertEquals("0", refused.getSuccess());
        assertNull(call((Subscriber<LoginBean> s) -> HttpMethods.getInstance(null).getLogin(s, "tom", "pw", "")).getToken());

        // LoginActivity treats a body without token as a failed login
        LoginBean wrongPicture = call(s -> HttpMethods.getInstance(session).getLogin(s, "demo", "123456", picCode + "9"));
        assertNull(wrongPicture.getToken());

        // PassSettiingActivity's ssoToken naming a user the server does not know: refused, status "0"
        SetPassBean unknown = call(s -> HttpMethods.getInstance(null).reSetPass(s,
                ConvertToBean.getLoginParims("dev-1", "nobody", "pw", "android")));
        assertEquals("0", unknown.getStatus());
    }

    /** RegisterActivity.getPic: the picture code image; its Set-Cookie names the session of the code. */
    private static String pictureSession() throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(URLConstant.PIC_CODE).openConnection();
        assertEquals(200, conn.getResponseCode());
        return conn.getHeaderField("Set-Cookie");
    }

    /** The profile screens' xUtils call: the code of the session, read from the servlet's cmd=get JSON. */
    private static String pictureCode(String session) {
        final String[] got = new String[1];
        RequestParams params = new RequestParams();
        params.addHeader("Cookie", session);
        new HttpUtils().configCurrentHttpCacheExpiry(0).send(HttpRequest.HttpMethod.GET, HttpMethods.IMGCODEVALUE, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        got[0] = responseInfo.result;
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        got[0] = "failed: " + msg;
                    }
                });
        TestServer.waitFor(() -> got[0] != null);
        JSONObject answer = JSON.parseObject(got[0]);
        assertEquals("1000", answer.getString("statusCode"));
        JSONObject body = JSON.parseObject(answer.getString("body"));
        assertTrue(session.startsWith("jeeplus.session.id=" + body.getString("sessionId")));
        return body.getString("validateCode");
    }

    /** Runs one HttpMethods call and waits for what its subscriber gets on the main looper. */
    @SuppressWarnings("unchecked")
    private static <T> T call(Consumer<Subscriber<T>> request) {
        final Object[] got = new Object[1];
        request.accept(new Subscriber<T>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                got[0] = e;
            }

            @Override
            public void onNext(T t) {
                got[0] = t;
            }
        });
        TestServer.waitFor(() -> got[0] != null);
        if (got[0] instanceof Throwable) throw new AssertionError((Throwable) got[0]);
        return (T) got[0];
    }
}

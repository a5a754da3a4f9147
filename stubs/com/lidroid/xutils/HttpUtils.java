/*
 * Stand-in for xUtils' HttpUtils (com.lidroid.xutils, not served): its HTTP part. send() hands
 * each request to OkHttp and calls the RequestCallBack back on the main looper; GET answers are
 * kept for the configured cache expiry; the cookies of every response go into the cookie store
 * of getHttpClient().
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /** GET answers: url -> {expiry time (Long), body (String)} */
    private static final Map<String, Object[]> GET_CACHE = new HashMap<>();

    private long currentHttpCacheExpiry = 60 * 1000;
    private int timeout = 15 * 1000;
    private int soTimeout = 15 * 1000;
    private final DefaultHttpClient httpClient = new DefaultHttpClient();

    public HttpUtils configCurrentHttpCacheExpiry(long currRequestExpiry) {
        this.currentHttpCacheExpiry = currRequestExpiry;
        return this;
    }

    public HttpUtils configTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public HttpUtils configSoTimeout(int timeout) {
        this.soTimeout = timeout;
        return this;
    }

    /** A client whose cookie store holds the cookies of the responses to this HttpUtils' requests. */
    public HttpClient getHttpClient() {
        return httpClient;
    }

    /**
     * Unlike xUtils, whose send returns an HttpHandler the caller can cancel, this stub returns
     * nothing, so a request once sent cannot be cancelled.
     */
    public <T> void send(HttpRequest.HttpMethod method, final String url, RequestParams params,
                         final RequestCallBack<T> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        callBack.onStart();
        final boolean isGet = method == HttpRequest.HttpMethod.GET;
        if (isGet && currentHttpCacheExpiry > 0) {
            synchronized (GET_CACHE) {
                Object[] cached = GET_CACHE.get(url);
                if (cached != null && (Long) cached[0] > System.currentTimeMillis()) {
                    deliver(main, callBack, (String) cached[1], null, null);
                    return;
                }
            }
        }
        Request.Builder builder = new Request.Builder();
        try {
            builder.url(url);
        } catch (IllegalArgumentException e) {
            deliver(main, callBack, null, new HttpException(e), e.getMessage());
            return;
        }
        // Several Cookie values go out as one Cookie header, joined with "; ".
        StringBuilder cookie = new StringBuilder();
        if (params != null) {
            for (String[] header : params.getHeaders()) {
                if (header[1] == null) {
                    continue;
                }
                if ("Cookie".equalsIgnoreCase(header[0])) {
                    cookie.append(cookie.length() > 0 ? "; " : "").append(header[1]);
                } else {
                    builder.addHeader(header[0], header[1]);
                }
            }
        }
        if (cookie.length() > 0) {
            builder.header("Cookie", cookie.toString());
        }
        if (!isGet) {
            // A POST goes out with an empty body, because RequestParams in this stub carries only
            // headers; xUtils sends the body parameters set on its RequestParams.
            builder.post(RequestBody.create(null, new byte[0]));
        }
        final long expiry = currentHttpCacheExpiry;
        OkHttpClient client = CLIENT.newBuilder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(soTimeout, TimeUnit.MILLISECONDS)
                .build();
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(main, callBack, null, new HttpException(e), e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    deliver(main, callBack, null, new HttpException(e), e.getMessage());
                    return;
                } finally {
                    response.close();
                }
                for (Cookie c : Cookie.parseAll(response.request().url(), response.headers())) {
                    BasicClientCookie stored = new BasicClientCookie(c.name(), c.value());
                    stored.setDomain(c.domain());
                    stored.setPath(c.path());
                    httpClient.getCookieStore().addCookie(stored);
                }
                if (!response.isSuccessful()) {
                    deliver(main, callBack, null, new HttpException(response.code() + " " + response.message()), body);
                    return;
                }
                if (isGet && expiry > 0) {
                    synchronized (GET_CACHE) {
                        GET_CACHE.put(url, new Object[]{System.currentTimeMillis() + expiry, body});
                    }
                }
                deliver(main, callBack, body, null, null);
            }
        });
    }

    /** Calls onLoading and onSuccess, or onFailure, on the main looper. */
    private static <T> void deliver(Handler main, final RequestCallBack<T> callBack, final String body,
                                    final HttpException error, final String msg) {
        main.post(new Runnable() {
            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                if (error != null) {
                    callBack.onFailure(error, msg);
                } else {
                    // onLoading is called once, with the body's length in characters as both total
                    // and current; xUtils instead reports progress in bytes as the data arrives.
                    callBack.onLoading(body.length(), body.length(), false);
                    callBack.onSuccess(new ResponseInfo<T>((T) body));
                }
            }
        });
    }
}

package com.garvavia.cbs.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.garvavia.cbs.TestServer;
import com.garvavia.cbs.jsBridge.WVJBWebViewClient;
import com.ixleria.android.ixvonia.IxvoNiaApplication;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** What the web screens' tests share: the login state, Wi-Fi, the server's config and pages, the page's bridge messages. */
public final class WebTest {
    private WebTest() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A user of the server logged in, as the login screen leaves it. */
    static String login() {
        String[] user = TestServer.addUser("web" + System.nanoTime() % 100000, "139" + (System.nanoTime() % 100000000), "123456");
        app().getSharedPreferences("LOGIN", Context.MODE_PRIVATE).edit()
                .putString("login_user_token", user[1]).putString("login_user_uuid", user[0]).commit();
        IxvoNiaApplication.setIsLogin("1");
        return user[1];
    }

    /** Wi-Fi comes up: the screens' NetReceiver hears it. */
    static void wifi() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** The server's config value, as the splash screen stores it. */
    static String config(String key) throws Exception {
        return JSON.parseObject(get(TestServer.url() + "version/index.shtml")).getJSONObject("body").getString(key);
    }

    /** The bridge message of the page's first button: the URL the page's bridge script loads for it. */
    static String pageMessage(String pageUrl) throws Exception {
        return pageMessage(pageUrl, "\\w+");
    }

    /** The bridge message of the page's button for this handler. */
    public static String pageMessage(String pageUrl, String handler) throws Exception {
        Matcher m = Pattern.compile("callHandler\\(\"(" + handler + ")\",(\\{.*?\\})[,)]").matcher(get(pageUrl));
        if (!m.find()) throw new AssertionError("no bridge call in " + pageUrl);
        return message(m.group(1), JSON.parseObject(m.group(2).replace("&#39;", "'")));
    }

    static String message(String handler, Object data) {
        return WVJBWebViewClient.MESSAGE_URL + Uri.encode(JSON.toJSONString(
                new com.alibaba.fastjson.JSONObject().fluentPut("handlerName", handler).fluentPut("data", data)));
    }

    /** The page sends a message: its bridge script loads the message URL in the web view. */
    public static void send(WebView webView, String messageUrl) {
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, messageUrl);
        shadowOf(Looper.getMainLooper()).idle();
    }
}

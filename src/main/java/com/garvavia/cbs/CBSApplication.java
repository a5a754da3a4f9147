/*
 * Keeps process-wide app state in static fields and one Application instance: the current screen
 * context, the network type, the image-captcha session cookie, the list of live activities and the
 * main activity. On creation it sets the download directory for HttpMethods and starts recording
 * activities as they are created and destroyed. It then seeds the network type once by running
 * NetReceiver's own logic, and sets up the shared ImageLoader. While HttpMethods.isSessionId is
 * true, that loader's downloader captures Set-Cookie values, which later login code reads back
 * through getSessionIdString.
 */
package com.garvavia.cbs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.garvavia.cbs.net.HttpMethods;
import com.garvavia.cbs.receiver.NetReceiver;
import com.ixleria.android.ixvonia.IxvoNiaApplication;
import com.zenrevik.epubreader.db.BookDao;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 应用程序入口：当前界面、网络状态、打开的界面、主界面、图片验证码的会话，以及图片加载器的配置
 */
public class CBSApplication extends IxvoNiaApplication {
    /**
     * Assigned in onCreate, so getsInstance returns null only if it is called before the
     * application has been created.
     */
    private static CBSApplication sInstance;
    /** 当前界面，由各界面 setmContext 设置 */
    private static Context currentContext;
    /** 网络状态：0 无网络，1 WIFI，2 有线，3 移动网络（由 NetReceiver 维护） */
    private static int netType;
    /** 图片验证码的会话 Cookie */
    private static String sessionIdString;
    /**
     * Holds live activities in creation order. The lifecycle callbacks add and remove them, and
     * getOpenActivity hands out this same list.
     */
    private final List<Activity> openActivity = new ArrayList<>();
    /**
     * Only setMainActivity assigns this; nothing in this class clears it.
     */
    private Activity mainActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // 下载的书放在应用的数据目录下
        HttpMethods.DOWNLOAD_PATH_NAME = getApplicationInfo().dataDir;
        // Application.onCreate runs before any activity is created, so every activity of the
        // process passes through these callbacks.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                openActivity.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                openActivity.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
        // 启动时的网络状态按 NetReceiver 的规则从 ConnectivityManager 取得，之后由 NetReceiver 维护
        new NetReceiver().onReceive(this, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // ImageLoader must be initialized before any display call. The custom downloader then
        // serves every image request the loader makes.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .imageDownloader(new SessionImageDownloader(this))
                .build());
    }

    /**
     * 图片下载器：加载图片验证码时（HttpMethods.isSessionId 为 true），把服务器返回的会话 Cookie
     * 记入 sessionIdString，之后带图片验证码的登录用它作 Cookie
     */
    private static class SessionImageDownloader extends BaseImageDownloader {

        SessionImageDownloader(Context context) {
            super(context);
        }

        @Override
        protected boolean shouldBeProcessed(HttpURLConnection conn) throws IOException {
            if (HttpMethods.isSessionId) {
                StringBuilder session = new StringBuilder();
                for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
                    if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                        for (String cookie : header.getValue()) {
                            // Keeps only the name=value part of each cookie and joins them with ";
                            // ". For example, headers "a=1; Path=/" and "b=2; HttpOnly" become
                            // "a=1; b=2".
                            session.append(session.length() > 0 ? "; " : "").append(cookie.split(";")[0]);
                        }
                    }
                }
                // A response without cookies leaves the previously stored session as it was.
                if (session.length() > 0) {
                    setSessionIdString(session.toString());
                }
            }
            // Capturing cookies does not change whether the image is processed; the base class
            // still decides that.
            return super.shouldBeProcessed(conn);
        }
    }

    public static CBSApplication getsInstance() {
        return sInstance;
    }

    /** 本地书库 (下载的 epub): addBook, listBook */
    public BookDao getLibraryShadow() {
        // Returns a new BookDao on each call.
        return new BookDao(this);
    }

    public static Context getmContext() {
        return currentContext;
    }

    public static void setmContext(Context context) {
        currentContext = context;
    }

    public static int getNetType() {
        return netType;
    }

    public static void setNetType(int type) {
        netType = type;
    }

    public static String getSessionIdString() {
        return sessionIdString;
    }

    public static void setSessionIdString(String session) {
        sessionIdString = session;
    }

    public List<Activity> getOpenActivity() {
        return openActivity;
    }

    public Activity getMainActivity() {
        return mainActivity;
    }

    public void setMainActivity(Activity activity) {
        mainActivity = activity;
    }
}

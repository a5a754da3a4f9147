/*
 * Holds process-wide state as public static fields that other classes read and write directly.
 * This covers the application context, the page text with its per-character layout data used for
 * reading and searching, playback flags, many screen coordinates and a login value. onCreate
 * stores the application context in mContext once the base application has initialised. Every
 * other field keeps its initial value until other code assigns it.
 */
package com.ixleria.android.ixvonia;

import android.content.Context;

import com.ixleria.klibrary.ui.android.library.ZLAndroidApplication;
import com.ixleria.klibrary.ui.android.view.animation.BitmapManager;
import com.ixvonia.util.ReadBean;

import java.util.ArrayList;
import java.util.List;

/**
 * <p> Title：运行环境配置类 </p>
 */
public class IxvoNiaApplication extends ZLAndroidApplication {
    public static BitmapManager myAppBitmapManager;
    public static Context mContext;
    public static int textAreaHeight = 0;
    public static int yusu = 50;

    /**
     * Indexed by character position in ReadText: the search popup uses a ReadText offset directly
     * as an index here and reads X, Y, Endx and Endy from the entry at that offset.
     */
    public static List<ReadBean> readBeenList = new ArrayList<>();
    public static List<ReadBean> AllreadBeenList = new ArrayList<>();
    /**
     * The search popup splits this text at '，' and '。' to build its sentence list, so it must
     * match the characters described by readBeenList.
     */
    public static String ReadText = "";
    public static String AllReadText = "";

    public static int CurrentListIndexPlay = 0;
    public static int CurrentProgress = 0;
    public static boolean IsPlay = false;
    public static boolean ISPlayFinish = false;
    public static boolean PauseIsShow = false;


    public static int f_1X = 0;
    public static int f_1Y = 0;
    public static int fX = 0;
    public static int fY = 0;
    public static int sX = 0;
    public static int sY = 0;
    public static int s_1X = 0;
    public static int s_1Y = 0;
    public static int t_1X = 0;
    public static int t_1Y = 0;
    public static int tX = 0;
    public static int tY = 0;
    public static int fo_1X = 0;
    public static int fo_1Y = 0;
    public static int foX = 0;
    public static int foY = 0;
    public static int fif_1X = 0;
    public static int fif_1Y = 0;
    public static int fifX = 0;
    public static int fifY = 0;
    public static int six_1X = 0;
    public static int six_1Y = 0;
    public static int sixX = 0;
    public static int sixY = 0;


    public static int i1X = 0;
    public static int i1Y = 0;
    public static int i2X = 0;
    public static int i2Y = 0;

    private static String isLogin;

    public static String getIsLogin() {
        return isLogin;
    }

    public static void setIsLogin(String isLogin) {
        IxvoNiaApplication.isLogin = isLogin;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
    }
}

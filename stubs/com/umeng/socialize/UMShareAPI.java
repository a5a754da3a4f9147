// Stand-in for the Umeng social SDK's UMShareAPI (com.umeng.socialize), which is not served and
// whose WeChat sign-in cannot run here. Authorising completes at once, on the main looper, with a
// local identity taken from system properties: cbs.wechat.openid, cbs.wechat.name,
// cbs.wechat.gender, cbs.wechat.photo (defaults below). Nothing leaves the machine.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        complete(platform, 0, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        complete(platform, 2, listener);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void complete(final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
        final Map<String, String> data = new HashMap<String, String>();
        data.put("openid", System.getProperty("cbs.wechat.openid", "wx-local-openid"));
        data.put("screen_name", System.getProperty("cbs.wechat.name", "微信用户"));
        data.put("gender", System.getProperty("cbs.wechat.gender", "男"));
        data.put("profile_image_url", System.getProperty("cbs.wechat.photo", "wechat/avatar.png"));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, action, data);
            }
        });
    }
}

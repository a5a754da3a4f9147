/*
 * Lets the signed-in user link or unlink a WeChat account, using the button label as the current
 * state. Linking runs two Umeng passes: doOauthVerify authorizes, then the handler calls
 * getPlatformInfo with the same listener, and the second callback reads the open id and sends it
 * to the bind URL. Unlinking sends the stored open id to the cancel URL. Both requests carry the
 * saved login token as a cookie. On a 1000 status the handler updates the open id saved in
 * user_infor_sp, flips the label and shows the server message, and a successful link also closes
 * the screen.
 */
package com.garvavia.cbs.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garvavia.cbs.CBSApplication;
import com.garvavia.cbs.R;
import com.garvavia.cbs.base.BaseActivity;
import com.garvavia.cbs.net.HttpMethods;
import com.garvavia.cbs.utils.IsNonEmptyUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountBindActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Its text, 申请授权 or 取消授权, is both the visible label and the binding state that onClick
     * branches on.
     */
    private TextView tv_weixin_apply;
    /**
     * Open id read once in initView. The unbind request sends this value, and it is not reloaded
     * after an unbind on this screen.
     */
    String wechatOpenid;
    private String city;




    @Override
    public int getLayoutId() {
        return R.layout.activity_account_bind;
    }

    @Override
    public void initView() {
        findViewById(R.id.iv_mynews_back).setOnClickListener(this);
        tv_weixin_apply = (TextView) findViewById(R.id.tv_weixin_apply);
        tv_weixin_apply.setOnClickListener(AccountBindActivity.this);

        CBSApplication.setmContext(this);

        // The label starts as 取消授权 only when a non-empty WeChat open id is already saved, so the
        // screen reflects what an earlier bind or login stored.
        SharedPreferences sp = getSharedPreferences("user_infor_sp", MODE_PRIVATE);
        wechatOpenid = sp.getString("user_infor_user_wechatOpenid", null);
        if(IsNonEmptyUtils.isString(wechatOpenid)){
            tv_weixin_apply.setText("取消授权");
        }else{
            tv_weixin_apply.setText("申请授权");
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        CBSApplication.setmContext(AccountBindActivity.this);
    }

    /**
     * Moves callback results into UI work. Message 20 starts the bind request, 16 begins the
     * second authorization pass, 2 and 3 apply a successful bind or unbind, and 18 shows a cancel
     * toast.
     */
    private Handler mHandler = new Handler(){
        @SuppressLint("UseValueOf")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    // 头像本地缓存路径
                    final String imgFlie = user_img.hashCode()+"";
                    final String imgDir = Environment.getExternalStorageDirectory() + "/HB/images/"+imgFlie+".jpg";
                    System.out.println("=========================>>10"+imgFlie+"--"+imgDir);
                    break;
                case MSG_AUTH_CANCEL:
                    Toast.makeText(AccountBindActivity.this, "取消", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_AUTH_COMPLETE:
                    System.out.println("=========================>>3");

                    // opentype records the platform name. The bind URL is built by formatting
                    // opendid into HttpMethods.bangdingUrl and is sent with request code 1.
                    opentype = platform.toString();
                    String requestUrlBangding = String.format(HttpMethods.bangdingUrl, opendid);
                    XutilsPost("第三方绑定",requestUrlBangding, 1);
                    break;
                case 3: // 取消绑定成功
                    // Removes the saved open id so the next visit shows 申请授权. message holds the
                    // text parsed from the unbind response body.
                    getSharedPreferences("user_infor_sp", MODE_PRIVATE).edit().remove("user_infor_user_wechatOpenid").commit();
                    tv_weixin_apply.setText("申请授权");
                    Toast.makeText(AccountBindActivity.this, message, Toast.LENGTH_SHORT).show();
                    break;
                case 16: // 授权完成，获取用户信息
                    // Setting the flag before getPlatformInfo makes the shared listener's next
                    // onComplete take the profile branch instead of repeating this step. mShareAPI
                    // was assigned in authorize, which must run first.
                    isLoginSuccess = true;
                    mShareAPI.getPlatformInfo(AccountBindActivity.this, platform, umAuthListener);
                    break;
                case 2: // 绑定成功
                    // Stores the just-bound opendid so that initView on a later visit starts in
                    // the bound state, then closes the screen.
                    getSharedPreferences("user_infor_sp", MODE_PRIVATE).edit().putString("user_infor_user_wechatOpenid", opendid).commit();
                    tv_weixin_apply.setText("取消授权");
                    Toast.makeText(AccountBindActivity.this, message, Toast.LENGTH_SHORT).show();
                    AccountBindActivity.this.finish();

                    break;
            }
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_mynews_back:
                finish();
                break;
            case R.id.tv_weixin_apply:
                // Tapping while unbound resets isLoginSuccess so the first callback is treated as
                // the authorization pass. Tapping while bound sends an unbind request, with code
                // 2, for the open id loaded in initView.
                if(tv_weixin_apply.getText().toString().equals("申请授权")) {
                    isLoginSuccess = false;
                    platform = SHARE_MEDIA.WEIXIN;
                    this.authorize(platform);
                }else{
                    String requestUrl = String.format(HttpMethods.canncelBangdingUrl, wechatOpenid);
                    XutilsPost("取消绑定",requestUrl, 2);
                }
                break;
        }
    }

    /**
     * Server message from the last successful response body. It is written by the XutilsPost
     * callback and read by handler cases 2 and 3.
     */
    String message;
    
    SHARE_MEDIA platform;
    /**
     * Shared by both authorization passes. isLoginSuccess tells which pass a given onComplete
     * belongs to.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA media, int i, Map<String, String> map) {

            //授权之后，登录


            if(isLoginSuccess) {
                //获取信息
                name = map.get("screen_name");
                // Second pass: the map holds the profile from getPlatformInfo. Of these values,
                // only opendid goes into the bind URL.
                sex = map.get("gender");
                user_img = map.get("profile_image_url");
                // Sina reports its user id under id and a larger avatar under avatar_hd. Every
                // other platform, including the WeChat one this screen requests, is read through
                // openid.
                if (media.toString().equals("SINA")) {//新浪用id，其余平台用openid
                    opendid = map.get("id");
                    user_img = map.get("avatar_hd");
                    System.out.println("=========================>>20"+user_img);
                } else {
                    opendid = map.get("openid");
                }
                mHandler.sendEmptyMessage(MSG_AUTH_COMPLETE);
                System.out.println("=========================>>20"+opendid);
                System.out.println("=========================>>2");
            }else{
                // First pass, after doOauthVerify: shows a toast and posts message 16, and the
                // handler then starts the second pass.
                System.out.println("=========================>>1");
                Toast.makeText(AccountBindActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                mHandler.sendEmptyMessage(16);
            }

        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            // Errors and cancellation from either pass only show a toast. The label and the saved
            // open id stay unchanged.
            System.out.println("成功登录返回的信息>>>" + throwable.getMessage());
            Toast.makeText(AccountBindActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            System.out.println("成功登录返回的信息>>>" + share_media);
            Toast.makeText(AccountBindActivity.this, "登录取消", Toast.LENGTH_SHORT).show();
        }
    };
    private String name;
    private String sex;
    private String user_img;
    private String opendid;
    private String opentype;
    private static final int MSG_AUTH_CANCEL = 18;
    private static final int MSG_AUTH_ERROR = 19;
    private static final int MSG_AUTH_COMPLETE = 20;
    private boolean isLoginSuccess;

    UMShareAPI mShareAPI;
    /**
     * Does nothing for a null platform. Otherwise it keeps the UMShareAPI instance in mShareAPI
     * for the second pass and starts authorization, whose result arrives in umAuthListener.
     */
    private void authorize(SHARE_MEDIA media) {
        if (media == null) {
            return;
        }
        mShareAPI = UMShareAPI.get(this);
        mShareAPI.doOauthVerify(this, media, umAuthListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the Umeng SDK so it can complete the authorization
        // started in authorize and call back into umAuthListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends requestUrl as an HTTP GET with no cache and a 20000 ms timeout, passing the token from
     * the LOGIN preferences as a uid cookie. On success, code 1 (bind) posts message 2 and code 2
     * (unbind) posts message 3.
     */
    private void XutilsPost(String tag, final String requestUrl, final int code) {
        System.out.print("==========================requestUrl" + tag + "=======>>" + requestUrl);

        SharedPreferences sp = getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        String login_user_token = sp.getString("login_user_token", null);

        // With no stored token, string concatenation makes this the literal uid=null.
        String token = "uid=" + login_user_token;

        RequestParams mRequestParams = new RequestParams();
        mRequestParams.addHeader("Cookie", token);
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(0);
        http.configTimeout(20000);
        http.send(
                HttpRequest.HttpMethod.GET, requestUrl,
                mRequestParams,
                new RequestCallBack<String>() {

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                        System.out.print("==========================onLoading" + tag + "=======>>" + total + "==" + current
                                + "==" + isUploading);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String backJson = responseInfo.result.toString();
                        System.out.print("==========================onSuccess" + tag + "=======>>" + backJson);
                        if (code == 1) {
                            try {
                                JSONObject jsonObject = new JSONObject(backJson);
                                // Only statusCode 1000 counts as success. The body field is read
                                // as text and parsed as its own JSON object to reach message. Any
                                // other status is ignored, and a JSON error is only printed.
                                if (jsonObject.getString("statusCode").equals("1000")) {
                                    JSONObject body = new JSONObject(jsonObject.getString("body"));

                                    message = body.getString("message");
                                    mHandler.sendEmptyMessage(2);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else if (code == 2) {
                            try {
                                JSONObject jsonObject = new JSONObject(backJson);
                                if (jsonObject.getString("statusCode").equals("1000")) {
                                    JSONObject body = new JSONObject(jsonObject.getString("body"));

                                    message = body.getString("message");
                                    mHandler.sendEmptyMessage(3);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }

                    @Override
                    public void onStart() {
                        System.out.print("==========================onStart" + tag);
                    }

                    @Override
                    public void onFailure(
                            HttpException error,
                            String msg) {
                        System.out.print("==========================onFailure" + tag + "=======>>" + error + "==" + msg);
                        // Transport failures show 绑定失败 for both bind and unbind, and leave the
                        // screen and saved state as they were.
                        Toast.makeText(AccountBindActivity.this, "绑定失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}

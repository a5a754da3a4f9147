/*
 * Runs the second step of password recovery: it takes the phone and SMS code passed from
 * FindStep1Activity, checks the new password against its repeat, and sends all three in a POST to
 * a URL built from HttpMethods.UPDATAPASSURL. The request goes through xUtils with a uid cookie
 * taken from saved login data. A reply whose statusCode is "1000" shows the message from its body
 * and, through mHandler, opens FindStep3Activity. Other replies show the server's msg, and network
 * failures are only printed.
 */
package com.garvavia.cbs.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.garvavia.cbs.CBSApplication;
import com.garvavia.cbs.R;
import com.garvavia.cbs.bean.CodeBean;
import com.garvavia.cbs.net.HttpMethods;
import com.garvavia.cbs.utils.IsNonEmptyUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置密码、输入密码、重复输入密码、
 * 根据电话号
 */
public class FindStep2Activity extends Activity implements View.OnClickListener {
    /**
     * 电话号，验证码
     */
    private String phone, code;
    private EditText et_user_setting_new_pass, et_user_setting_new_repass;
    private CodeBean mCodeBean;
    private static final int TIMER_COUNTER = 0;

    private int mTimeCounter = 60;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = getWindow()
                    .getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }
        setContentView(getLayoutId());
        CBSApplication.setmContext(this);
        initView();
    }

    public void initView() {
        // Both extras come from FindStep1Activity; getStringExtra gives null if the screen is
        // opened without them.
        phone = getIntent().getStringExtra("phone");
        code = getIntent().getStringExtra("code");
        /**返回*/
        findViewById(R.id.iv_mynews_back).setOnClickListener(this);
        /**输入密码*/
        et_user_setting_new_pass = (EditText) findViewById(R.id.et_user_setting_new_pass);
        /**重复密码*/
        et_user_setting_new_repass = (EditText) findViewById(R.id.et_user_setting_new_repass);
        /**下一步*/
        findViewById(R.id.btn_findpass_next).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CBSApplication.setmContext(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            /**返回*/
            case R.id.iv_mynews_back:
                finish();
                break;
            /**下一步*/
            case R.id.btn_findpass_next:
                String pass = et_user_setting_new_pass.getText().toString();
                String reppass = et_user_setting_new_repass.getText().toString();
                // The checks run in order and stop at the first failure, each with its own
                // message: empty password, fewer than 6 characters, empty repeat, then a mismatch.
                if (!IsNonEmptyUtils.isString(pass)) {
                    Toast.makeText(FindStep2Activity.this, "请输入密码", Toast.LENGTH_LONG).show();
                    return;
                }
                // Only the length is tested: "abc12" (5 characters) is refused and "abc123" (6)
                // passes.
                if (pass.length() < 6) {
                    Toast.makeText(FindStep2Activity.this, "请输入6位以上的数字及字母", Toast.LENGTH_LONG).show();
                    return;
                }
                if (!IsNonEmptyUtils.isString(reppass)) {
                    Toast.makeText(FindStep2Activity.this, "请再次输入密码", Toast.LENGTH_LONG).show();
                    return;
                }
                if (!pass.equals(reppass)) {
                    Toast.makeText(FindStep2Activity.this, "两次输入的密码不一致", Toast.LENGTH_LONG).show();
                    return;
                }
                // Uri.encode percent-encodes each value, so spaces, & or other reserved characters
                // cannot change the URL. The values go to the format in the order phone, password,
                // SMS code. The final argument 1 selects the reset-password reply handling in
                // XutilsPost.
                XutilsPost("找回密码", String.format(HttpMethods.UPDATAPASSURL, Uri.encode(phone), Uri.encode(pass), Uri.encode(code)), 1);
                break;
        }
    }

    //post联网请求
    private void XutilsPost(final String tag, final String url, final int code) {
        // Sends a POST with no body parameters, only a Cookie header. The int parameter code hides
        // the field of the same name and decides how onSuccess reads the reply.
        System.out.print("==========================requestUrl" + tag);
        SharedPreferences sp = getSharedPreferences("LOGIN",
                Context.MODE_PRIVATE);
        // If no token is saved, the header becomes "uid=null", because string concatenation writes
        // null as text.
        String token = sp.getString("login_user_token", null);
        String cookie = "uid=" + token;
        RequestParams params = new RequestParams();
        params.addHeader("Cookie", cookie);
        HttpUtils http = new HttpUtils();
        // An expiry of 0 stops xUtils from reusing a cached reply; the timeout is 20 seconds.
        http.configCurrentHttpCacheExpiry(0);
        http.configTimeout(20000);
        http.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                        System.out.print("==========================onLoading" + tag + "=======>>" + total + "==" + current + "==" + isUploading);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result.toString();
                        System.out.print("==========================onSuccess" + tag + "=======>>" + result);
                        JSONObject jDate;
                        if (code == 1) {
                            try {
                                jDate = new JSONObject(result);

                                // The body field holds JSON text, so it is parsed a second time to
                                // reach its message. A JSON error, such as a missing key, is
                                // printed and nothing is shown.
                                if (jDate.getString("statusCode").equals("1000")) {
                                    JSONObject body = new JSONObject(jDate.getString("body"));
                                    String message = body.getString("message");
                                    Toast.makeText(FindStep2Activity.this, message, Toast.LENGTH_SHORT).show();
                                    mHandler.sendEmptyMessage(1);
                                } else {//重置未成功，如短信验证码错误
                                    Toast.makeText(FindStep2Activity.this, jDate.getString("msg"), Toast.LENGTH_SHORT).show();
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
                    public void onFailure(HttpException error, String msg) {
                        // Network failures are only printed; the user sees no message.
                        System.out.print("==========================onFailure" + tag + "=======>>" + error + "==" + msg);
                    }
                });
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // FindStep3Activity is started without finishing this screen, so Back from step 3
                // returns here.
                startActivity(new Intent(FindStep2Activity.this, FindStep3Activity.class));
            }

        }
    };

    /**
     * Layout used by onCreate.
     */
    public int getLayoutId() {
        return R.layout.activity_find_passs_step2;
    }
}

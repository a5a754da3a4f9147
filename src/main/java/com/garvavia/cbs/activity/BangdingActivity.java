/*
 * Signs the user in with account and password, then links the third-party open id passed in the
 * intent extra openid to that account. initView prefills saved credentials and logs in at once
 * when the remember-password flag and both values are present. loginServer saves the token, uid
 * and credentials in the LOGIN preferences. getUserInfor then reads that token back, copies the
 * profile into user_infor_sp and formats the open id into the bind URL for XutilsPost. Each
 * outcome handled in that chain closes this screen: a login without token or uid goes to
 * LoginActivity, and every other outcome goes to MainActivity.
 */
package com.garvavia.cbs.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garvavia.cbs.CBSApplication;
import com.garvavia.cbs.R;
import com.garvavia.cbs.base.BaseActivity;
import com.garvavia.cbs.bean.LoginBean;
import com.garvavia.cbs.bean.UserInfoBean;
import com.garvavia.cbs.constants.URLConstant;
import com.garvavia.cbs.net.HttpMethods;
import com.garvavia.cbs.subscribers.ProgressSubscriber;
import com.garvavia.cbs.subscribers.SubscriberOnNextListener;
import com.garvavia.cbs.utils.IsNonEmptyUtils;
import com.ixleria.android.ixvonia.IxvoNiaApplication;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONException;
import org.json.JSONObject;

public class BangdingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code passed to requestPermissions when the sign-in button finds READ_PHONE_STATE not
     * granted.
     */
    private static final int REQUEST_READ_PHONE_STATE = 8;

    // UI references.
    private EditText etPass;
    private EditText etAcount;
    private EditText et_code;
    private ImageView img_weixin;
    // 用户名、密码、验证码
    private String username;
    private String password;
    private LinearLayout ll_threefail;
    private ImageView img_test_code;
    private int failNum;
    private int width;
    private String validateCode;
    private View account_login_view;
    private View line1;


    @Override
    public int getLayoutId() {
        return R.layout.activity_bangding;
    }
    /**
     * Third-party open id received through the intent. getUserInfor formats it into the bind URL.
     */
    private String openid;
    @Override
    public void initView() {
        CBSApplication.setmContext(this);

        // Screen width is read only when CBSApplication.getmContext() returns non-null; otherwise
        // width stays 0.
        DisplayMetrics dm = new DisplayMetrics();
        if(CBSApplication.getmContext() != null) {
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            width = dm.widthPixels;
        }
        openid = getIntent().getStringExtra("openid");
        ll_threefail = (LinearLayout) findViewById(R.id.ll_threefail);

        img_test_code = (ImageView)findViewById(R.id.img_test_code);
        et_code = (EditText)findViewById(R.id.et_code);

        etAcount = (EditText)findViewById(R.id.et_user_acount);
        etPass = (EditText) findViewById(R.id.et_user_pass);

        account_login_view = findViewById(R.id.account_login_view);

        line1 = findViewById(R.id.line1);

        // Credentials saved by an earlier successful loginServer call. Either may be null when
        // none were stored.
        SharedPreferences mLoginType = getSharedPreferences("LOGIN", Context.MODE_PRIVATE);

        username = mLoginType.getString("login_username", null);
        password = mLoginType.getString("login_password", null);
        findViewById(R.id.email_sign_in_button).setOnClickListener(this);
        findViewById(R.id.tv_regist).setOnClickListener(this);
        findViewById(R.id.tv_find_pass).setOnClickListener(this);
        findViewById(R.id.img_weixin).setOnClickListener(this);

        //记住密码
        Boolean login_is_rember_pass = getSharedPreferences("LOGIN", Context.MODE_PRIVATE).getBoolean("login_is_rember_pass", false);

        // With remember-password on and both values saved, the fields are filled and login starts
        // at once, without the permission check the sign-in button makes. If either value is
        // missing, the fields are cleared and nothing is sent. With the flag off, only a non-empty
        // saved username is prefilled.
        if (login_is_rember_pass) {
            if (username != null && password != null) {
                etAcount.setText(username);
                etPass.setText(password);
            } else {
                etAcount.setText("");
                etPass.setText("");
            }
            username = etAcount.getText().toString().trim();
            password = etPass.getText().toString().trim();
            if (username != null && !"".equals(username) && password != null && !"".equals(password)) {
                loginServer();
            }
        } else {
            if(IsNonEmptyUtils.isString(username)){
                etAcount.setText(username);
            }
        }

        // Each tap reloads the image at URLConstant.PIC_CODE into the verification-code view.
        img_test_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageLoader.getInstance().displayImage(URLConstant.PIC_CODE, img_test_code);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        CBSApplication.setmContext(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.email_sign_in_button:
                username = etAcount.getText().toString().trim();
                password = etPass.getText().toString().trim();


                // Both trimmed fields must be non-empty. If READ_PHONE_STATE is not granted, this
                // tap only asks for the permission and does not start the login.
                if (username != null && !"".equals(username) && password != null && !"".equals(password)) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_READ_PHONE_STATE);

                    } else {
                        loginServer();
                    }
                } else {
                    //用户或密码不能为空
                    Toast.makeText(this, "用户或密码不能为空！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_find_pass:
                startActivity(new Intent(this, FindStep1Activity.class));
                break;
            // Opens registration as an ordinary sign-up: every third-party extra is empty and
            // third is 0.
            case R.id.tv_regist://免费注册
                Intent mIntent = new Intent(BangdingActivity.this, RegisterActivity.class);
                mIntent.putExtra("sex", "");
                mIntent.putExtra("name", "");
                mIntent.putExtra("openid", "");
                mIntent.putExtra("photourl", "");
                mIntent.putExtra("third","0");
                startActivity(mIntent);
                break;

            default:
                break;
        }
    }

    /**
     * Logs in with the username and password fields, which initView or onClick must set first. The
     * last argument is sent as an empty string.
     */
    private void loginServer(){
        HttpMethods.getInstance(null).getLogin(new ProgressSubscriber<LoginBean>(new SubscriberOnNextListener<LoginBean>() {
            @Override
            public void onNext(LoginBean loginBean) {
                Log.e("=========",String.valueOf(loginBean));
                // A response without a token or uid counts as a failed login: it opens
                // LoginActivity, closes this screen and shows 登录失败.
                if (loginBean == null || "".equals(loginBean) || loginBean.getToken() == null || loginBean.getUid() == null) {
                    //转到登录页面
                    startActivity(new Intent(BangdingActivity.this, LoginActivity.class));
                    BangdingActivity.this.finish();
                    Toast.makeText(BangdingActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                } else {
                    // The token must be committed before getUserInfor runs, because that method
                    // reads it back from the same LOGIN preferences. Calling it earlier would send
                    // a missing or older token.
                    SharedPreferences mLoginType = getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor_login = mLoginType.edit();
                    editor_login.putString("login_user_token", loginBean.getToken());
                    editor_login.putString("login_user_uuid", loginBean.getUid());
                    //保存用户名，和密码
                    editor_login.putString("login_username", username);
                    editor_login.putString("login_password", password );
                    editor_login.commit();
                    IxvoNiaApplication.setIsLogin("1");
                    //再去获取自己的信息
                    getUserInfor();
                }
            }

            @Override
            public void onError(Throwable e) {
                startActivity(new Intent(BangdingActivity.this, MainActivity.class));
                BangdingActivity.this.finish();
            }
        },this,true),username, password, "");
    }

    private void getUserInfor() {

        
        SharedPreferences sp = getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        String login_user_token = sp.getString("login_user_token", null);
        // The cookie value uid=<token> is given to HttpMethods.getInstance. With no saved token it
        // becomes uid=null.
        HttpMethods.getInstance("uid="+login_user_token).getUserInfo(new ProgressSubscriber<UserInfoBean>(new SubscriberOnNextListener<UserInfoBean>() {
            @Override
            public void onNext(UserInfoBean userInfoBean) {

                // A missing user object skips both the profile copy and the bind, and goes
                // straight to MainActivity.
                if(userInfoBean == null||userInfoBean.getUser() == null){
                    startActivity(new Intent(BangdingActivity.this,MainActivity.class));
                    BangdingActivity.this.finish();
                }else{
                    Log.e("==========", userInfoBean.toString());
                    Toast.makeText(BangdingActivity.this,"登录成功！",Toast.LENGTH_SHORT).show();
                    SharedPreferences sp = getSharedPreferences("user_infor_sp", MODE_PRIVATE);
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putString("user_infor_birthday", userInfoBean.getUser().getBirthday());
                    edit.putString("user_infor_email", userInfoBean.getUser().getEmail());
                    edit.putString("user_infor_gender", userInfoBean.getUser().getSex());
                    edit.putString("user_infor_name", userInfoBean.getUser().getName());
                    edit.putString("user_infor_nickname", userInfoBean.getUser().getNickname());
                    edit.putString("user_infor_loginname", userInfoBean.getUser().getLoginName());
                    edit.putString("user_infor_user_id", userInfoBean.getUser().getId());
                    edit.putString("user_infor_photo", userInfoBean.getUser().getPhoto());
                    edit.putString("user_infor_user_mobile", userInfoBean.getUser().getMobile());

                    edit.putString("user_infor_schoolName", userInfoBean.getUser().getSchoolName());
                    // schoolID is written only when a school with a non-empty id is present.
                    // Otherwise any value left from an earlier login stays in user_infor_sp.
                    if(userInfoBean.getUser().getSchool() != null)
                        if(IsNonEmptyUtils.isString(userInfoBean.getUser().getSchool().getId())){
                            edit.putString("user_infor_schoolID", userInfoBean.getUser().getSchool().getId());
                    }

                    // user_infor_user_account takes the mobile number, the same value as
                    // user_infor_user_mobile.
                    edit.putString("user_infor_user_account", userInfoBean.getUser().getMobile());
                    edit.putString("user_infor_user_des", userInfoBean.getUser().getRemarks());
                    // Saves the WeChat open id as the server reports it before this bind.
                    // AccountBindActivity later reads this key to pick its starting label.
                    edit.putString("user_infor_user_wechatOpenid", userInfoBean.getUser().getWechatOpenid());

                    edit.commit();

                    IxvoNiaApplication.setIsLogin("1");
                //绑定
                    String requestUrlBangding = String.format(HttpMethods.bangdingUrl, openid);
                    XutilsPost("第三方绑定",requestUrlBangding, 1);

                }
            }

            @Override
            public void onError(Throwable e) {
                startActivity(new Intent(BangdingActivity.this,MainActivity.class));
                BangdingActivity.this.finish();

            }
        },this,false));

    }




    /**
     * Sends requestUrl as an HTTP GET with no cache and a 20000 ms timeout, with the saved token
     * as a uid cookie. Here the callback shows results and navigates itself instead of posting to
     * a handler.
     */
    private void XutilsPost(String tag, final String requestUrl, final int code) {
        System.out.print("==========================requestUrl" + tag + "=======>>" + requestUrl);

        SharedPreferences sp = getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        String login_user_token = sp.getString("login_user_token", null);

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
                        // For code 1, status 1000 shows the body message and opens MainActivity.
                        // Any other status goes to onFailure with the msg field. A JSON error,
                        // including a missing msg, goes to onFailure with the raw response, so
                        // each path ends in MainActivity.
                        if (code == 1) {
                            try {
                                JSONObject jsonObject = new JSONObject(backJson);
                                if (jsonObject.getString("statusCode").equals("1000")) {
                                    JSONObject body = new JSONObject(jsonObject.getString("body"));

                                    Toast.makeText(BangdingActivity.this, body.getString("message"), Toast.LENGTH_SHORT).show();
                                    startActivity(new Intent(BangdingActivity.this,MainActivity.class));
                                    BangdingActivity.this.finish();
                                } else {
                                    onFailure(null, jsonObject.getString("msg"));
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                onFailure(null, backJson);
                            }

                        } else if (code == 2) {
                            // Code 2 handles success the same way, but a non-1000 status or a JSON
                            // error only prints and leaves this screen open.
                            try {
                                JSONObject jsonObject = new JSONObject(backJson);
                                if (jsonObject.getString("statusCode").equals("1000")) {
                                    JSONObject body = new JSONObject(jsonObject.getString("body"));

                                    Toast.makeText(BangdingActivity.this, body.getString("message"), Toast.LENGTH_SHORT).show();
                                    startActivity(new Intent(BangdingActivity.this,MainActivity.class));
                                    BangdingActivity.this.finish();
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
                        // Shows 绑定失败 and still opens MainActivity. The login already saved by
                        // loginServer and getUserInfor stays in the preferences.
                        Toast.makeText(BangdingActivity.this,"绑定失败",Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(BangdingActivity.this,MainActivity.class));
                        BangdingActivity.this.finish();
                    }
                });
    }

    private boolean isLoginSuccess;
    SHARE_MEDIA platform;
    UMShareAPI mShareAPI;



}

/*
 * Handles password and third-party sign-in. initView restores saved credentials from the "LOGIN"
 * preferences and may log in at once; the sign-in button reads the fields, checks
 * READ_PHONE_STATE, then calls loginServer, which switches to a captcha request once three plain
 * attempts have failed. The WEIXIN icon starts a two-pass Umeng flow: authorize, then handler
 * message 16 fetches platform info through the same listener, and MSG_AUTH_COMPLETE formats the
 * open id into the third-party login URL and POSTs it. Successful logins end in getUserInfor,
 * which caches the profile in "user_infor_sp" and opens MainActivity. The static
 * HttpMethods.isSessionId flag is set before each captcha image load and cleared before a captcha
 * login or on back.
 */
package com.garvavia.cbs.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 *
 */
public class LoginActivity extends BaseActivity implements OnClickListener{
	private EditText etAcount;
	private EditText etPass;
	private String username;
	private String password;
    //限制输入3次，显示验证码
	private String validateCode;
	/**
	 * Failed plain logins. Only the no-captcha callback increments it, and only a captcha success
	 * resets it to 0. Captcha failures leave it at 3, so once reached, every tap stays in captcha
	 * mode until a success.
	 */
	private int failNum;
	private LinearLayout ll_threefail;
	private ImageView img_test_code;
	private EditText et_code;

	private View account_login_view;
	private ImageView img_weixin;
	private View line1;
	private AlertDialog dialog;
	/**
	 * Screen width in pixels; showAlert makes the dialog 65% of it, e.g. 1080 gives 702.
	 */
	private int width;
	/**
	 * These fields hold the profile from the Umeng platform info pass; showAlert later forwards
	 * them to RegisterActivity.
	 */
	private String opendid;
	private String user_img;
	private String sex;
	private String name;
	private String opentype;
	private String city;



	/**
	 * Request code passed to requestPermissions when READ_PHONE_STATE is missing.
	 */
	private static final int REQUEST_READ_PHONE_STATE = 8;// 用户获取手机识别码权限回调
	private static final int MSG_AUTH_COMPLETE = 20;
	private static final int MSG_AUTH_ERROR = 19;
	private static final int MSG_AUTH_CANCEL = 18;
	/**
	 * Assigned in authorize and reused by handler message 16, so authorize must run first.
	 */
	UMShareAPI mShareAPI;


	@Override
	public void initView() {
		// Registers this activity as the shared context; showAlert builds its dialog from
		// CBSApplication.getmContext(), which is why onResume sets it again.
		CBSApplication.setmContext(this);
		DisplayMetrics dm = new DisplayMetrics();
		if (CBSApplication.getmContext()!=null) {
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			width = dm.widthPixels;
		}
		ll_threefail = (LinearLayout) findViewById(R.id.ll_threefail);
		img_test_code = (ImageView) findViewById(R.id.img_test_code);
		et_code = (EditText) findViewById(R.id.et_code);
		etAcount = (EditText) findViewById(R.id.et_user_acount);
		etPass = (EditText) findViewById(R.id.et_user_pass);
		account_login_view = findViewById(R.id.account_login_view);
		line1 = findViewById(R.id.line1);
		// Saved credentials are copied into username and password even when the remember flag is
		// off.
		String  loginUsername = getSharedPreferences("LOGIN", MODE_PRIVATE).getString("login_username", null);
		String  loginPassword = getSharedPreferences("LOGIN", MODE_PRIVATE).getString("login_password", null);
		username = loginUsername;
		password = loginPassword;
		findViewById(R.id.email_sign_in_button).setOnClickListener(this);
		findViewById(R.id.tv_regist).setOnClickListener(this);
		findViewById(R.id.tv_find_pass).setOnClickListener(this);
		findViewById(R.id.img_weixin).setOnClickListener(this);

		// With the remember flag on, both fields are filled only if both values were saved, and a
		// plain login starts at once when both are non-empty after trimming; with it off, only the
		// username is restored.
		boolean    isRemberPass= getSharedPreferences("LOGIN", MODE_PRIVATE).getBoolean("login_is_rember_pass", false);
		if(isRemberPass){
			if (loginUsername!=null&&loginPassword!=null) {
				etAcount.setText(loginUsername);
				etPass.setText(loginPassword);
			}else{
				etAcount.setText("");
				etPass.setText("");
			}
			username = etAcount.getText().toString().trim();
			password = etPass.getText().toString().trim();
			if(username!=null&&!"".equals(username)&&password!=null&&!"".equals(password)){
				loginServer(false);
			}
		}else {
			if (IsNonEmptyUtils.isString(loginUsername)) {
				etAcount.setText(loginUsername);
			}

		}
		// Tapping the captcha image reloads it from URLConstant.PIC_CODE, setting isSessionId
		// first, the same order used when the captcha row first appears.
		img_test_code.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HttpMethods.isSessionId = true;
				ImageLoader.getInstance().displayImage(URLConstant.PIC_CODE,img_test_code);
				
			}
		});
		
	}

    @Override
    protected void onResume() {
        super.onResume();
        // Points the shared context back here after returning from another activity.
        CBSApplication.setmContext(this);
    }

    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.email_sign_in_button:
			
			// getText().toString() never yields null, so the empty-string checks below are the
			// real test.
			username = etAcount.getText().toString().trim();
			password = etPass.getText().toString().trim();
			// If READ_PHONE_STATE is not granted, this tap only requests it and sends no login;
			// the user must tap again.
			if(username!=null&&!"".equals(username)&&password!=null&&!"".equals(password)){
				// 检查手机识别码读取权限
				if (ContextCompat.checkSelfPermission(this,
						Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
					// 请求手机识别码读取权限
					ActivityCompat.requestPermissions(this,
							new String[]{Manifest.permission.READ_PHONE_STATE},
							REQUEST_READ_PHONE_STATE);
				} else {
					// At exactly three failures a captcha is required; an empty captcha only shows
					// a toast.
					if (failNum ==3) {
						validateCode = et_code.getText().toString();
						if (IsNonEmptyUtils.isString(validateCode)) {
							loginServer(true);
						}else {
							Toast.makeText(this, "请输入图片验证码", Toast.LENGTH_SHORT).show();
						}
					}else {

						loginServer(false);
					}
				}
			}else{
				Toast.makeText(this, "用户或密码不能为空！",Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.tv_find_pass:
			startActivity(new Intent(LoginActivity.this, FindStep1Activity.class));
			break;
		case R.id.tv_regist:
			// Plain registration sends empty profile extras with third "0"; showAlert's register
			// path sends the third-party profile with third "1".
			Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
			intent.putExtra("sex", "");
			intent.putExtra("name", "");
			intent.putExtra("openid","");
			intent.putExtra("photourl","");
			intent.putExtra("third","0");
			startActivity(intent);

			break;

			case R.id.img_weixin:
				// False marks the first Umeng callback pass (authorization rather than profile).
				isLoginSuccess =false;
				platform = SHARE_MEDIA.WEIXIN;
				authorize(platform);
				break;

		default:
			break;
		}
	}

	/**
	 * Umeng账号的授权
	 *
	 * @param share_media：授权的账号类型，定义在SHARE_MEDIA类中
	 */
	private void authorize(SHARE_MEDIA share_media) {
		// A null platform is ignored.
		if (share_media == null){
			return;
		}
		mShareAPI = UMShareAPI.get(this);
		mShareAPI.doOauthVerify(this, share_media, umAuthListener);
	}

	/**
	 * Selects which branch umAuthListener.onComplete takes.
	 */
	private boolean  isLoginSuccess;
	/**
	 * Set by the WEIXIN tap; handler message 16 passes it to getPlatformInfo and MSG_AUTH_COMPLETE
	 * turns it into opentype.
	 */
	SHARE_MEDIA platform;
	/**
	 * Umeng账号授权的回调
	 */
	private UMAuthListener umAuthListener = new UMAuthListener() {
		// onComplete runs twice. After doOauthVerify, isLoginSuccess is false, so it toasts and
		// sends message 16; the handler sets the flag and calls getPlatformInfo with this same
		// listener, and the second call reads the profile. For "SINA" the keys "id" and
		// "avatar_hd" replace "openid" and "profile_image_url".
		@Override
		public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
			if (isLoginSuccess) {
				name = map.get("screen_name");
				sex = map.get("gender");
				user_img = map.get("profile_image_url");
				if (share_media.toString().equals("SINA")) {
					opendid = map.get("id");
					user_img = map.get("avatar_hd");
					System.out.println("=========================>>20" + user_img);
				} else {
					opendid = map.get("openid");
				}
				mHandler.sendEmptyMessage(MSG_AUTH_COMPLETE);
				System.out.println("=========================>>20" + opendid);
				System.out.println("=========================>>2");
			}else{
		System.out.println("=========================>>1");
				Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
				// 授权完成后获取用户资料
				mHandler.sendEmptyMessage(16);
			}
		}

		// Errors and cancels only toast and log; no field is reset.
		@Override
		public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
			System.out.println("成功登录返回的信息>>>" + throwable.getMessage());

			Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();


		}

		@Override
		public void onCancel(SHARE_MEDIA share_media, int i) {
			System.out.println("成功登录返回的信息>>>" +share_media);
			Toast.makeText(LoginActivity.this, "登录取消", Toast.LENGTH_SHORT).show();

		}
	};


	/**
	 * Created on the UI thread, so authorization messages and the network calls they start are
	 * dispatched there.
	 */
	private Handler mHandler = new Handler() {
		@SuppressLint("UseValueOf")
		public void handleMessage(Message msg) {
			switch (msg.what) {

				case MSG_AUTH_COMPLETE:
					System.out.println("=========================>>3");
					opentype = platform.toString();
					initgetThreeLogin(sex, name, opendid, user_img,opentype);
					break;
				case MSG_AUTH_CANCEL:
					Toast.makeText(LoginActivity.this, "取消", Toast.LENGTH_SHORT).show();
					break;
				case 1:
					// Builds a path under external storage /HB/images/ named by user_img's
					// hashCode and only logs it.
					String image_name = user_img.hashCode()+"";
					String head_img = Environment.getExternalStorageDirectory()+"/HB/images/"+image_name+".jpg";
					System.out.println("=========================>>10"+image_name+"--"+head_img);
					break;
				case 16:
					// The flag must be set before getPlatformInfo so its callback takes the
					// profile branch.
					isLoginSuccess =true;
					mShareAPI.getPlatformInfo(LoginActivity.this, platform, umAuthListener);
					break;
				default:
					break;
			}
		};
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Umeng needs the activity result forwarded to deliver OAuth outcomes to umAuthListener.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	private void initgetThreeLogin(final String sex, final String name, final String opendid,final String user_img,final String opentype) {
		System.out.println("=======userlogin=========>" + "opendid:" + opendid + "name:" + name + "user_img:" + user_img + "opentype:"+ opentype + "sex:" + sex);
		// Maps the platform to a type code: "SINA" gives "3", "WEIXIN" gives "2", anything else
		// "1"; it is only stored in preferences.
		String opentypedata="";

		if("SINA".equals(opentype)){
			opentypedata = "3";
		}else if("WEIXIN".equals(opentype)){
			opentypedata = "2";
		}else{
			opentypedata = "1";
		}
		try {
			URLEncoder.encode(name,"UTF-8");
			URLEncoder.encode(sex,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The open id is formatted into the URL; the profile is committed to "thirdlogin" before
		// the POST starts.
		String url= String.format(HttpMethods.thirdLogin,opendid);
		SharedPreferences sharedPreferences = getSharedPreferences("thirdlogin", Context.MODE_PRIVATE);
		android.content.SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("opendid",opendid);
		editor.putString("name",name);
		editor.putString("user_img",user_img);
		editor.putString("opentype",opentypedata);
		editor.putString("sex",sex);
		editor.commit();
		XutilsPost("第三方登录", url, 1);


	}

	/**
	 * Sends a POST with empty parameters, caching disabled and a 20-second timeout; the code
	 * argument selects response handling.
	 */
	private void XutilsPost(final String tag, String requestUrl,
							final int code) {
		System.out.print("==========================requestUrl" + tag + "=======>>"+ requestUrl);
		RequestParams params = new RequestParams();// 请求参数
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		http.configTimeout(20000);
		http.send(
				com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,
				requestUrl, params, new RequestCallBack<String>() {

					@Override
					public void onLoading(long total, long current,
										  boolean isUploading) {

						System.out.print("==========================onLoading" + tag
								+ "=======>>" + total + "==" + current + "=="
								+ isUploading);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String response = responseInfo.result.toString();
						System.out.print("==========================onSuccess" + tag
								+ "=======>>" + response);

						// Only code 1 is handled. statusCode "1003" opens the bind-or-register
						// dialog; "1004" carries body as a JSON string, parsed again, whose token,
						// uid and username are saved before getUserInfor runs. Other codes do
						// nothing, and a missing key ends in the caught JSONException.
						if (code == 1) {
							try {
								JSONObject jsonMain = new JSONObject(response);
								String statecode = jsonMain.getString("statusCode");
								if (statecode.equals("1003")) {

									showAlert();
									System.out.print("=============1003=============>>" + tag
											+ "=======>>" + response);

								} else if (statecode.equals("1004")) {
									JSONObject js = new JSONObject(jsonMain.getString("body"));

									System.out.print("=============1004=============>>" + tag
											+ "=======>>" + response);
									SharedPreferences sharedPreferences = getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
									SharedPreferences.Editor e = sharedPreferences.edit();
									e.putString("login_user_token", js.getString("token"));
									e.putString("login_user_uuid", js.getString("uid"));
									e.putString("login_username", js.getString("username"));
									e.commit();

									getUserInfor();

								}

							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						}
					}

					@Override
					public void onStart() {
						System.out.print("==========================onStart" + tag);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						System.out.print("==========================onFailure" + tag
								+ "=======>>" + error + "==" + msg);
						// Any network failure shows the same toast.
						Toast.makeText(LoginActivity.this, "修改失败",
								Toast.LENGTH_SHORT).show();
					}
				});


	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Leaving the screen clears the captcha session flag.
		HttpMethods.isSessionId = false;
	}

	/**
	 * In captcha mode the request uses CBSApplication's session id with isSessionId cleared first;
	 * a failure reloads the captcha without changing failNum, and a success resets it to 0. Plain
	 * mode uses no session id and an empty captcha.
	 */
	private void loginServer(boolean isCode) {
		if (isCode) {
			String sessionIdString = CBSApplication.getSessionIdString();
			HttpMethods.isSessionId = false;
			HttpMethods.getInstance(sessionIdString).getLogin(new ProgressSubscriber<LoginBean>(new SubscriberOnNextListener<LoginBean>() {

				@Override
				public void onNext(LoginBean result) {
					Log.e("=========", String.valueOf(result));
					// A missing token or uid counts as a failed login.
					if (result == null || "".equals(result) || result.getToken() == null || result.getUid() == null) {
						etPass.setText("");
						Toast.makeText(LoginActivity.this, "验证码错误！", Toast.LENGTH_SHORT).show();
						if (failNum==3) {
							ll_threefail.setVisibility(View.VISIBLE);
							HttpMethods.isSessionId = true;
							ImageLoader.getInstance().displayImage(URLConstant.PIC_CODE,img_test_code);
						}
					}else{
						failNum =0;
						SharedPreferences sharedPreferences = getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
						SharedPreferences.Editor e = sharedPreferences.edit();
						e.putString("login_user_token", result.getToken());
						e.putString("login_user_uuid", result.getUid());
						e.putString("login_username", username);
						// The saved username and password feed the auto-login in initView.
						e.putString("login_password", password);
						e.commit();
						getUserInfor();
						// Here the login flag is set after getUserInfor is called; the plain
						// branch sets it before.
						IxvoNiaApplication.setIsLogin("1");

					}

				}

				// Network errors are silent and do not count toward failNum.
				@Override
				public void onError(Throwable e) {
				}
			}, this,true),username,password,validateCode);
		}else {

			HttpMethods.getInstance(null).getLogin(new ProgressSubscriber<LoginBean>(new SubscriberOnNextListener<LoginBean>() {

				@Override
				public void onNext(LoginBean result) {
					Log.e("=========", String.valueOf(result));
					if (result == null || "".equals(result) || result.getToken() == null || result.getUid() == null) {
						etPass.setText("");
						// E.g. the third failure shows the captcha row and loads the image, so the
						// next tap goes through captcha mode.
						failNum++;
						Toast.makeText(LoginActivity.this, "登录失败！", Toast.LENGTH_SHORT).show();
						if (failNum==3) {
							ll_threefail.setVisibility(View.VISIBLE);
							HttpMethods.isSessionId = true;
							ImageLoader.getInstance().displayImage(URLConstant.PIC_CODE,img_test_code);
						}

					}else{
						SharedPreferences sharedPreferences = getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
						SharedPreferences.Editor e = sharedPreferences.edit();
						e.putString("login_user_token", result.getToken());
						e.putString("login_user_uuid", result.getUid());
						e.putString("login_username", username);
						e.putString("login_password", password);
						e.commit();

						IxvoNiaApplication.setIsLogin("1");
						getUserInfor();

					}
				}

				@Override
				public void onError(Throwable e) {
				}
			}, this,true),username,password,"");
		}
		
	}
	
	private void getUserInfor() {
		// Reads back the token committed just before the call and sends it as "uid=" plus the
		// token.
		String  loginUsertoken = getSharedPreferences("LOGIN", MODE_PRIVATE).getString("login_user_token", null);
		HttpMethods.getInstance("uid="+loginUsertoken).getUserInfo(new ProgressSubscriber<UserInfoBean>(new SubscriberOnNextListener<UserInfoBean>() {

			@Override
			public void onNext(UserInfoBean result) {
				// MainActivity opens and this activity finishes in both branches; the profile is
				// cached only when a user object came back.
				if (result!=null &&result.getUser()!=null) {

					Log.e("==========", result.toString());
					Toast.makeText(LoginActivity.this, "登录成功！", Toast.LENGTH_SHORT).show();
					SharedPreferences sharedPreferences = getSharedPreferences("user_infor_sp", Context.MODE_PRIVATE);
					SharedPreferences.Editor edit = sharedPreferences.edit();
					edit.putString("user_infor_birthday", result.getUser().getBirthday());
					edit.putString("user_infor_email", result.getUser().getEmail());
					edit.putString("user_infor_gender", result.getUser().getSex());
					edit.putString("user_infor_name", result.getUser().getName());
					edit.putString("user_infor_nickname", result.getUser().getNickname());
					edit.putString("user_infor_loginname", result.getUser().getLoginName());
					edit.putString("user_infor_user_id", result.getUser().getId());
					edit.putString("user_infor_photo", result.getUser().getPhoto());
					edit.putString("user_infor_user_mobile", result.getUser().getMobile());
					edit.putString("user_infor_schoolName", result.getUser().getSchoolName());
					// The school id is written only when present and non-empty, so an earlier
					// stored value survives otherwise.
					if (result.getUser().getSchool()!=null&& IsNonEmptyUtils.isString(result.getUser().getSchool().getId())) {
						edit.putString("user_infor_schoolID", result.getUser().getSchool().getId()); 
					}
					// The account entry is filled from the mobile number.
					edit.putString("user_infor_user_account", result.getUser().getMobile());
					edit.putString("user_infor_user_des", result.getUser().getRemarks());
					edit.putString("user_infor_user_wechatOpenid", result.getUser().getWechatOpenid());
					edit.commit();
					IxvoNiaApplication.setIsLogin("1");

					startActivity(new Intent(LoginActivity.this, MainActivity.class));
					finish();
				}else {
					startActivity(new Intent(LoginActivity.this, MainActivity.class));
					finish();
				}

			}

			@Override
			public void onError(Throwable e) {
			}
		}, this,false));
		
	}
	@Override
	public int getLayoutId() {
		return R.layout.activity_login;
	}

	private void showAlert() {
		// The dialog is built from the shared context rather than LoginActivity.this.
		View view = View.inflate(CBSApplication.getmContext(), R.layout.alert_dialog_bangding, null);
		AlertDialog.Builder build = new AlertDialog.Builder(CBSApplication.getmContext(), R.style.AlertDialog);
		View bind = view.findViewById(R.id.tv_confirms);
		View register = view.findViewById(R.id.tv_cancel);
		// Bind opens BangdingActivity with the open id; register opens RegisterActivity with the
		// profile and third "1". Each dismisses the dialog.
		bind.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CBSApplication.getmContext(),BangdingActivity.class);
				intent.putExtra("openid",opendid);
				startActivity(intent);
				dismissAlert();
			}
		});
		register.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,RegisterActivity.class);
				intent.putExtra("sex",sex);
				intent.putExtra("name",name);
				intent.putExtra("openid",opendid);
				intent.putExtra("photourl",user_img);
				intent.putExtra("third","1");
				startActivity(intent);
				dismissAlert();
			}
		});

		build.setView(view);
		dialog = build.create();
		dialog.show();
		// The size is applied after show so it sets the displayed window.
		dialog.getWindow().setLayout((int) (width * 0.65), WindowManager.LayoutParams.WRAP_CONTENT);
	}
	/**
	 * Clearing the reference makes repeated calls do nothing.
	 */
	private void dismissAlert() {
		if(dialog!=null){
			dialog.dismiss();
			dialog =null;
		}
	}

}

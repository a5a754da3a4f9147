/*
 * Edits one profile text field and submits it together with an image captcha. initView fills the
 * EditText from the "content" extra, filters emoji out of typed input and loads the captcha image.
 * Submitting shows a progress dialog and starts a chain. XutilsGet checks the captcha session and,
 * on statusCode "1000", posts message 1. updateInfo then builds the update URL from resultCode and
 * calls XutilsPost. A successful post sends message 2 to commitInfo, which caches the text in
 * SharedPreferences, returns it with setResult and finishes. The back arrow and the back key also
 * return the current text under the same resultCode.
 */
package com.garvavia.cbs.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garvavia.cbs.CBSApplication;
import com.garvavia.cbs.R;
import com.garvavia.cbs.base.BaseActivity;
import com.garvavia.cbs.constants.URLConstant;
import com.garvavia.cbs.net.HttpMethods;
import com.garvavia.cbs.progress.ProgressCancelListener;
import com.garvavia.cbs.progress.ProgressDialogHandler;
import com.garvavia.cbs.utils.IsNonEmptyUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;

public class FillInfoActivity extends BaseActivity implements View.OnClickListener,ProgressCancelListener{
	private String title;
	private String content;
	/**
	 * Read from the "result" extra with -1 as default; it selects the query parameter in
	 * updateInfo and is the code passed to setResult.
	 */
	private int resultCode;
	private EditText et_content;
	private ImageView img_code;
	/**
	 * Captcha text the user typed, captured only once the session check succeeds.
	 */
	String validateCode ;
	/**
	 * cursorPos and inputAfterText snapshot the field before each edit, so an emoji insert can be
	 * rolled back; resetText marks the watcher's own setText so that call is not filtered again.
	 */
	private int cursorPos;
	private String inputAfterText;
	private boolean resetText;
	private ProgressDialogHandler mProgressDialogHandler;
	@Override
	public void initView() {
		CBSApplication.setmContext(FillInfoActivity.this);
		title = getIntent().getStringExtra("title");
		content = getIntent().getStringExtra("content");
		resultCode = getIntent().getIntExtra("result",-1);
		TextView tv_commons_title = (TextView) findViewById(R.id.tv_commons_title);
		et_content = (EditText) findViewById(R.id.et_content);
		et_content.setText(content);
		et_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Skipped during the watcher's own restore, so the snapshot still holds the text
				// from before the emoji.
				if (!resetText) {
					cursorPos  =  start;
					// 这里用s.toString()而不是直接用s是因为如果用s，
					// 那么，inputAfterText和s在内存中指向的是同一个地址，s改变了，
					// inputAfterText也就改变了，那么表情过滤就失败了
					inputAfterText  = s.toString();
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!resetText) {
					// Only inserts of two or more chars are checked. Typing one emoji stored as a
					// surrogate pair gives count 2, and subSequence(cursorPos, cursorPos + 2)
					// covers both halves.
					if (count >= 2) {//表情符号的字符长度最小为2
						CharSequence input = s.subSequence(cursorPos, cursorPos + count);
						if(containsEmoji(input.toString())){
							// Must be set before setText, because setText calls this watcher again
							// at once and the nested call takes the else branch that clears the
							// flag.
							resetText = true;
							//是表情符号就将文本还原为输入表情符号之前的内容
							Toast.makeText(FillInfoActivity.this, "不支持输入Emoji表情符号", Toast.LENGTH_SHORT).show();
							et_content.setText(inputAfterText);
							CharSequence text = et_content.getText();
							if (text instanceof Spannable) {
								Spannable spanText = (Spannable)text;
								// Puts the cursor at the end of the restored text.
								Selection.setSelection(spanText, text.length());
							}
						}
					}
				} else {
					resetText = false;
				}
				String input_content = et_content.getText().toString();
				// Only warns once the text reaches 150 chars; the text itself is not shortened
				// here.
				if(IsNonEmptyUtils.isString(input_content) && input_content.length() >= 150){
					Toast.makeText(FillInfoActivity.this, "最多只能输入150字", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		tv_commons_title.setText(title);
		findViewById(R.id.btn_commit_info).setOnClickListener(this);
		findViewById(R.id.iv_mynews_back).setOnClickListener(this);
		img_code = (ImageView) findViewById(R.id.img_code);

		// Raised just before the captcha image load; both request methods and onBackPressed set it
		// back to false.
		HttpMethods.isSessionId = true;
		ImageLoader.getInstance().displayImage(URLConstant.PIC_CODE,img_code);
	}

	/**
	 * onTextChanged中调用，检测输入的文本是否包含表情
	 * @param str
	 * @return
	 */
	public static boolean containsEmoji(String str) {
		// Returns true at the first UTF-16 char that isNonEmojiCharacter rejects; an empty string
		// returns false.
		int len = str.length();

		for (int i = 0; i < len; i ++) {
			char codePoint = str.charAt(i);

			if (!isNonEmojiCharacter(codePoint)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Accepts NUL, tab, LF, CR, 0x20–0xD7FF and 0xE000–0xFFFD. It rejects other control chars,
	 * surrogate halves 0xD800–0xDFFF, and 0xFFFE/0xFFFF. An emoji outside the Basic Multilingual
	 * Plane arrives as two surrogate chars, so it fails here.
	 */
	private static boolean isNonEmojiCharacter(char codePoint) {
		return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) ||
				(codePoint == 0xD) || ((codePoint >= 0x20)
				&& (codePoint <= 0xD7FF)) || ((codePoint >= 0xE000)
				&& (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000)
				&& (codePoint <= 0x10FFFF));
	}
	/**
	 * Drives the submit chain: message 1 after the captcha session check passes, message 2 after
	 * the update succeeds.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					updateInfo();
					break;
				case 2:
					commitInfo();
					break;
			}
		};
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_mynews_back://返回
				// Returns whatever is in the field, even if it was never submitted.
				String etContent = et_content.getText().toString();
				Intent intent0 = new Intent(this,PersionalInfoChangeActivity.class);
				intent0.putExtra("content",etContent);
				setResult(resultCode,intent0);
				finish();
				break;
			case R.id.btn_commit_info://提交
				String etContent1 = et_content.getText().toString();
				if(etContent1 != null) {
					if(!"".equals(etContent1)) {
						// Failure responses and non-"1000" statuses in both requests dismiss this
						// dialog again.
						showProgressDialog();
						//确认图片验证码的会话，再提交用户填写的验证码
						XutilsGet("图片验证码",HttpMethods.IMGCODEVALUE,1);

					}else {
						Toast.makeText(FillInfoActivity.this, "信息填写不能为空！", Toast.LENGTH_SHORT).show();
					}
				}else {
					Toast.makeText(FillInfoActivity.this, "信息填写不能为空！", Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}

	@Override
	public void onBackPressed() {
		String etContent = et_content.getText().toString();
		Intent intent0 = new Intent(FillInfoActivity.this,PersionalInfoChangeActivity.class);
		intent0.putExtra("content",etContent);
		setResult(resultCode,intent0);
		// Back key also clears the session flag, which the back-arrow path does not do.
		HttpMethods.isSessionId = false;
		super.onBackPressed();
	}

	/**
	 * 发从Get请求确认图片验证码的会话（服务器不返回验证码）
	 * @param tag
	 * @param requestUrl
	 * @param code
	 */
	private void XutilsGet(final String tag, String requestUrl, final int code) {
		System.out.print("==========================requestUrl"+ tag +"=======>>"+requestUrl);
		SharedPreferences preferences= getSharedPreferences("LOGIN", MODE_PRIVATE);
		String login_user_token = preferences.getString("login_user_token", null);
		String cookie = "uid="+login_user_token;
		String sessionIdString = CBSApplication.getSessionIdString();//SessionId
		// Cleared before sending, after the session string has been read.
		HttpMethods.isSessionId = false;
		RequestParams params = new RequestParams();
		// Sends the stored login token as uid and the application's session string as two Cookie
		// headers.
		params.addHeader("Cookie", cookie);
		params.addHeader("Cookie", sessionIdString);
		HttpUtils utils = new HttpUtils();
		utils.configCurrentHttpCacheExpiry(0);
		utils.configTimeout(20000);

		utils.send(HttpRequest.HttpMethod.GET, requestUrl, params, new RequestCallBack<String>(){

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				System.out.print("==========================onLoading"+ tag +"=======>>"+total+"=="+current+"=="+isUploading);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result.toString();
				System.out.print("==========================onSuccess"+ tag +"=======>>"+result);
				if(code == 1){
					com.alibaba.fastjson.JSONObject jsonobject0 = JSON.parseObject(result);
					String statusCode = jsonobject0.getString("statusCode");
					// Only "1000" continues; the captcha text is read at response time. Any other
					// status just closes the dialog, without a toast.
					if(statusCode.equals("1000")){
						validateCode = ((EditText) findViewById(R.id.et_code)).getText().toString().trim();//用户看图填写的验证码，由服务器核对
						mHandler.sendEmptyMessage(1);
					}else{
						dismissProgressDialog();
					}

				}
			}

			@Override
			public void onStart() {
				System.out.print("==========================onStart"+ tag);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissProgressDialog();
				System.out.print("==========================onFailure"+ tag +"=======>>"+error+"=="+msg);
			}
		});
	}
	/**
	 * 修改
	 */
	private void updateInfo(){
		// For a resultCode other than 10, 11 or 13 the URL stays empty, and it is still passed to
		// XutilsPost.
		String requestUrl = "";
		try {
			if(resultCode == 10){//昵称
				 // The value is URL-encoded as UTF-8, so "a b" becomes "nickname=a+b";
				 // validateCode is appended as typed.
				 requestUrl = HttpMethods.UPDATEINFO + "nickname="+ URLEncoder.encode(et_content.getText().toString(), "utf-8")+"&validateCode="+validateCode;
			}else if(resultCode == 11){//姓名
				requestUrl = HttpMethods.UPDATEINFO + "name="+ URLEncoder.encode(et_content.getText().toString(), "utf-8")+"&validateCode="+validateCode;
			}
			else if(resultCode == 13){//个性介绍
				requestUrl = HttpMethods.UPDATEINFO +  "remarks="+ URLEncoder.encode(et_content.getText().toString(), "utf-8")+"&validateCode="+validateCode;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// All data travels in the URL query; the request params carry only the Cookie headers.
		XutilsPost("更新用戶信息",requestUrl,2);
	}

	/**
	 * 发送Post请求更新用户信息
	 * @param tag
	 * @param requestUrl
	 * @param code
	 */
	private void XutilsPost(final String tag, String requestUrl, final int code) {
		System.out.print("==========================requestUrl"+ tag +"=======>>"+requestUrl);
		SharedPreferences preferences= getSharedPreferences("LOGIN", MODE_PRIVATE);
		String login_user_token = preferences.getString("login_user_token", null);
		String cookie = "uid="+login_user_token;
		String sessionIdString = CBSApplication.getSessionIdString();//SessionId
		HttpMethods.isSessionId = false;
		RequestParams params = new RequestParams();
		params.addHeader("Cookie", cookie);
		params.addHeader("Cookie", sessionIdString);
		HttpUtils utils = new HttpUtils();
		utils.configCurrentHttpCacheExpiry(0);
		utils.configTimeout(20000);

		utils.send(HttpRequest.HttpMethod.POST, requestUrl, params, new RequestCallBack<String>(){

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				System.out.print("==========================onLoading"+ tag +"=======>>"+total+"=="+current+"=="+isUploading);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result.toString();
				System.out.print("==========================onSuccess"+ tag +"=======>>"+result);
				if(code == 2){
					try {
						org.json.JSONObject jsonobject0 = new org.json.JSONObject(result);
						String statusCode = jsonobject0.getString("statusCode");
						// On "1000" the server's body.message is toasted before message 2; a
						// JSONException is only printed.
						if(statusCode.equals("1000")){
							org.json.JSONObject jsonObject = new org.json.JSONObject(jsonobject0.getString("body"));
							String message = jsonObject.getString("message");
							Toast.makeText(FillInfoActivity.this, message, Toast.LENGTH_SHORT).show();
							mHandler.sendEmptyMessage(2);
						}else{
							dismissProgressDialog();
							Toast.makeText(FillInfoActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}

			@Override
			public void onStart() {
				System.out.print("==========================onStart"+ tag);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				System.out.print("==========================onFailure"+ tag +"=======>>"+error+"=="+msg);
				dismissProgressDialog();
				Toast.makeText(FillInfoActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		CBSApplication.setmContext(FillInfoActivity.this);
	}
	private void commitInfo(){
		String editText = et_content.getText().toString();
		// Picks the preferences key by substring of the title, not by resultCode; a title matching
		// none still returns the result and finishes.
		if(title.contains("昵称")){
			SharedPreferences preferences = getSharedPreferences("user_infor_sp",MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("user_infor_nickname",editText);
			editor.commit();
		}else if(title.contains("名称")){
			SharedPreferences preferences = getSharedPreferences("user_infor_sp",MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("user_infor_name",editText);
			editor.commit();
		}else if(title.contains("个人介绍")){
			SharedPreferences preferences = getSharedPreferences("user_infor_sp",MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("user_infor_user_des",editText);
			editor.commit();
		}else if(title.contains("出生日期")){

		}

		dismissProgressDialog();
		Intent intent0 = new Intent(this,PersionalInfoChangeActivity.class);
		intent0.putExtra("content",editText);
		setResult(resultCode,intent0);
		finish();
	}
	@Override
	public int getLayoutId() {
		return R.layout.activity_fill_info;
	}

	/**
	 * 显示提示
	 */
	private void showProgressDialog(){
		// A new handler per show, so a dismiss always targets the latest dialog.
		mProgressDialogHandler = new ProgressDialogHandler(this, FillInfoActivity.this, true, true);
		if (mProgressDialogHandler != null) {
			mProgressDialogHandler.obtainMessage(ProgressDialogHandler.SHOW_PROGRESS_DIALOG).sendToTarget();
		}
	}
	/**
	 * 隐藏提示
	 */
	private void dismissProgressDialog(){
		if(mProgressDialogHandler != null){
			mProgressDialogHandler.obtainMessage(ProgressDialogHandler.DISMISS_PROGRESS_DIALOG).sendToTarget();
			// Nulling the field makes a second dismiss a no-op.
			mProgressDialogHandler = null;
		}
	}

	@Override
	public void onCancelProgress() {

	}
}

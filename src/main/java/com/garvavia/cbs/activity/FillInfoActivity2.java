/*
 * Lets the user edit one profile text (nickname, name or self-introduction) and save it to the
 * server behind an image captcha. initView fills the editor from intent extras, blocks emoji,
 * warns at 150 characters and loads the captcha image. Commit then runs a fixed chain: a GET
 * stores a session cookie string in CBSApplication; mHandler message 1 runs updateInfo and a POST;
 * on status 1000, message 2 runs commitInfo, which caches the text locally and finishes. Every
 * exit that returns data sends the editor text back under the received result code.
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

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;

/**
 * Description 信息填写
 * @ClassName FillInfoActivity2
 */
public class FillInfoActivity2 extends BaseActivity implements View.OnClickListener, ProgressCancelListener {

	private EditText et_content; //编辑框 内容
	/**
	 * Also picks the SharedPreferences key in commitInfo by substring match, so it must be set by
	 * the intent extra before commit.
	 */
	private String title; //edittext 属性
	private String content; //edittext 内容
	private ImageView img_code;  //验证码
	private ProgressDialogHandler mProgressDialogHandler;
	/**
	 * Read from the "result" extra, -1 when absent; it both selects the server field in updateInfo
	 * (10, 11, 13) and is echoed back through setResult.
	 */
	private int resultCode; //回到哪个结果代码
	/**
	 * Start index of the pending edit, captured in beforeTextChanged so onTextChanged can slice
	 * out just the inserted characters.
	 */
	private int cursorPos;  
    /**
     * Snapshot of the text before the current edit, restored when the edit turns out to contain
     * emoji.
     */
    private String  inputAfterText;  
    /**
     * Set just before the watcher restores inputAfterText, so the nested callbacks that setText
     * fires skip the snapshot and emoji check once, then clear it.
     */
    private boolean resetText; 
    /**
     * Filled from the et_code box only after the captcha session GET succeeds, and later appended
     * to the update URL in updateInfo.
     */
    String validateCode;
	
    //1: 验证码会话确认后更新信息  2: 更新成功后提交信息
    private Handler mHandler = new Handler () {
    	
    	// Runs the next step of the commit chain on the Handler's looper after the network
    	// callback has returned, keeping the order GET, then POST, then local save.
    	public void handleMessage(Message msg) {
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
	public void onCancelProgress() {
		
	}

	@Override
	public void initView() {
		
		// Also repeated in onResume so CBSApplication always points at the visible instance of
		// this screen.
		CBSApplication.setmContext(this);
	
		//获取activity的title
		title = getIntent().getStringExtra("title");
		//获取edittext的内容
		content = getIntent().getStringExtra("content");
		
		// Example: 10 sends the text as nickname, 11 as name, 13 as remarks; any other value
		// leaves updateInfo with an empty URL.
		resultCode = getIntent().getIntExtra("result", -1);
		
		TextView tv_title = (TextView) findViewById(R.id.tv_commons_title); //title
		et_content = (EditText) findViewById(R.id.et_content); //edittext
		et_content.setText(content);
		
		et_content.addTextChangedListener(new TextWatcher() { 
            @Override  
            public void onTextChanged(CharSequence s, int start, int before,  
                    int count) {  
	
                // When resetText is true this call comes from the restoring setText below, so the
                // flag is only cleared and the restored text is not rechecked.
                if(!resetText)  
                {  
                    // Example: typing an emoji stored as two chars at position 3 gives cursorPos 3
                    // and count 2, so chars 3 to 4 are passed to containsEmoji.
                    System.out.println("cursorPos===="+cursorPos+"====count=========="+count);
                    //表情符号的字符长度最小为2  
                    if(count>=2 && (cursorPos+count)<=s.length()
                            && containsEmoji(s.subSequence(cursorPos, cursorPos+count).toString())) {  
                            // Must be set before setText, because setText re-enters
                            // beforeTextChanged and onTextChanged synchronously.
                            resetText = true;
                            Toast.makeText(FillInfoActivity2.this, "不支持输入Emoji表情符号", Toast.LENGTH_SHORT).show();  
                            et_content.setText(inputAfterText);  
                            CharSequence text = et_content.getText();  
                            // Puts the cursor at the end of the restored text, since setText
                            // otherwise leaves it at the start.
                            if (text instanceof Spannable) {  
                                Spannable spanText = (Spannable)text;  
                                Selection.setSelection(spanText, text.length());  
                            }  
                    }     
                }else  
                {  
                    resetText = false;  
                }  
                
                /**
                 * Description 达到150字时提示
                 */
                String  currentText = et_content.getText().toString();
                // Only shows a warning: input of 150 or more characters is not cut, and text that
                // isString rejects gets no message.
                if(!IsNonEmptyUtils.isString(currentText)){
                	
                	
                }else if(currentText.length() >= 150) {
                	
                	Toast.makeText(FillInfoActivity2.this, "最多只能输入150字", Toast.LENGTH_SHORT).show();
                }
            }  
          
            @Override  
            public void beforeTextChanged(CharSequence s, int start, int count,  
                    int after) {  
                    // Skipped during the restoring setText so the snapshot still holds the last
                    // text that passed the emoji check.
                    if(!resetText)  
                    {  
                        cursorPos = start;  
                        // 这里用s.toString()而不直接用s是因为如果用s，  
                        // 那么，inputAfterText和s在内存中指向的是同一个地址，s改变了，  
                        // inputAfterText也就改变了，那么表情符号的输入检测就始终是进入不了。  
                        inputAfterText = s.toString();  
                    }  
                    
                    	
            }  
              
            @Override  
            public void afterTextChanged(Editable s) {  
            }  
        });  
		//替换title
		tv_title.setText(title);
		findViewById(R.id.btn_commit_info).setOnClickListener(this); //提交 按钮
		findViewById(R.id.iv_mynews_back).setOnClickListener(this);
		img_code = (ImageView) findViewById(R.id.img_code);                 /*设置验证码*/
		// Static flag in HttpMethods raised around the captcha image load; XutilsGet, XutilsPost
		// and onBackPressed lower it again.
		HttpMethods.isSessionId = true;
		// The captcha image and the IMGCODEVALUE request that follows are expected to belong to
		// the same server session.
		ImageLoader.getInstance().displayImage(URLConstant.PIC_CODE, img_code);
	}

	/**
	 * Returns true as soon as one char falls outside the ranges isNonEmojiCharacter accepts.
	 * Surrogate halves (0xD800 to 0xDFFF) are outside them, so any character stored as a surrogate
	 * pair counts, and so do control chars other than tab, LF and CR.
	 */
	public  static boolean containsEmoji(String source) {  
	    int len = source.length();  
	    for (int i = 0; i < len; i++) {  
	        char codePoint = source.charAt(i);  
	        if (!isNonEmojiCharacter(codePoint)) { //如果不能匹配,则该字符是Emoji表情  
	            return true;  
	        }  
	    }  
	    return false;  
	}  
	             
	/**
	 * True means the char is accepted as ordinary text. A Java char never
	 * exceeds 0xFFFF, so the 0x10000 to 0x10FFFF test cannot match a single char.
	 */
	private static boolean isNonEmojiCharacter(char codePoint) {  
	    return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) ||  
	            (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||  
	            ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000)  
	                    && (codePoint <= 0x10FFFF));  
	}  
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_fill_info2;
	}

	//点击事件
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		// 返回按钮的点击事件
		case R.id.iv_mynews_back:
					
					// Returns whatever is in the editor without sending it to the server, so an
					// edit abandoned here still reaches the caller.
					String content = et_content.getText().toString();
                    Intent intent2 = new Intent(FillInfoActivity2.this, PersionalInfoChangeActivity.class);
                    intent2.putExtra("content", content);
                    setResult(resultCode, intent2);
                    finish();
			
			break;

		case R.id.btn_commit_info:
			
			String content2 = et_content.getText().toString();
			// getText().toString() is never null here, so only the empty string is rejected;
			// whitespace-only text passes and is trimmed later in updateInfo.
			if(content2 == null || "".equals(content2)) {
				
                Toast.makeText(this, "信息填写不能为空！", Toast.LENGTH_SHORT).show();
			}else {
	
				// The dialog stays up through both requests; every failure path and commitInfo
				// dismiss it.
				showProgressDialog();
				
				XutilsGet("图片验证码", HttpMethods.IMGCODEVALUE, 1);
				
			}
			
			break;

		default:
			break;
		}
			
	}
	

	/**
	 * Description 监听系统的返回健
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		// Sent after super.onBackPressed has already run, using the same result code as the
		// toolbar back button.
		String content = et_content.getText().toString();
        Intent intent2 = new Intent(FillInfoActivity2.this, PersionalInfoChangeActivity.class);
        intent2.putExtra("content", content);
        setResult(resultCode, intent2);
        
        HttpMethods.isSessionId = false;

		finish();
	}
	
	/**
	 * 确认图片验证码的会话（服务器不返回验证码）
	 * @param tag            日志标识
	 * @param url            访问地址
	 * @param requestCode    访问代码
	 */
	private void XutilsGet(final String tag, String url, final int requestCode) {
	
		System.out.print("==========================requestUrl" + tag
				+ "=======>>" + url);
		// Empty token yields the header "uid=null", because string concatenation turns a missing
		// value into the text null.
		SharedPreferences sp = getSharedPreferences("LOGIN", MODE_PRIVATE);
		String login_user_token = sp.getString("login_user_token", null);
		
		String cookie = "uid=" + login_user_token;
		String sessionIdString = CBSApplication.getSessionIdString();
		
		HttpMethods.isSessionId = false;
		
		RequestParams params = new RequestParams();
		params.addHeader("Cookie", cookie);
		// Two separate Cookie headers go out: the user token and the session string saved by the
		// last successful captcha GET.
		params.addHeader("Cookie", sessionIdString );
		
		final HttpUtils http = new HttpUtils();
		// Cache expiry 0 keeps xUtils from answering this GET from its cache, so every commit asks
		// the server again.
		http.configCurrentHttpCacheExpiry(0);
		http.configTimeout(20 * 1000); // 设置连接超时时长
		http.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

						System.out.print("==========================onLoading"
								+ tag + "=======>>" + total + "=="
								+ current + "==" + isUploading);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						String result = responseInfo.result.toString();
						System.out
								.print("==========================onSuccess"
										+ tag + "=======>>" + result);
						// 拿到cookie
						List<Cookie> cookies = ((DefaultHttpClient) http
								.getHttpClient()).getCookieStore().getCookies();

						// Only the last cookie in the store survives the loop; example: cookies
						// a=1 and b=2 give "b=2", and an empty store gives "".
						String setCookie = "";
						for (Cookie cookie : cookies) {
							setCookie = cookie.getName() + "="
									+ cookie.getValue();
							System.out.println("==="+cookie.getName());
							System.out.println("getPath==="+cookie.getPath());
							System.out.println("getComment==="+cookie.getComment());
						}

						
						if (requestCode == 1) { /* 图片验证码 */

							JSONObject parseObject = JSON.parseObject(result);
							// fastjson getIntValue yields 0 for a missing field, so a response
							// without statusCode takes the failure branch.
							int statusCode = parseObject.getIntValue("statusCode");
							if (statusCode == 1000) { /* 返回正常码  1000 */
								
								/**
								 * 获取sessionId
								 */
								JSONObject body = JSON.parseObject(parseObject.getString("body"));
								 // Read here, after the session is confirmed, so the code the user
								 // typed is paired with that session in the update request.
								 validateCode = ((EditText) findViewById(R.id.et_code)).getText().toString().trim();//用户看图填写的验证码
								 String  sesionId = body.getString("sessionId");
								
								 // Example: sessionId "s1" with last cookie "b=2" stores
								 // "jeeplus.session.id=s1;b=2", which XutilsPost and onSetConn
								 // send as cookie.
								 CBSApplication.setSessionIdString("jeeplus.session.id="+sesionId+";"+setCookie);
								 
								 mHandler.sendEmptyMessage(1);
								
							}else {
								
								// On a non-1000 status the chain stops silently: the dialog closes
								// but no message is shown.
								dismissProgressDialog();
							}
						}

					}

					@Override
					public void onStart() {

						System.out.print("==========================onStart"
								+ tag);
					}

					@Override
					public void onFailure(HttpException error, String msg) {

						dismissProgressDialog();
						System.out.print("==========================onFailure"
								+ tag + "=======>>" + error + "==" + msg);
					}
				});
	}
  
	/**
	 * 更新用户信息
	 */
	private void updateInfo() {

		String requestUrl = "";
		// URLEncoder encodes the typed text as UTF-8, so spaces and Chinese characters survive in
		// the query string.
		try {
			if(resultCode == 10) {
				requestUrl =  HttpMethods.UPDATEINFO + "nickname=" +URLEncoder.encode(et_content.getText().toString().trim(), "utf-8") +"&validateCode="+ validateCode;
			}else if(resultCode == 11){
				requestUrl =  HttpMethods.UPDATEINFO + "name=" +URLEncoder.encode(et_content.getText().toString().trim(), "utf-8") +"&validateCode="+ validateCode;
			}else if(resultCode == 13) {
				requestUrl =  HttpMethods.UPDATEINFO + "remarks=" +URLEncoder.encode(et_content.getText().toString().trim(), "utf-8") +"&validateCode="+ validateCode;
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		// Called even when no branch matched, in which case requestUrl is still the empty string.
		XutilsPost("更新用戶信息", requestUrl, 2);
	}
	
    /**
     * 
     * @param tag             日志标识
     * @param url             访问地址
     * @param requestCode     访问代码
     */
    private void XutilsPost(final String tag, String url, final int requestCode) {
    	
		System.out.print("==========================requestUrl" + tag
					+ "=======>>" + url);
		SharedPreferences sp = getSharedPreferences("LOGIN", MODE_PRIVATE);
		String login_user_token = sp.getString("login_user_token", null);
	
		String cookie = "uid=" + login_user_token;
		String sessionIdString = CBSApplication.getSessionIdString();
		
		// Lowered before each request, matching the raise done for the captcha image load in
		// initView.
		HttpMethods.isSessionId = false;
		
		RequestParams params = new RequestParams();
		params.addHeader("Cookie", cookie);
		params.addHeader("Cookie", sessionIdString );
	
		final HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		http.configTimeout(20 * 1000); // 设置连接超时时长
		http.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {
	
						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
	
							System.out.print("==========================onLoading"
									+ tag + "=======>>" + total + "=="
									+ current + "==" + isUploading);
						}
	
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
	
							String result = responseInfo.result.toString();
							System.out
									.print("==========================onSuccess"
											+ tag + "=======>>" + result);
	
							if (requestCode == 2) { /* 更新用戶信息 */
	
								org.json.JSONObject parseObject;
								try {
									// Uses org.json here rather than fastjson; statusCode is read
									// as a string, so the match is against "1000".
									parseObject = new org.json.JSONObject(result);
									String statusCode = parseObject.getString("statusCode");
									if (statusCode.equals("1000")) { /*  返回码为1000 */
	
										org.json.JSONObject body = new org.json.JSONObject(parseObject.getString("body"));
										String message = body.getString("message");
										// Shows the server's own message from body.message before
										// the local save and finish.
										Toast.makeText(FillInfoActivity2.this, message, Toast.LENGTH_SHORT).show();
										
										// Only a 1000 status moves on to commitInfo; the dialog is
										// closed there rather than here.
										mHandler.sendEmptyMessage(2);
										
									}else {
										
										dismissProgressDialog();
										Toast.makeText(FillInfoActivity2.this, "修改失败", Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									// A malformed reply leaves the progress dialog showing, since
									// no dismiss happens on this path.
									e.printStackTrace();
								}
	
							}
						}
	
						@Override
						public void onStart() {
	
							System.out.print("==========================onStart"
									+ tag);
						}
	
						@Override
						public void onFailure(HttpException error, String msg) {
	
							System.out.print("==========================onFailure"
									+ tag + "=======>>" + error + "==" + msg);
							
							dismissProgressDialog();
							Toast.makeText(FillInfoActivity2.this, "修改失败", Toast.LENGTH_SHORT).show();
						}
					});
	}
    
	// 将服务器返回的流数据转换为字符串
	private static String getResultString(InputStream inputStream, String charset) {
		// 创建ByteArrayOutputStream对象，作为一个字节流的容器
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		// 创建一个缓冲区
		byte[] buffer = new byte[1024];
		// Reads in 1024-byte chunks until read returns -1, then decodes all collected bytes at
		// once with the given charset.
		int len = 0;
		// 将输入流中的内容暂时先存储到ByteArrayOutputStream容器中
		if (inputStream != null) {
			try {
				while ((len = inputStream.read(buffer)) != -1) {
					byteArrayOutputStream.write(buffer, 0, len);
				}
				// 将ByteArrayOutputStream中的内容转换为字符串，最终返回值就是这个值
				return new String(byteArrayOutputStream.toByteArray(), charset);
			} catch (IOException e) {
				// An unknown charset throws UnsupportedEncodingException, an IOException, so it
				// also ends here and "" is returned.
				e.printStackTrace();
			}
		}
		// Returned for a null stream as well as after a read or decoding error; the stream is
		// never closed here.
		return "";
	}
	
	/**
	 * Description 封装HttpURLConnection对象
	 * @return
	 * @throws IOException
	 */
	private static HttpURLConnection onSetConn(String url, byte[] requestData)
			throws IOException {

		// Writes the whole body before returning, so the caller only has to read the response from
		// the returned connection.
		URL url2 = new URL(url);
		HttpURLConnection openConnection = (HttpURLConnection) url2
				.openConnection();
		// 设置连接主机的超时时间
		openConnection.setConnectTimeout(5000);
		// 设置请求的方式为post请求
		openConnection.setRequestMethod("POST");
		// 设置请求正文开启
		openConnection.setDoOutput(true);
		// 以表单格式传递参数
		openConnection.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded");

		// 设置http头的长度
		openConnection.setRequestProperty("Content-Length", ""
				+ requestData.length);
		
		String sessionIdString = CBSApplication.getSessionIdString();
		// Sends the session string stored after the captcha GET, the same value XutilsPost puts in
		// its Cookie header.
		openConnection.setRequestProperty("cookie", sessionIdString);

		// 获取请求正文的输出流
		OutputStream outputStream = openConnection.getOutputStream();
		// 将要传递的数据写到流中，这时请求就包含了传递的数据
		outputStream.write(requestData);
		outputStream.flush();
		// The body is fully written and its stream closed before returning.
		outputStream.close();

		return openConnection;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		CBSApplication.setmContext(this);
	}

	/**
	 * Description 提交信息--写入sp
	 */
	private void commitInfo() {
		
		// Saved exactly as typed, while updateInfo sent a trimmed copy to the server.
		String text = et_content.getText().toString();
		
		//说明是昵称
		if(title.contains("昵称")) {

			// All three profile keys live in the "user_infor_sp" file; commit writes synchronously
			// before the activity finishes.
			SharedPreferences sp = getSharedPreferences("user_infor_sp", MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("user_infor_nickname", text);
			// 将数据提交到文件
			editor.commit();
			
		}else if(title.contains("名称")) {  //说明是名称
			
			SharedPreferences sp = getSharedPreferences("user_infor_sp", MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("user_infor_name", text);
			// 将数据提交到文件
			editor.commit();
			
		}else if(title.contains("个人介绍")) { //个人介绍
			
			SharedPreferences sp = getSharedPreferences("user_infor_sp", MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("user_infor_user_des", text);
			// 将数据提交到文件
			editor.commit();
		}else if(title.contains("出生日期")) {  //出生日期

		}
		
		dismissProgressDialog();
		
		// Returns the saved text under the same result code the caller sent, so the caller can
		// tell which field changed.
		Intent intent = new Intent(FillInfoActivity2.this, PersionalInfoChangeActivity.class);
		intent.putExtra("content", text);
		setResult(resultCode, intent);
		finish();
	}
	
	
	private void showProgressDialog() {

		// A fresh ProgressDialogHandler per call replaces any earlier one, and this activity is
		// passed as its cancel listener.
		mProgressDialogHandler = new ProgressDialogHandler(FillInfoActivity2.this, FillInfoActivity2.this, true, true);
		if (mProgressDialogHandler != null) {
			Message msg = mProgressDialogHandler
					.obtainMessage(ProgressDialogHandler.SHOW_PROGRESS_DIALOG); // 显示进度框
			msg.sendToTarget(); // 发送消息
		}
	}
	
	private void dismissProgressDialog() {
		if (mProgressDialogHandler != null) {
			Message msg = mProgressDialogHandler.obtainMessage(ProgressDialogHandler.DISMISS_PROGRESS_DIALOG); // 关闭进度框
			msg.sendToTarget(); // 发送消息
			// Nulling the handler makes a second dismiss from another failure path do nothing.
			mProgressDialogHandler = null;
		}
	}
}

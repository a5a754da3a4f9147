/*
 * Fetches one chapter of a teaching book and renders its HTML text in a WebView that is created at
 * runtime. initView fills the contentId, chapterId and fileId placeholders of a URL template
 * stored in the "config" preferences, and initData shows a progress dialog before calling
 * XutilsGet. A successful reply is parsed into bookDetailsBean, and message 1 is posted to
 * mHandler. The handler then calls initAdapterWebView, which rewrites image sources and sizes,
 * loads the page and injects the script from assets/js.txt once the page has loaded. The progress
 * dialog is dismissed after rendering, after a non-success status code, or after a network
 * failure.
 */
package com.garvavia.cbs.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garvavia.cbs.CBSApplication;
import com.garvavia.cbs.R;
import com.garvavia.cbs.base.BaseActivity;
import com.garvavia.cbs.bean.TeachBookDetailsBean;
import com.garvavia.cbs.html.HtmlUtils;
import com.garvavia.cbs.progress.ProgressCancelListener;
import com.garvavia.cbs.progress.ProgressDialogHandler;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 教材详情界面
 * 
 */
public class TeachReadBookActivity extends BaseActivity implements
		ProgressCancelListener {
	private TextView textview, tv_title;
	private TeachBookDetailsBean bookDetailsBean;
	private ProgressDialogHandler mProgressDialogHandler;
	private String bookId, contentId, capterId, title;
	private WebView wb_content;
	private int width, height = 200;
	private RelativeLayout ll_webview;
	
	private DisplayMetrics dm;

	/**
	 * Links the request callback to the view: message 1 is sent only after bookDetailsBean has
	 * been given a non-null value, so the handler can read it here.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				initAdapterWebView(bookDetailsBean.getQcBooksInfo().getText());
			}
		}
	};

	/**
	 * Loads each image synchronously from its absolute URL and returns null if the URL is
	 * malformed or the stream cannot be read or decoded.
	 */
	Html.ImageGetter imgGetter = new Html.ImageGetter() {
		public Drawable getDrawable(String source) {
			Log.i("RG", "source---?>>>" + source);
			Drawable drawable = null;
			URL url;
			try {
				url = new URL(source);
				Log.i("RG", "url---?>>>" + url);
				drawable = Drawable.createFromStream(url.openStream(), "");
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			// Every image gets the same 1000 by 1000 bounds, whatever its real size.
			drawable.setBounds(0, 0, 1000, 1000);
			Log.i("RG", "url---?>>>" + url);
			return drawable;

		}
	};

	/**
	 * Registers this activity with CBSApplication again whenever it returns to the foreground, as
	 * initView does once at creation.
	 */
	protected void onResume() {
		super.onResume();
		CBSApplication.setmContext(this);
	};

	/**
	 * A new ProgressDialogHandler is created on each call, and message 1 is sent to it.
	 */
	private void showProgressDialog() {
		mProgressDialogHandler = new ProgressDialogHandler(this, this, true,
				true);
		if (mProgressDialogHandler != null) {
			mProgressDialogHandler.obtainMessage(1).sendToTarget();
		}
	}

	/**
	 * Nulling the field makes the method idempotent, so the later of several dismiss paths
	 * (render, bad status, failure) does nothing.
	 */
	private void dismissProgressDialog() {
		if (mProgressDialogHandler != null) {
			mProgressDialogHandler.obtainMessage(2)
					.sendToTarget();
			mProgressDialogHandler = null;
		}
	}

	/**
	 * Cancelling the dialog does not abort the HTTP request, and its callbacks still run.
	 */
	@Override
	public void onCancelProgress() {

	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_readbook;
	}

	@Override
	public void initView() {

		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The screen width is converted to dp and reduced by 20. For example, 1080 px at density
		// 3.0 gives 1080 / 3 + 0.5 = 360.5, which truncates to 360 and leaves 340.
		width = px2dip(this, dm.widthPixels)-20;
		
		CBSApplication.setmContext(this);
		SharedPreferences sp = getSharedPreferences("config",
				Context.MODE_PRIVATE);
		// A URL template with empty contentId, chapterId and fileId parameters; its placeholders
		// are filled in below.
		String value = sp.getString("config_course_book_url", null);

		bookId = getIntent().getStringExtra("bookid");
		contentId = getIntent().getStringExtra("contentId");
		capterId = getIntent().getStringExtra("capterId");
		title = getIntent().getStringExtra("title");
		// The pattern has no regex metacharacters, so replaceAll acts as a literal replace. With
		// contentId "12", capterId "3" and bookid "7", it produces
		// "contentId=12&chapterId=3&fileId=7".
		value = value.replaceAll("contentId=&chapterId=&fileId=", "contentId="
				+ contentId + "&chapterId=" + capterId + "&fileId=" + bookId);
		System.out.println("dataurl======" + value);
		findViewById(R.id.iv_change_info_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		ll_webview = (RelativeLayout) findViewById(R.id.ll_webview);
		tv_title = (TextView) findViewById(R.id.tv_header_title);
		textview = (TextView) findViewById(R.id.textview);

		initData(value);
	}
	
	/**
	 * Divides pixels by the display density and adds 0.5 before the int cast, which rounds
	 * positive values half up.
	 */
	public static int px2dip(Context context, float pxValue) {  
        final float scale = context.getResources().getDisplayMetrics().density;  
        return (int) (pxValue / scale + 0.5f);  
}

	/***
	 * 请求书籍详情数据
	 */
	private void initData(String value) {
		showProgressDialog();
		XutilsGet("教材详情", value, 1);
	}

	/**
	 * Renders the same wrapped HTML into a TextView through HtmlUtils instead of a WebView, then
	 * sets the title and dismisses the dialog.
	 */
	private void initAdapter(String netString) {

		String prefix = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\"  "
				+ "\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">"
				+ "<html xmlns=\"http://www.w3.org/1999/xhtml\" >"
				+ "<head>"
				+ "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />"
				+ "<title></title>" + "</head>" + "<body>"
				+ "<a onselectstart = \"return false\">";
		// Puts the files host (the "cbs.files" system property, or its default) before every src="
		// value, so server-relative image paths become absolute URLs.
		netString = netString.replaceAll("src=\"", "src=\"" + System.getProperty("cbs.files", "http://www.coursesite.example"));
		String suffix = "</a>" + "</body>" + "</html>";
		final String html = prefix + netString + suffix;
		System.out.println("url:" + html);
		textview.setText(HtmlUtils.getHtml(getApplicationContext(), textview,
				html));
		tv_title.setText(title);
		dismissProgressDialog();
	}

	private void initAdapterWebView(String netString) {
		// Clearing the container first keeps exactly one WebView in it if this method runs again.
		ll_webview.removeAllViews();
		wb_content = new WebView(TeachReadBookActivity.this);

		String prefix = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\"  "
				+ "\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">"
				+ "<html xmlns=\"http://www.w3.org/1999/xhtml\" >"
				+ "<head>"
				+ "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />"
				+ "<title></title>" + "</head>" + "<body>"
				+ "<a onselectstart = \"return false\">";
		netString = netString.replaceAll("src=\"",
				"src=\"" + System.getProperty("cbs.files", "http://www.coursesite.example"));
		// These two replacements delete the literal inline "width: " and "; height: " text, so
		// inline sizes stop controlling the images; getNewContent then sets their size.
		netString = netString.replaceAll("style=\"width: ", "");
		netString = netString.replaceAll("; height: ", "");
		String suffix = "</a>" + "</body>" + "</html>";
		final String html = prefix + netString + suffix;
		System.out.println("url:" + html);

		// SINGLE_COLUMN fits the text to the screen width, and JavaScript must be enabled for the
		// injected js.txt script and the bridge.
		wb_content.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		wb_content.getSettings().setJavaScriptEnabled(true);
		wb_content.getSettings().setDefaultTextEncodingName("utf-8");
		// A background color of 0 is fully transparent, so the layout behind the WebView shows
		// through.
		wb_content.setBackgroundColor(0);
		wb_content.getSettings().setBlockNetworkImage(false);
		wb_content.getSettings().setUseWideViewPort(false);
		
		wb_content.getSettings().setDomStorageEnabled(true); 
		// Consuming the long press suppresses the WebView's default long-press handling.
		wb_content.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});

		// The base URL is null, so only the absolute image URLs built above can resolve.
		wb_content.loadDataWithBaseURL(null, getNewContent(html), "text/html",
				"UTF-8", null);
		ll_webview.addView(wb_content);
		wb_content.setWebChromeClient(new WebChromeClient());

		// 页面加载完成后注入 assets 中的 js
		wb_content.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				wb_content.loadUrl("javascript:(" + readJS() + ")()");
			}
		});
		// Page script reaches startPhotoActivity under the global name readBookActivity.
		wb_content.addJavascriptInterface(new JavascriptInterface(),
				"readBookActivity");

		tv_title.setText(title);
		dismissProgressDialog();
	}

	public class JavascriptInterface {

        @android.webkit.JavascriptInterface
        public void startPhotoActivity(String imgsrc) {
            Intent intent = new Intent(TeachReadBookActivity.this, PhotoImgActivity.class);
            intent.putExtra("image_url", imgsrc);
            startActivity(intent);
        }
    }

	/**
	 * Parses the document with Jsoup, sets width 70% and height auto on every img element, and
	 * serializes the result back to HTML.
	 */
	private String getNewContent(String htmltext) {

		Document doc = Jsoup.parse(htmltext);
		Elements elements = doc.getElementsByTag("img");
		for (Element element : elements) {
			element.attr("width", "70%").attr("height", "auto");
		}
		return doc.toString();
	}

	private String readJS() {
		try {
			// Reads the whole js.txt asset into memory and decodes it with the platform default
			// charset. The method returns null if opening or reading the asset throws an
			// IOException.
			InputStream is = getAssets().open("js.txt");
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int iBufSize = 1024;
			byte[] buff = new byte[iBufSize];
			int readBytesNum;
			// read returns -1 at end of stream, and with a non-empty buffer it never returns 0, so
			// the loop ends only at end of stream.
			while ((readBytesNum = is.read(buff)) > 0) {
				baos.write(buff, 0, readBytesNum);
			}
			String temp = baos.toString();
			is.close();
			baos.close();
			return temp;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/*****
	 * get调用
	 * 
	 * @param tag
	 *            日志标记
	 * @param requestUrl
	 *            请求接口
	 * @param type
	 *            请求类型
	 * */
	private void XutilsGet(final String tag, String requestUrl,
			final int type) {
		// Sends the GET with a Cookie header of "uid=" plus the saved login token. Only a type of
		// 1 is handled on success.
		System.out.print("==========================requestUrl" + tag
				+ "=======>>" + requestUrl);
		SharedPreferences preferences = getSharedPreferences("LOGIN",
				Context.MODE_PRIVATE);
		final String value = preferences.getString("login_user_token", null);
		String cookie = "uid=" + value;
		RequestParams params = new RequestParams();
		params.addHeader("Cookie", cookie);
		HttpUtils httpUtils = new HttpUtils();
		// A cache expiry of 0 makes each call go to the network, and the timeout is 20000 ms, or
		// 20 seconds.
		httpUtils.configCurrentHttpCacheExpiry(0);
		httpUtils.configTimeout(20000);
		httpUtils.send(HttpRequest.HttpMethod.GET, requestUrl, params,
				new RequestCallBack<String>() {

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						System.out.print("==========================onLoading"
								+ tag + "=======>>" + total + "==" + current
								+ "==" + isUploading);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result.toString();
						System.out.print("==========================onSuccess"
								+ tag + "=======>>" + result);
						if (type == 1) {
							JSONObject body = JSON.parseObject(result);
							// Only the status code "1000" counts as success; any other code just
							// dismisses the dialog.
							if (body.getString("statusCode").equals("1000")) {
								JSON.parseObject(body.getString("body"));
								// The "body" field is itself a JSON string, so it is parsed again
								// into TeachBookDetailsBean.
								bookDetailsBean = JSON.parseObject(body.getString("body"),
										TeachBookDetailsBean.class);
								System.out.print("");
								if (bookDetailsBean != null) {
									mHandler.sendEmptyMessage(1);
								}
							} else {
								dismissProgressDialog();
							}

						}

					}

					@Override
					public void onStart() {
						System.out
								.print("==========================onStart" + tag);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						System.out
								.print("==========================onFailure"
										+ tag + "=======>>" + error + "=="
										+ msg);
						// On failure the dialog is dismissed and nothing is rendered.
						dismissProgressDialog();
					}
				});
	}
	
    // 触屏事件
 	@Override
 	public boolean dispatchTouchEvent(MotionEvent ev) {

 		// Touch events pass straight through to the default dispatch.
 		return super.dispatchTouchEvent(ev);
 	}
 	
	int startX = 0;
	int newX = 0;
	int startY = 0;
	int newY = 0;

}

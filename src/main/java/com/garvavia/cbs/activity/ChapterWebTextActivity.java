/*
 * Hosts a web page in a WebView and lets the page's scripts drive native screens through a bridge
 * of named handlers: returning stored profile data, reopening this screen on another url, sharing,
 * reading a book, opening course chapters, playing video or going to login. initView reads the url
 * from the launching intent, sets a uid cookie from the stored login token, configures the WebView
 * and loads the page. MyWebViewClient shows a progress dialog and a loading title when a page
 * starts and puts the page title in place when it finishes, through mHandler. Book and video
 * requests branch on CBSApplication.getNetType(), and over mobile data they may go through
 * showAlert, which reads the raw request kept in dataString. Back steps through WebView history
 * before it leaves the screen.
 */
package com.garvavia.cbs.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrevik.epubreader.db.Book;
import com.zenrevik.epubreader.util.EpubPullParserUtil;
import com.zenrevik.epubreader.util.MyReadLog;
import com.ixleria.android.ixvonia.IxvoNia;
import com.garvavia.cbs.CBSApplication;
import com.garvavia.cbs.R;
import com.garvavia.cbs.base.BaseActivity;
import com.garvavia.cbs.bean.ShareBean;
import com.garvavia.cbs.jsBridge.WVJBWebViewClient;
import com.garvavia.cbs.progress.ProgressCancelListener;
import com.garvavia.cbs.progress.ProgressDialogHandler;
import com.garvavia.cbs.receiver.DownloadServices;
import com.garvavia.cbs.share.ShareModel;
import com.garvavia.cbs.share.SharePopupWindow;
import com.garvavia.cbs.utils.DialogUtils;
import com.garvavia.cbs.utils.IsNonEmptyUtils;
import com.garvavia.cbs.utils.ToastUtils;
import com.ixleria.android.ixvonia.IxvoNiaApplication;
import com.tencent.liteav.demo.play.NewVodPlayerActivity;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class ChapterWebTextActivity extends BaseActivity implements
		ProgressCancelListener {
	/**
	 * Message codes for mHandler: onPageStarted sends 1 and onPageFinished sends 2, and case 6
	 * refreshes the download progress views.
	 */
	private static final int PAGE_LODIING_START = 1;
	private static final int PAGE_LODIING_FINISH = 2;
	WebView mWebView;
	TextView title;
	String dataString;
	private String loadUrl;// epub下载地址
	private boolean isCompelete;
	private boolean isExit;
	private ProgressDialogHandler mProgressDialogHandler;
	/**
	 * Built in a field initializer, so the no-argument Handler binds to the looper of the thread
	 * that constructs the activity, and every title update runs there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case PAGE_LODIING_START:
				title.setText("奋力加载中...");
				break;

			case PAGE_LODIING_FINISH:
				// Takes whatever title the WebView parsed from the finished document.
				String t = mWebView.getTitle();
				title.setText(t);
				break;
			case 6:
				pb_loading.setProgress(mPercent);
				tv_prograss.setText(mPercent + "%");
				// Integer division truncates: mTotalSize = 5,500,000 bytes gives 5371 after the
				// first /1024 and 5 after the second, shown as "5M", and anything under 1 MiB
				// shows "0M".
				tv_totalsize.setText((int) (mTotalSize / 1024 / 1024) + "M");
				break;
			}

		};

	};
	/**
	 * Set to true by the "location" bridge handler just before it opens another instance of this
	 * screen.
	 */
	private boolean ISFrist;
	Book bookInfo;
	private List<Book> books;
	private RelativeLayout rl_loading;
	private ImageView img_canncel;
	private ProgressBar pb_loading;
	private TextView tv_prograss;
	private TextView tv_totalsize;
	private long mTotalSize;
	private int mPercent;
	/**
	 * Alert currently shown by showAlert; dismissAlert dismisses it and resets it to null.
	 */
	private Dialog dialog;
	private SharedPreferences sp;
	/**
	 * Filled in initView and read by showAlert to size the alert's width.
	 */
	private DisplayMetrics metrics;

	@SuppressLint("NewApi")
	@Override
	public void initView() {
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// showAlert inflates its view and builds its dialog with CBSApplication.getmContext(), so
		// this activity must be registered before any alert can appear.
		CBSApplication.setmContext(this);
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		sp = getSharedPreferences("epub_sp_load", MODE_PRIVATE);
		title = (TextView) findViewById(R.id.tv_commons_title);
		mWebView = (WebView) findViewById(R.id.iv_webview);
		findViewById(R.id.iv_mynews_back).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		// Setting a click listener makes the overlay clickable, so it takes touches while it is
		// visible and they do not reach the WebView beneath it.
		rl_loading.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				System.out.print("dianji");
			}
		});
		findViewById(R.id.img_canncel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Only hides the overlay and leaves everything behind it running.
						rl_loading.setVisibility(View.GONE);

					}
				});
		pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
		tv_prograss = (TextView) findViewById(R.id.tv_prograss);
		tv_totalsize = (TextView) findViewById(R.id.tv_totalsize);
		Intent intent = getIntent();
		// Callers pass the page address under "url"; each bridge handler that reopens this screen
		// does the same.
		String url = intent.getStringExtra("url");
		mWebView.getSettings().setJavaScriptEnabled(true);
		MyWebViewClient client = new MyWebViewClient(mWebView);
		mWebView.setWebViewClient(client);
		SharedPreferences loginSp = getSharedPreferences("LOGIN",
				Activity.MODE_PRIVATE);
		// If no token is stored, string concatenation turns the null into the literal text "null"
		// in the cookie.
		String uid = loginSp.getString("login_user_token", null);
		String domain = "";
		String cookieString = "uid=" + uid;
		domain = ".portal-one.example";
		// createInstance has to come before CookieSyncManager.getInstance().sync() below, and the
		// cookies are set for both domains and synced before loadUrl so that the first request
		// carries them.
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.setCookie(domain, cookieString);
		domain = ".portal-two.example";
		cookieManager.setCookie(domain, cookieString);
		// setAcceptThirdPartyCookies needs API 21, which is why the method carries
		// @SuppressLint("NewApi").
		cookieManager.setAcceptThirdPartyCookies(mWebView, true);
		CookieSyncManager.getInstance().sync();

		mWebView.getSettings().setBlockNetworkImage(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setBlockNetworkImage(false);
		// With LOAD_NO_CACHE every page load goes to the network instead of the HTTP cache.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setAppCacheEnabled(true);
		// 8 * 1024 * 1024 = 8,388,608 bytes (8 MiB) of application cache, kept in the app's cache
		// directory set just below.
		mWebView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
		String appCachePath = this.getApplicationContext().getCacheDir()
				.getAbsolutePath();
		mWebView.getSettings().setAppCachePath(appCachePath);
		String ua = mWebView.getSettings().getUserAgentString();
		// Appends a marker to the default user agent with no separator, so the server and page
		// scripts can tell they are running inside the app.
		mWebView.getSettings().setUserAgentString(ua + "CLIENTAPP.EXAMPLE");
		mWebView.getSettings().setDatabasePath(
				"/data/data/" + mWebView.getContext().getPackageName()
						+ "/databases/");
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

		// Alerts go straight to the default WebChromeClient handling.
		mWebView.setWebChromeClient(new WebChromeClient() {
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
		});
		// 与js交互
		mWebView.addJavascriptInterface(new JavascriptInterface(),
				"commonsWebActivity");
		// The JavascriptInterface object added above is reachable from page scripts as
		// window.commonsWebActivity.
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		// Returning true consumes every long press, so the WebView's default selection and context
		// menu never appear.
		mWebView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		Log.e("url==========", url);
		mWebView.loadUrl(url);
		// requestPermissions returns at once and the system prompt appears asynchronously, so page
		// loading does not wait for the answer.
		verifyStoragePermissions(this);
		CBSApplication.setmContext(this);
		// 重新加载
		if (mWebView != null) {
			// Issues a second load of the current page, so onPageStarted and onPageFinished, and
			// with them the progress dialog and title, fire again.
			mWebView.reload();
		}

	}

	/**
	 * Stores a boolean under the fixed key "iscompelete" in a preferences file whose name is the
	 * given key; getString reads it back and returns value when nothing is stored.
	 */
	public void putString(String key, boolean value) {
		SharedPreferences sharedPreferences = getSharedPreferences(key,
				Activity.MODE_PRIVATE);
		sharedPreferences.edit().putBoolean("iscompelete", value).commit();
	}

	public boolean getString(String key, boolean value) {
		SharedPreferences sharedPreferences = getSharedPreferences(key,
				Activity.MODE_PRIVATE);
		boolean content = sharedPreferences.getBoolean("iscompelete", value);
		return content;
	}

	/**
	 * Returns the last path segment without its extension, e.g. "/a/b/book.epub" gives "book". A
	 * '.' must follow the last '/', or substring throws StringIndexOutOfBoundsException: "a.b/c"
	 * has start 4 and end 1.
	 */
	public String getPathName(String paths) {
		return paths.substring(paths.lastIndexOf("/") + 1,
				paths.lastIndexOf("."));

	}

	// 确定是否手机上网
	private void showAlert(String msg, final int type) {
		// Type 2 resumes a video request and any other type resumes a book request. Both read
		// dataString, which the bridge handler sets before it calls this method.
		View view = View.inflate(CBSApplication.getmContext(),
				R.layout.alert_dialog_jiting, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(
				CBSApplication.getmContext(), R.style.AlertDialog);
		TextView title = (TextView) view.findViewById(R.id.tv_message);
		title.setText(msg);
		TextView tv_confirm = (TextView) view
				.findViewById(R.id.tv_confirms);
		tv_confirm.setText("继续");
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		tv_cancel.setText("取消");
		tv_confirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SharedPreferences sp = getSharedPreferences(
						"setting_sp_name", Activity.MODE_PRIVATE);
				// Saves the user's consent so that later mobile-data requests find
				// setting_sp_isallow_mob true and skip this alert.
				sp.edit().putBoolean("setting_sp_isallow_mob", true)
						.commit();
				// "1" marks a logged-in user; anyone else goes to LoginActivity, and the alert is
				// closed in both cases.
				if ("1".equals(IxvoNiaApplication.getIsLogin())) {
					System.out.print("");
					try {
						// A missing "url" or "docId" key throws JSONException, which is only
						// printed; dismissAlert still runs because it comes after the try.
						JSONObject ojson = new JSONObject(
								dataString.toString());
						String url = ojson.getString("url");
						if (type == 2) {
							ToastUtils.ToastMessage(ChapterWebTextActivity.this, "正在使用非WIFI网络，播放将产生流量");
							Intent intent = new Intent(ChapterWebTextActivity.this, NewVodPlayerActivity.class);
							intent.putExtra("docId", ojson.getString("docId"));
							intent.putExtra("playurl", url);
							startActivity(intent);
						} else {
							readBook(ojson);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Intent intent = new Intent(ChapterWebTextActivity.this,
							LoginActivity.class);
					startActivity(intent);
				}
				dismissAlert();
			}
		});
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismissAlert();
			}
		});

		builder.setView(view);
		dialog = builder.create();
		// setLayout comes after show(). Width is 65% of the screen: 1080 px × 0.65 = 702 px.
		dialog.show();
		// 宽度设置为屏幕的0.65
		dialog.getWindow().setLayout((int) (metrics.widthPixels * 0.65),
				WindowManager.LayoutParams.WRAP_CONTENT);

	}

	/**
	 * Resetting the field makes repeated calls harmless.
	 */
	private void dismissAlert() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	// 有下载地址则下载书籍，否则打开章节目录
	private void readBook(JSONObject ojson) throws JSONException {
		// getString throws JSONException when a key is missing; it propagates to the callers,
		// which catch it.
		String url = ojson.getString("url");
		if (IsNonEmptyUtils.isString(url)) {
			// 开始下载
			downloadepub(url);
		} else {
			String booksId = ojson.getString("booksId");
			String contentId = ojson.getString("contentId");
			Intent intent = new Intent(
					ChapterWebTextActivity.this,
					CapterListActivity.class);
			intent.putExtra("bookid", booksId);
			intent.putExtra("contentId", contentId);
			startActivity(intent);
		}
	}

	/**
	 * Records loadUrl and hands the url and its last path segment to LoaderEpubActivity; no
	 * transfer starts in this class.
	 */
	private void downloadepub(String url) {
		loadUrl = url;
		Intent intent = new Intent(ChapterWebTextActivity.this, LoaderEpubActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("filename", getFileName(url));
		startActivity(intent);
	}

	private static String getFileName(String pathandname) {
		return pathandname.substring(pathandname.lastIndexOf("/") + 1);
	}

	/**
	 * Opens the file as a zip, parses only its metadata into a Book and adds it to the library. It
	 * then looks the book up again by file path and opens it in IxvoNia with a file Uri.
	 * IOException from opening the zip is printed and nothing starts.
	 */
	private void getMetaInfo(String string) {
		try {
			ZipFile zf = new ZipFile(string);
			Book book = new Book(string);
			EpubPullParserUtil.parseOnlyMetaFile(zf, book);
			CBSApplication.getsInstance().getLibraryShadow().addBook(book);
			MyReadLog.i("Book: title = " + book.title + ",Path = " + string
					+ ", coverPath = " + book.coverFile);
			books = CBSApplication.getsInstance().getLibraryShadow().listBook();
			Book tempBook = null;
			if (IsNonEmptyUtils.isList(books)) {
				// No break, so when several entries share the path the last match is the one
				// passed on.
				for (int i = 0; i < books.size(); i++) {
					if (books.get(i).getFilePath().equals(string)) {
						tempBook = books.get(i);
					}
				}
				Intent useIntent = new Intent();
				useIntent.setClass(ChapterWebTextActivity.this,
						IxvoNia.class);
				useIntent.setData(Uri.fromFile(new File(string)));
				useIntent.putExtra("BOOK", tempBook);
				useIntent.putExtra("BOOK_PATH", tempBook.getFilePath());
				startActivity(useIntent);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies icon, url, title and content from the bean into a ShareModel and pops the share
	 * window up at the bottom centre of R.id.root.
	 */
	private void postShare(Activity context, ShareBean bean) {
		SharePopupWindow menuWindow = new SharePopupWindow(this, 3);
		// 设置分享参数
		ShareModel sp = new ShareModel();
		sp.setImageUrl(bean.getIcon());// 缩略图url
		sp.setUrl(bean.getUrl());// 点击缩略图跳转的url
		sp.setTitle(bean.getTitle());// 标题
		sp.setText(bean.getContent());// 描述
		menuWindow.initShareParams(sp);
		menuWindow.showShareWindow();
		menuWindow.showAtLocation(findViewById(R.id.root), Gravity.BOTTOM
				| Gravity.CENTER_HORIZONTAL, 0, 0);

	}

	/**
	 * A fresh handler is made for every page start; what=1 goes to it here, and
	 * dismissProgressDialog sends what=2 and drops the reference.
	 */
	private void showProgressDialog() {
		mProgressDialogHandler = new ProgressDialogHandler(
				ChapterWebTextActivity.this, this, true, true);
		if (mProgressDialogHandler != null) {
			mProgressDialogHandler.obtainMessage(1).sendToTarget();
		}
	}

	/**
	 * Dropping the reference after sending makes a second finish callback do nothing.
	 */
	private void dismissProgressDialog() {
		if (mProgressDialogHandler != null) {
			mProgressDialogHandler.obtainMessage(2).sendToTarget();
			mProgressDialogHandler = null;
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_commons_web;

	}

	public class JavascriptInterface {

		@android.webkit.JavascriptInterface
		public void startPhotoActivity(String img) {
			// 调用preview这个activity
			Intent intent = new Intent(ChapterWebTextActivity.this,
					PhotoImgActivity.class);
			intent.putExtra("image_url", img);
			startActivity(intent);

		}

	}

	/**
	 * The constructor registers the named bridge handlers the page can call. The default handler
	 * passed to super answers any message without a handler name with a fixed string.
	 */
	class MyWebViewClient extends WVJBWebViewClient {

		public MyWebViewClient(WebView webView) {
			super(webView, new WVJBHandler() {
				@Override
				public void request(Object data, WVJBResponseCallback callback) {
					callback.callback("Response for message from ObjC!");
				}
			}, ChapterWebTextActivity.this);
			enableLogging();
			registerHandler("user", new WVJBHandler() {
				@Override
				public void request(Object data, WVJBResponseCallback callback) {

					// Missing values come back as null, and org.json's put drops a key whose value
					// is null, so an absent field is left out of the response instead of being
					// sent as null.
					SharedPreferences userSp = getSharedPreferences(
							"user_infor_sp", Activity.MODE_PRIVATE);
					String loginname = userSp.getString(
							"user_infor_loginname", null);
					String userid = userSp.getString(
							"user_infor_user_id", null);
					String photo = userSp.getString(
							"user_infor_photo", null);
					JSONObject myJson = new JSONObject();
					try {
						myJson.put("userId", userid);
						myJson.put("username", loginname);
						myJson.put("avatar", photo);
					} catch (Exception e) {
						e.printStackTrace();
					}
					callback.callback(myJson);
				}
			});

			// Needs a network, a logged-in user and non-empty JSON with "url"; it then stacks a
			// new instance of this screen on that url.
			registerHandler("location", new WVJBHandler() {
				@Override
				public void request(Object data, WVJBResponseCallback callback) {
					String s = String.valueOf(data);
					if (CBSApplication.getNetType() == 0) {
						DialogUtils
								.showNetErrorDialog(ChapterWebTextActivity.this,
										0);
					} else {
						if ("1".equals(IxvoNiaApplication.getIsLogin())) {
							if (data != null && !data.toString().equals("")) {
								try {
									JSONObject ojson = new JSONObject(data
											.toString());
									String url = ojson.getString("url");
									Intent intent = new Intent(
											ChapterWebTextActivity.this,
											ChapterWebTextActivity.class);
									intent.putExtra("url", url);
									ISFrist = true;
									startActivity(intent);

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						} else {
							Intent intent = new Intent(
									ChapterWebTextActivity.this,
									LoginActivity.class);
							startActivity(intent);
						}
					}
				}
			});
			// Has no login check, and it parses before checking the network, so malformed data, or
			// a null that String.valueOf turns into "null", fails before any error dialog appears.
			registerHandler("locationTopRefresh", new WVJBHandler() {
				@Override
				public void request(Object data, WVJBResponseCallback callback) {
					String s = String.valueOf(data);
					JSONObject ojson;
					try {
						ojson = new JSONObject(s);
						if (CBSApplication.getNetType() == 0) {
							DialogUtils
									.showNetErrorDialog(
											ChapterWebTextActivity.this, 0);
						} else {
							String url = ojson.getString("url");
							Intent intent = new Intent(
									ChapterWebTextActivity.this,
									ChapterWebTextActivity.class);
							intent.putExtra("url", url);
							startActivity(intent);

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			});
			// Same flow as "location", except that ISFrist is left unchanged.
			registerHandler("locationNoSwiper", new WVJBHandler() {

				@Override
				public void request(Object data, WVJBResponseCallback callback) {

					if (CBSApplication.getNetType() == 0) {
						DialogUtils
								.showNetErrorDialog(ChapterWebTextActivity.this,
										0);
					} else {
						if ("1".equals(IxvoNiaApplication.getIsLogin())) {
							if (data != null && !data.toString().equals("")) {
								try {
									JSONObject ojson = new JSONObject(data
											.toString());
									String url = ojson.getString("url");
									Intent intent = new Intent(
											ChapterWebTextActivity.this,
											ChapterWebTextActivity.class);
									intent.putExtra("url", url);
									startActivity(intent);

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						} else {
							Intent intent = new Intent(
									ChapterWebTextActivity.this,
									LoginActivity.class);
							startActivity(intent);
						}

					}
				}
			});

			// Closes the screen only when the page sends non-empty data; null or "" is ignored.
			registerHandler("back", new WVJBHandler() {
				@Override
				public void request(Object data, WVJBResponseCallback callback) {
					if (data != null && !data.toString().equals("")) {
						finish();
					}

				}
			});

			// All five keys are required; a missing one throws JSONException and no share window
			// opens.
			registerHandler("share", new WVJBHandler() {
				@Override
				public void request(Object data, WVJBResponseCallback callback) {
					if (CBSApplication.getNetType() == 0) {
						DialogUtils
								.showNetErrorDialog(ChapterWebTextActivity.this,
										0);
					} else {
						if (data == null || "".equals(data))
							return;
						try {
							JSONObject jsondata = new JSONObject(
									data.toString());
							String checkCode = jsondata.getString("checkCode");
							String title = jsondata.getString("title");
							String content = jsondata.getString("content");
							String url = jsondata.getString("url");
							String icon = jsondata.getString("icon");
							ShareBean bean = new ShareBean();
							bean.setCheckCode(checkCode);
							bean.setContent(content);
							bean.setIcon(icon);
							bean.setTitle(title);
							bean.setUrl(url);
							postShare(ChapterWebTextActivity.this, bean);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});

			// Network types: 0 shows the error dialog, 1 reads the book for a logged-in user, 2
			// only shows a toast, and 3 reads it only when mobile data was allowed before and
			// otherwise asks through showAlert type 1. Any other value does nothing.
			registerHandler("readBook", new WVJBHandler() {
				@Override
				public void request(Object data, WVJBResponseCallback callback) {
					// 获取当前网络所处状态
					if (CBSApplication.getNetType() == 0) {
						DialogUtils
								.showNetErrorDialog(ChapterWebTextActivity.this,
										0);
					} else if (CBSApplication.getNetType() == 1) {

						// 得到wifi环境下载书籍地址
						if ("1".equals(IxvoNiaApplication.getIsLogin())) {
							if (data == null || "".equals(data))
								return;
							String datas = data.toString();
							System.out.print("");
							try {
								JSONObject ojson = new JSONObject(data
										.toString());
								String url = ojson.getString("url");
								readBook(ojson);
							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else {
							Intent intent = new Intent(
									ChapterWebTextActivity.this,
									LoginActivity.class);
							startActivity(intent);
						}

					} else if (CBSApplication.getNetType() == 2) {
						Toast.makeText(ChapterWebTextActivity.this, "当前为有线网络",
								Toast.LENGTH_SHORT).show();
					} else if (CBSApplication.getNetType() == 3) {
						// Saved before the consent check so that showAlert's confirm button can
						// replay this request.
						dataString = String.valueOf(data);
						SharedPreferences sp = getSharedPreferences(
								"setting_sp_name",
								Activity.MODE_PRIVATE);
						boolean bool = sp.getBoolean(
								"setting_sp_isallow_mob", false);
						if (bool) {
							if ("1".equals(IxvoNiaApplication.getIsLogin())) {
								if (data == null || "".equals(data))
									return;
								System.out.print("");
								try {
									JSONObject ojson = new JSONObject(
											data.toString());
									String url = ojson.getString("url");
									readBook(ojson);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								Intent intent = new Intent(
										ChapterWebTextActivity.this,
										LoginActivity.class);
								startActivity(intent);
							}

						} else {
							showAlert("当前正在使用非WIFI网络，将产生流量", 1);
						}

					}

				}
			});

			// Any network type other than 0 goes ahead, and a logged-in user is taken to
			// ClassStudyActivity with the page's "url".
			registerHandler("courseChapters", new WVJBHandler() {
				@Override
				public void request(Object data, WVJBResponseCallback callback) {

					// 获取当前网络所处状态
					if (CBSApplication.getNetType() == 0) {
						DialogUtils
								.showNetErrorDialog(ChapterWebTextActivity.this,
										0);
					} else {
						if ("1".equals(IxvoNiaApplication.getIsLogin())) {
							if (data == null || "".equals(data))
								return;
							try {
								JSONObject jsondata = new JSONObject(
										data.toString());
								String url = jsondata.getString("url");
								Intent intent = new Intent(
										ChapterWebTextActivity.this,
										ClassStudyActivity.class);
								intent.putExtra("url", url);
								startActivity(intent);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Intent intent = new Intent(
									ChapterWebTextActivity.this,
									LoginActivity.class);
							startActivity(intent);
						}

					}

				}
			});

			// Follows the same network branching as "readBook" with no login check. Type 1 plays
			// at once, and type 3 plays with a warning toast if mobile data was allowed before, or
			// otherwise asks through showAlert type 2.
			registerHandler("playVideo", new WVJBHandler() {
				@Override
				public void request(Object data, WVJBResponseCallback callback) {
					// 获取当前网络所处状态
					if (CBSApplication.getNetType() == 0) {
						DialogUtils
								.showNetErrorDialog(ChapterWebTextActivity.this,
										0);
					} else if (CBSApplication.getNetType() == 1) {
						if (data == null || "".equals(data))
							return;
						try {
							JSONObject jsondata = new JSONObject(
									data.toString());
							String url = jsondata.getString("url");
							String docId = jsondata.getString("docId");
							Intent intent = new Intent(
									ChapterWebTextActivity.this,
									NewVodPlayerActivity.class);

							intent.putExtra("docId", docId);
							intent.putExtra("playurl", url);
							startActivity(intent);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					} else if (CBSApplication.getNetType() == 2) {
						Toast.makeText(ChapterWebTextActivity.this, "当前为有线网络",
								Toast.LENGTH_SHORT).show();
					} else if (CBSApplication.getNetType() == 3) {
						dataString = String.valueOf(data);
						SharedPreferences sp = getSharedPreferences(
								"setting_sp_name",
								Activity.MODE_PRIVATE);
						boolean bool = sp.getBoolean(
								"setting_sp_isallow_mob", false);
						if (bool) {
							if (data == null || "".equals(data))
								return;
							try {
								JSONObject jsondata = new JSONObject(
										data.toString());
								String url = jsondata.getString("url");
								String docId = jsondata.getString("docId");
								ToastUtils
										.ToastMessage(ChapterWebTextActivity.this,
												"正在使用非WIFI网络，播放将产生流量");
								Intent intent = new Intent(
										ChapterWebTextActivity.this,
										NewVodPlayerActivity.class);

								intent.putExtra("docId", docId);
								intent.putExtra("playurl", url);
								startActivity(intent);
							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else {
							showAlert("正在使用非WIFI网络，播放将产生流量", 2);
						}

					}

				}
			});
			// Opens the login screen unconditionally and ignores the data.
			registerHandler("login", new WVJBHandler() {
				@Override
				public void request(Object data, WVJBResponseCallback callback) {
					Intent intent = new Intent(ChapterWebTextActivity.this,
							LoginActivity.class);
					startActivity(intent);
				}

			});

		}

		@Override
		public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
			// super runs first so the bridge client sees every page start before the dialog and
			// loading title appear.
			super.onPageStarted(webView, url, bitmap);
			// 开始加载dialog
			showProgressDialog();
			mHandler.sendEmptyMessage(PAGE_LODIING_START);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Pairs with showProgressDialog in onPageStarted; the title then changes to the page's
			// own title.
			dismissProgressDialog();
			mHandler.sendEmptyMessage(PAGE_LODIING_FINISH);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// URL handling is left entirely to WVJBWebViewClient.
			return super.shouldOverrideUrlLoading(view, url);
		}

	}

	/**
	 * Request code passed to requestPermissions so the answer can be matched to this request.
	 */
	private static final int REQUEST_EXTERNAL_STORAGE = 1;
	private static String[] PERMISSIONS_STORAGE = {
			"android.permission.READ_EXTERNAL_STORAGE",
			"android.permission.WRITE_EXTERNAL_STORAGE" };

	/**
	 * Checks only the write permission, but if it is missing asks for read and write together.
	 */
	public static void verifyStoragePermissions(Activity activity) {

		int permission = ActivityCompat.checkSelfPermission(activity,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);// 第一次进来一般都是-1，需要向用户申请权限
		if (permission != PackageManager.PERMISSION_GRANTED) {// 第一次进来默认是没有写入权限，需要请求
			ActivityCompat
					.requestPermissions(
							activity,
							PERMISSIONS_STORAGE,
							REQUEST_EXTERNAL_STORAGE);
		}
	}

	Map<String, DownloadServices.DownloadEpubTask> threadcache = new HashMap<String, DownloadServices.DownloadEpubTask>();
	private String TAG = "download";

	/**
	 * Steps back through the WebView's history first and closes the screen only when there is
	 * nothing left to go back to.
	 */
	@Override
	public void onBackPressed() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Clears the cache, disk files included because of true, and the history before destroying
		// the WebView, all before super.onDestroy.
		mWebView.clearCache(true);
		mWebView.clearHistory();
		mWebView.destroy();
		super.onDestroy();
	}

	/**
	 * Consumes the first back-key event (repeat count 0) so back does not close a dialog that uses
	 * this listener; every other key event returns false and gets default handling.
	 */
	DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				return true;
			}
			return false;
		}
	};

	/**
	 * Left empty: cancelling the progress dialog only closes the dialog, and the page keeps
	 * loading.
	 */
	@Override
	public void onCancelProgress() {

	}

}

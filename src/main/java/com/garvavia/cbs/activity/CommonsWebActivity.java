/*
 * Shows the web page named by the "url" extra in a WebView, sending a "uid" cookie built from the
 * stored login token. The page reaches native actions through named bridge handlers: user info,
 * navigation, sharing, reading an epub, playing video and login. Most handlers first check
 * CBSApplication's network type: 0 shows an error dialog, and on the mobile network (3) they need
 * a stored allow flag or a confirmation through showAlert. To read a book, downloadepub either
 * opens an already downloaded file (message 0x7) or starts a download. Between onStart and onStop,
 * update turns download notifications into message 0x6, which shows progress; at 100% it adds the
 * epub's metadata to the local library and opens the reader. Page start and finish drive the title
 * and a loading layer, and after each page finishes, injected script makes every image open a
 * photo viewer through JavascriptInterface.
 */
package com.garvavia.cbs.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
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
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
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
import com.garvavia.cbs.CBSApplication;
import com.garvavia.cbs.R;
import com.garvavia.cbs.base.BaseActivity;
import com.garvavia.cbs.bean.OpenEpubBookBean;
import com.garvavia.cbs.bean.ShareBean;
import com.garvavia.cbs.jsBridge.WVJBWebViewClient;
import com.garvavia.cbs.progress.ProgressCancelListener;
import com.garvavia.cbs.progress.ProgressDialogHandler;
import com.garvavia.cbs.share.ShareModel;
import com.garvavia.cbs.share.SharePopupWindow;
import com.garvavia.cbs.utils.DialogUtils;
import com.garvavia.cbs.utils.IsNonEmptyUtils;
import com.garvavia.cbs.utils.SystemUtil;
import com.garvavia.cbs.utils.ToastUtils;
import com.garvavia.multifiledownloader.DownLoadBean;
import com.garvavia.multifiledownloader.DownloadManager;
import com.garvavia.multifiledownloader.db.DataBaseUtil;
import com.garvavia.multifiledownloader.notify.DownLoadObservable;
import com.garvavia.multifiledownloader.utlis.FileUtilities;
import com.ixleria.android.ixvonia.IxvoNia;
import com.ixleria.android.ixvonia.IxvoNiaApplication;
import com.tencent.liteav.demo.play.NewVodPlayerActivity;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * The lint suppressions cover the anonymous Handler field and enabling JavaScript in the WebView.
 */
@SuppressLint({"HandlerLeak", "SetJavaScriptEnabled"})
public class CommonsWebActivity extends BaseActivity implements
		ProgressCancelListener, Observer {

	WebView mWebView;
	TextView title;
	// What mHandler does for page-load start and finish; it also handles the literal codes 0x6
	// (download progress) and 0x7 (open an already downloaded book).
	private static final int PAGE_LODIING_START = 0x01;
	private static final int PAGE_LODIING_FINISH = 0x02;

	private boolean isExit;
	private ArrayList<DownLoadBean> collections;// 正在下载的列表

	// Shared by update, mHandler, downloadepub and onDestroy. It holds the last bean that was
	// notified or found in the database, which may belong to another page's download.
	private DownLoadBean downLoadBean;
	// Id of the download this page asked for; onDestroy compares it with downLoadBean.id before
	// deleting anything.
	private String downLoadId;// 本页面开始的下载的id
	private DownloadManager mDownloadManager;
	private RelativeLayout rl_loading;
	private ProgressBar pb_loading;
	private TextView tv_totalsize;
	private TextView tv_prograss;
	private long mTotalSize;
	private int mPercent;
	// The mobile-network confirmation dialog; dismissAlert dismisses it and resets this to null.
	private Dialog dialog;// 弹出框
	private ImageView img_canncel;
	private SharedPreferences sp;
	Book bookInfo;
	private List<Book> books;
	// Raw payload of the last playVideo request made on the mobile network, passed on to
	// showAlert.
	String dataString;
	// Filled in initView; showAlert uses its width to size the dialog.
	private DisplayMetrics metrics;// 获取屏幕信息


	private String loadUrl;

	private boolean isCompelete;
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_commons_web;
	}
	
	@SuppressLint("NewApi")
	@Override
	public void initView() {
		getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// showAlert inflates and builds its dialog from this stored context, so it must be set
		// before any bridge call can reach showAlert.
		CBSApplication.setmContext(this);
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		sp = getSharedPreferences("epub_sp_load", Context.MODE_PRIVATE);
		collections = new ArrayList<DownLoadBean>();
		// findView runs last because it wires the bridge handlers, which use sp, metrics and
		// mDownloadManager.
		mDownloadManager = DownloadManager.getInstance(this);
		findView();
	}
	
	private void findView() {

		title = (TextView) findViewById(R.id.tv_commons_title);// 标题
		mWebView = (WebView) findViewById(R.id.iv_webview);

		// The header back button always closes the screen, unlike the system back key, which first
		// walks the WebView history (see onBackPressed).
		findViewById(R.id.iv_mynews_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						CommonsWebActivity.this.finish();
					}
				});
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		// A click listener makes the overlay clickable, so taps on it are consumed instead of
		// reaching the page underneath.
		rl_loading.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.print("dianji");
			}
		});
		// Only hides the progress overlay; the download keeps running and update keeps receiving
		// its progress.
		findViewById(R.id.img_canncel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						rl_loading.setVisibility(View.GONE);
					}
				});
		pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
		tv_prograss = (TextView) findViewById(R.id.tv_prograss);
		tv_totalsize = (TextView) findViewById(R.id.tv_totalsize);
		// 取出参数
		String url = getIntent().getStringExtra("url");

		// The bridge handlers and the image click script both need JavaScript.
		mWebView.getSettings().setJavaScriptEnabled(true);
		MyWebViewClient bridge = new MyWebViewClient(mWebView);
		mWebView.setWebViewClient(bridge);
		SharedPreferences login_sp = getSharedPreferences("LOGIN",
				Context.MODE_PRIVATE);
		// Without a stored token, concatenation produces the literal cookie value "uid=null".
		String userToken = login_sp.getString("login_user_token", null);
		String cookie = "uid=" + userToken;
		// CookieSyncManager.getInstance throws unless createInstance has run, so this call has to
		// come before the sync below.
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.setCookie(".exam-site.example", cookie);
		cookieManager.setCookie(".med-school.example", cookie);
		CookieSyncManager.getInstance().sync();



		mWebView.getSettings().setCacheMode(
				WebSettings.LOAD_NO_CACHE);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setAppCacheEnabled(true);
		// 8 * 1024 * 1024 = 8 MiB for the app cache, which is stored in the app's cache directory.
		mWebView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
		String appCachePath = getApplicationContext().getCacheDir()
				.getAbsolutePath();
		mWebView.getSettings().setAppCachePath(appCachePath);
		// 拼装User-Agent
		String oldUserAgent = mWebView.getSettings().getUserAgentString();
		// Appends a fixed marker to the WebView's default user agent instead of replacing it.
		String userAgent = oldUserAgent + "APPCLIENT.EXAMPLE";
		mWebView.getSettings().setUserAgentString(userAgent);

		mWebView.getSettings().setDatabasePath(
				"/data/data/" + mWebView.getContext().getPackageName()
						+ "/databases/");
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.getSettings().setBlockNetworkImage(false);
		// Android 6.0及以上先加载图片宽度处理后的内容
		if (SystemUtil.getSystemVersion() >= 23) {
			String newContent = getNewContent(url);
			mWebView.loadDataWithBaseURL(null, newContent, "text/html",
					"UTF-8", null);
		}

		// Leaves JavaScript alerts to the default WebChromeClient behaviour.
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
                                     JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

		});

		mWebView.getSettings().setLoadWithOverviewMode(true);
		// 屏蔽长按
		mWebView.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				return true;
			}
		});
		Log.e("url==========", url);
		mWebView.loadUrl(url);
		// The name "imagelistner" must match window.imagelistner in the script injected by
		// addImageClickListner.
		mWebView.addJavascriptInterface(new JavascriptInterface(), "imagelistner");
		mWebView.getSettings().setSupportZoom(true);
		// Files the page tries to download are handed to whichever app handles ACTION_VIEW for
		// that URL.
		mWebView.setDownloadListener(new MyDownloadStart());
		verifyStoragePermissions(this);

	}
	private String getNewContent(String htmltext){
		// Jsoup parses the string as a full HTML document, so the result is wrapped in
		// html/head/body even when the input is a fragment.
		Document doc= Jsoup.parse(htmltext);
		Elements	elements= doc.getElementsByTag("img");
		for (Element element : elements) {
			// Every img is forced to the full container width with proportional height.
			element.attr("width","100%").attr("height","auto");
		}

		return doc.toString();
	}

	// Called by DownLoadObservable for every download it reports, not only this page's. A deleted
	// download removes its file. Otherwise progress is forwarded only when both sizes are
	// non-zero, which keeps the division in the 0x6 case from being by zero.
	@Override
	public void update(Observable o, Object arg) {
		downLoadBean = ((DownLoadBean) arg);
		if (downLoadBean.downloadState == DownloadManager.STATE_DELETE) {
			try {
				boolean state = new File(downLoadBean.path).delete();
				Log.i("DownloadLog", "删除 state = " + state);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			if (downLoadBean.currentSize != 0 && downLoadBean.totalSize != 0) {
				// Multiplying before dividing keeps an integer percent, e.g. 512 * 100 / 2048 =
				// 25; dividing first would give 0.
				int percent = (int) (downLoadBean.currentSize * 100 / downLoadBean.totalSize);
				Log.i("===ssss===>>", downLoadBean.currentSize + "=="
						+ downLoadBean.totalSize + "==" + percent);
				mHandler.obtainMessage(0x6, downLoadBean).sendToTarget();
			}
		}
	}

	// Created with the activity on the main thread, so every case below updates views on that
	// thread.
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case PAGE_LODIING_START:
				title.setText("奋力加载中...");
				break;
			case PAGE_LODIING_FINISH:
				String titleString = mWebView.getTitle();
				title.setText(titleString);
				break;
			// The ProgressBar's maximum is the byte total cast to int, and its progress is the
			// current byte count.
			case 0x6:
				downLoadBean = (DownLoadBean) msg.obj;
				int percent = (int) (downLoadBean.currentSize * 100 / downLoadBean.totalSize);
				tv_prograss.setText( percent + "%");
				tv_totalsize.setText(FileUtilities
						.convertFileSize(downLoadBean.totalSize));
				pb_loading.setMax((int) downLoadBean.totalSize);
				pb_loading.setProgress((int) downLoadBean.currentSize);
				// Integer division reaches 100 only when currentSize equals totalSize; for example
				// 2047 * 100 / 2048 = 99.
				if (percent == 100) {
					rl_loading.setVisibility(View.GONE);
					String path = downLoadBean.path;
					getMetaInfo(path);
				}
				break;
			// Reached from downloadepub when the file is already downloaded. The first book in the
			// library list is sent; a new Book built from the path is used only when the library
			// is empty.
			case 0x7:
				rl_loading.setVisibility(View.GONE);
				String path = downLoadBean.path;
				books = CBSApplication.getsInstance().getLibraryShadow().listBook();
				if(IsNonEmptyUtils.isList(books)){
					bookInfo = books.get(0);
				}else{
					bookInfo =new Book(path);
				}

				System.out.print("");
				Intent intent = new Intent();
				intent.setClass(CommonsWebActivity.this, IxvoNia.class);
				// The reader gets the file URI plus the Book and its path as the "BOOK" and
				// "BOOK_PATH" extras.
				intent.setData(Uri.fromFile(new File(path)));
				intent.putExtra("BOOK", bookInfo);
				intent.putExtra("BOOK_PATH", path);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	// Stores the flag under the key "iscompelete" in the named preferences file; commit writes
	// synchronously.
	public void putString(String SP_NAME, boolean compelete) {

		getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
				.putBoolean("iscompelete", compelete).commit();
	}

	// Returns the stored "iscompelete" flag, or the given default when the key is absent.
	public boolean getString(String SP_NAME, boolean isCompelete) {

		return getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(
				"iscompelete", isCompelete);
	}

	/**
	 *
	 * @param strPath
	 *            URL地址行
	 * @return 文件名称
	 */
	public String getPathName(String strPath) {
		// Returns the text between the last '/' and the last '.', e.g. "a/b/book.epub" gives
		// "book". The last '.' must come after the last '/', otherwise substring throws
		// StringIndexOutOfBoundsException.
		int start = strPath.lastIndexOf("/");
		int end = strPath.lastIndexOf(".");
		return strPath.substring(start + 1, end);
	}

	// Ignores the MIME type and length and only opens the URL.
	class MyDownloadStart implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);

		}
	}

	// The constructor registers every named handler. The default handler answers unnamed bridge
	// messages with a fixed string.
	class MyWebViewClient extends WVJBWebViewClient {
		public MyWebViewClient(WebView webView) {
			super(webView, new WVJBHandler() {
				@Override
				public void request(Object data, WVJBResponseCallback callback) {
					// 给回调函数返回值
					callback.callback("Response for message from ObjC!");
				}
			},CommonsWebActivity.this);
			enableLogging();
			// Missing preference values are null, and JSONObject.put with a null value stores no
			// key, so the page gets only the fields that are present.
			registerHandler("user", new WVJBHandler() {
				@Override
				public void request(Object data, WVJBResponseCallback callback) {
					String loginName = getSharedPreferences("user_infor_sp",
							Context.MODE_PRIVATE).getString(
							"user_infor_loginname", null);
					String userId = getSharedPreferences("user_infor_sp",
							Context.MODE_PRIVATE).getString(
							"user_infor_user_id", null);
					String photo = getSharedPreferences("user_infor_sp",
							Context.MODE_PRIVATE).getString("user_infor_photo",
							null);
					JSONObject user = new JSONObject();
					try {
						user.put("userId", userId);
						user.put("username", loginName);
						user.put("avatar", photo);
					} catch (Exception e) {
						e.printStackTrace();
					}
					callback.callback(user);
				}

			});
			// Opens the JSON "url" in a new instance of this screen for a logged-in user ("1"), or
			// the login screen otherwise. A null or empty payload does nothing.
			registerHandler("location", new WVJBHandler() {

				@Override
				public void request(Object data, WVJBResponseCallback callback) {
					String js = String.valueOf(data);
					int netType = CBSApplication.getNetType();
					if (netType == 0) {
						DialogUtils.showNetErrorDialog(CommonsWebActivity.this,
								0);
						return;
					}
					String isLogin = IxvoNiaApplication.getIsLogin();
					if ("1".equals(isLogin)) {
						if (data != null && !data.toString().equals("")) {
							try {
								JSONObject json = new JSONObject(data.toString());
								String url = json.getString("url");
								Intent intent = new Intent(CommonsWebActivity.this,
										CommonsWebActivity.class);
								intent.putExtra("url", url);
								startActivity(intent);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} else {
						Intent intent = new Intent(CommonsWebActivity.this, LoginActivity.class);
						startActivity(intent);
					}
				}

			});
			// Parses the payload before checking the network and needs no login. A payload that is
			// not JSON or has no "url" is only logged.
			registerHandler("locationTopRefresh", new WVJBHandler() {

				@Override
				public void request(Object data, WVJBResponseCallback callback) {
					String js = String.valueOf(data);
					try {
						JSONObject json = new JSONObject(js);
						int netType = CBSApplication.getNetType();
						if (netType == 0) {
							DialogUtils.showNetErrorDialog(CommonsWebActivity.this,
									0);
							return;
						}
						String url = json.getString("url");
						Intent intent = new Intent(CommonsWebActivity.this,
								ChapterWebActivity.class);
						intent.putExtra("url", url);
						startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			});
			// Same flow as "location": network check, login check, then this screen opened on the
			// JSON "url".
			registerHandler("locationNoSwiper", new WVJBHandler() {

				@Override
				public void request(Object data, WVJBResponseCallback callback) {
					int netType = CBSApplication.getNetType();
					if (netType == 0) {
						DialogUtils.showNetErrorDialog(CommonsWebActivity.this, 0);
						return;
					}
					String isLogin = IxvoNiaApplication.getIsLogin();
					if ("1".equals(isLogin)) {
						if (data != null && !data.toString().equals("")) {
							try {
								JSONObject json = new JSONObject(data.toString());
								String url = json.getString("url");
								Intent intent = new Intent(CommonsWebActivity.this,
										CommonsWebActivity.class);
								intent.putExtra("url", url);
								startActivity(intent);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} else {
						Intent intent = new Intent(CommonsWebActivity.this, LoginActivity.class);
						startActivity(intent);
					}
				}

			});

			// Any non-empty payload closes the screen.
			registerHandler("back", new WVJBHandler() {

				@Override
				public void request(Object data, WVJBResponseCallback callback) {
					if (data != null && !data.toString().equals("")) {
						CommonsWebActivity.this.finish();
					}
				}

			});
			// Needs all five keys checkCode, title, content, url and icon. getString throws on a
			// missing key, so then nothing is shared.
			registerHandler("share", new WVJBHandler() {

				@Override
				public void request(Object data, WVJBResponseCallback callback) {

					int netType = CBSApplication.getNetType();
					if (netType == 0) {
						DialogUtils.showNetErrorDialog(CommonsWebActivity.this, 0);
						return;
					}
					if (data != null && !"".equals(data)) {
						try {
							JSONObject json = new JSONObject(data.toString());
							String checkCode = json.getString("checkCode");
							String title = json.getString("title");
							String content = json.getString("content");
							String url = json.getString("url");
							String icon = json.getString("icon");
							ShareBean bean = new ShareBean();
							bean.setCheckCode(checkCode);
							bean.setContent(content);
							bean.setIcon(icon);
							bean.setTitle(title);
							bean.setUrl(url);
							postShare(CommonsWebActivity.this, bean);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
			// Wifi (1) downloads or opens the book for a logged-in user, wired (2) only shows a
			// toast, and mobile (3) proceeds only if the user allowed mobile data before.
			// Otherwise it asks through showAlert with type 1. Any other network value does
			// nothing.
			registerHandler("readBook", new WVJBHandler() {

				@Override
				public void request(Object data, WVJBResponseCallback callback) {
					int netType = CBSApplication.getNetType();
					if (netType == 0) {
						DialogUtils.showNetErrorDialog(CommonsWebActivity.this, 0);
						return;
					}
					if (CBSApplication.getNetType() == 1) {
						String isLogin = IxvoNiaApplication.getIsLogin();
						if ("1".equals(isLogin)) {
							if (data != null && !"".equals(data)) {
								String dataString = data.toString();
								downloadepub(dataString);
							}
						} else {
							Intent intent = new Intent(CommonsWebActivity.this, LoginActivity.class);
							startActivity(intent);
						}
					} else if (CBSApplication.getNetType() == 2) {
						Toast.makeText(CommonsWebActivity.this,"当前为有线网络", Toast.LENGTH_SHORT).show();
					} else if (CBSApplication.getNetType() == 3) {
						boolean isAllowMob = getSharedPreferences("setting_sp_name",
								Context.MODE_PRIVATE).getBoolean("setting_sp_isallow_mob", false);
						if (isAllowMob) {
							String isLogin = IxvoNiaApplication.getIsLogin();
							if ("1".equals(isLogin)) {
								if (data != null && !"".equals(data)) {
									String dataString = data.toString();
									downloadepub(dataString);
								}
							} else {
								Intent intent = new Intent(CommonsWebActivity.this,
										LoginActivity.class);
								startActivity(intent);
							}
						} else {
							String js=String.valueOf(data);
							showAlert("当前正在使用非WIFI网络，将产生流量", js, 1);
						}
					}
				}
			});

			// For a logged-in user, opens the JSON "url" in the course study screen; otherwise
			// opens login.
			registerHandler("courseChapters", new WVJBHandler() {

				@Override
				public void request(Object data, WVJBResponseCallback callback) {
					int netType = CBSApplication.getNetType();
					if (netType == 0) {
						DialogUtils.showNetErrorDialog(CommonsWebActivity.this, 0);
						return;
					}
					String isLogin = IxvoNiaApplication.getIsLogin();
					if ("1".equals(isLogin)) {
						if (data != null && !"".equals(data)) {
							try {
								JSONObject json = new JSONObject(data.toString());
								String url = json.getString("url");
								Intent intent = new Intent(CommonsWebActivity.this, ClassStudyActivity.class);
								intent.putExtra("url", url);
								startActivity(intent);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} else {
						Intent intent = new Intent(CommonsWebActivity.this, LoginActivity.class);
						startActivity(intent);
					}
				}

			});
			// Needs "url" and "docId" and does not check login. On mobile without the allow flag,
			// the payload is kept in dataString and confirmed through showAlert with type 2.
			registerHandler("playVideo", new WVJBHandler() {

				@Override
				public void request(Object data, WVJBResponseCallback callback) {

					int netType = CBSApplication.getNetType();
					if (netType == 0) {
						DialogUtils.showNetErrorDialog(CommonsWebActivity.this, 0);
						return;
					}
					if (CBSApplication.getNetType() == 1) {

						if (data != null && !"".equals(data)) {
							try {
								JSONObject json = new JSONObject(data.toString());
								String url = json.getString("url");
								String docId = json.getString("docId");
								Intent intent = new Intent(CommonsWebActivity.this, NewVodPlayerActivity.class);
								intent.putExtra("docId", docId);
								intent.putExtra("playurl", url);
								startActivity(intent);
							} catch (JSONException e) {

								e.printStackTrace();
							}

						}
					}
					else if (CBSApplication.getNetType() == 2) {
						Toast.makeText(CommonsWebActivity.this,"当前为有线网络", Toast.LENGTH_SHORT).show();
					}
					else if (CBSApplication.getNetType() == 3) {
						dataString = String.valueOf(data);
						boolean isAllowMob = getSharedPreferences("setting_sp_name",
								Context.MODE_PRIVATE).getBoolean("setting_sp_isallow_mob", false);
						if (isAllowMob) {
							if (data != null && !"".equals(data)) {
								try {
									JSONObject json = new JSONObject(data.toString());
									String url = json.getString("url");
									String docId = json.getString("docId");
									ToastUtils.ToastMessage(CommonsWebActivity.this, "正在使用非WIFI网络，播放将产生流量");
									Intent intent = new Intent(CommonsWebActivity.this, NewVodPlayerActivity.class);
									intent.putExtra("docId", docId);
									intent.putExtra("playurl", url);
									startActivity(intent);
								} catch (JSONException e) {

									e.printStackTrace();
								}

							}
						} else {
							showAlert("正在使用非WIFI网络，播放将产生流量", dataString, 2);
						}
					}
				}
			});
			registerHandler("login", new WVJBHandler() {

				@Override
				public void request(Object data, WVJBResponseCallback callback) {
					Intent intent = new Intent(CommonsWebActivity.this, LoginActivity.class);
					startActivity(intent);
				}

			});


		}

		/**
		 * A new loading layer is created for every page start, including redirects and in-page
		 * navigations the WebView reports.
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			showProgressDialog();
			mHandler.sendEmptyMessage(PAGE_LODIING_START);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			dismissProgressDialog();
			mHandler.sendEmptyMessage(PAGE_LODIING_FINISH);
			// Runs after the page finishes so its img elements exist when the script looks for
			// them.
			addImageClickListner();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

	}

	public class JavascriptInterface {
		/**
		 * Only methods with this annotation can be called from page script on API 17 and above.
		 */
		@android.webkit.JavascriptInterface
		public void startPhotoActivity(String img) {
			Intent intent=new Intent(CommonsWebActivity.this,PhotoImgActivity.class);
			intent.putExtra("image_url", img);
			startActivity(intent);
		}

	}

	// Each image's onclick passes its resolved src to startPhotoActivity, which opens it in
	// PhotoImgActivity.
	private void addImageClickListner() {
		// 这段js函数的功能就是，遍历所有的img几点，并添加onclick函数，在还是执行的时候调用本地接口传递url过去
		mWebView.loadUrl("javascript:(function(){"
				+ "var objs = document.getElementsByTagName(\"img\"); "
				+ "for(var i=0;i<objs.length;i++)  " + "{"
				+ "    objs[i].onclick=function()  " + "    {  "
				+ "        window.imagelistner.startPhotoActivity(this.src);  "
				+ "    }  " + "}" + "})()");
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Progress is observed only while the screen is started; notifications sent while it is
		// stopped are not received here.
		DownLoadObservable.getInstance().addObserver(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		DownLoadObservable.getInstance().deleteObserver(this);
	}

	/**
	 *   弹出框
	 */
	private void showAlert(String message, final String js, final int type) {
		// Clicking "继续" stores the allow-mobile flag permanently, so later mobile-network requests
		// skip this prompt. Then a logged-in user gets the type 1 epub download or the type 2
		// video playback, and anyone else gets the login screen.
		View view = View.inflate(CBSApplication.getmContext(), R.layout.alert_dialog_jiting, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(CBSApplication.getmContext(),R.style.AlertDialog);
		TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
		tv_message.setText(message);
		TextView tv_confirms = (TextView) view.findViewById(R.id.tv_confirms);
		tv_confirms.setText("继续");
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		tv_cancel.setText("取消");
		tv_confirms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonsWebActivity.this.getSharedPreferences("setting_sp_name",Context.MODE_PRIVATE).
						edit().putBoolean("setting_sp_isallow_mob", true).commit();
				String isLogin = IxvoNiaApplication.getIsLogin();
				if ("1".equals(isLogin)) {
					if (type == 1) {
						downloadepub(js);
					}else if(type == 2){
						try {
							JSONObject json = new JSONObject(js);
							String url = json.getString("url");
							String docId = json.getString("docId");
							ToastUtils.ToastMessage(CommonsWebActivity.this, "正在使用非WIFI网络，播放将产生流量");
							Intent intent = new Intent(CommonsWebActivity.this, NewVodPlayerActivity.class);
							intent.putExtra("docId", docId);
							intent.putExtra("playurl", url);
							startActivity(intent);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}else {
					Intent intent = new Intent(CommonsWebActivity.this, LoginActivity.class);
					startActivity(intent);
				}
				dismissAlert();
			}

		});
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissAlert();
			}
		});
		builder.setView(view);
		dialog = builder.create();
		dialog.show();
		// Applied after show(); the dialog is 65% of the screen width, e.g. 1080 px gives 702 px.
		dialog.getWindow().setLayout((int) (metrics.widthPixels * 0.65),
				LayoutParams.WRAP_CONTENT);
	}

	private void dismissAlert() {
		// Guarded so a second dismiss, from either button, does nothing.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
							 KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK	// 监听返回键
					&& event.getRepeatCount() == 0) {
				return true;
			} else {
				return false; // 默认返回 false
			}
		}

	};
	// Needs the keys url, resourceName, titleImg, booksId and contentId; any missing key throws
	// JSONException and nothing happens. An empty url opens the chapter list for booksId and
	// contentId instead of downloading.
	private void downloadepub(String js) {
		try {
		JSONObject json = new JSONObject(js);
		String url = json.getString("url");
		String resourceName = json.getString("resourceName");
		String titleImg = json.getString("titleImg");
		String booksId = json.getString("booksId");
		String contentId  = json.getString("contentId");
		OpenEpubBookBean openEpubBookBean = new OpenEpubBookBean();
		openEpubBookBean.setUrl(url);
		openEpubBookBean.setResourceName(resourceName);
		openEpubBookBean.setTitleImg(titleImg);
		openEpubBookBean.setBooksId(booksId);
		openEpubBookBean.setContentId(contentId);
		if (IsNonEmptyUtils.isString(openEpubBookBean.getUrl())) {
			// The download id is derived from the URL, so the same book URL always maps to the
			// same saved record.
			downLoadId = FileUtilities.getMd5FileName(openEpubBookBean.getUrl());
			DownLoadBean savedBean = DataBaseUtil.getDownLoadById(this, downLoadId);
			if (savedBean != null) {
				if (savedBean.downloadState == DownloadManager.STATE_DOWNLOADED) {
					downLoadBean = savedBean;
					mHandler.sendEmptyMessage(0x7);
				} else if (savedBean.downloadState == DownloadManager.STATE_DOWNLOADING) {
					rl_loading.setVisibility(View.VISIBLE);
				} else {
					rl_loading.setVisibility(View.VISIBLE);
					// Any other saved state is deleted, then the download is started again from
					// the beginning.
					mDownloadManager.delete(savedBean);
					DownLoadBean bean = new DownLoadBean();
					bean.appName = openEpubBookBean.getResourceName();
					bean.appIcon = openEpubBookBean.getTitleImg();
					bean.url = openEpubBookBean.getUrl();
					bean.id = downLoadId;
					mDownloadManager.down(bean);
				}
			} else {
				rl_loading.setVisibility(View.VISIBLE);
				DownLoadBean bean = new DownLoadBean();
				bean.appName = openEpubBookBean.getResourceName();
				bean.appIcon = openEpubBookBean.getTitleImg();
				bean.url = openEpubBookBean.getUrl();
				bean.id = downLoadId;
				mDownloadManager.down(bean);
			}
		}else{
				Intent intent = new Intent(CommonsWebActivity.this,
						CapterListActivity.class);
				intent.putExtra("bookid", openEpubBookBean.getBooksId());
				intent.putExtra("contentId", openEpubBookBean.getContentId());
				startActivity(intent);
			}
	} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}


	/**
	 * 取路径中最后一个"/"之后的部分作为文件名字
	 */
	private static String getFileName(String path) {
		return path.substring(path.lastIndexOf("/") + 1);
	}

	/**
	 * 获取Meta信息
	 *
	 * @param path
	 */
	private void getMetaInfo(String path) {
		// Opens the epub as a zip, parses its metadata into a Book and adds it to the library. It
		// then looks up the library entry whose file path equals path; if several match, the last
		// one wins. An IOException, for example a file that is not a zip, is only logged and no
		// reader opens.
		try {

			ZipFile zipFile = new ZipFile(path);

			Book parsedBook = new Book(path);
			EpubPullParserUtil.parseOnlyMetaFile(zipFile, parsedBook);
			CBSApplication.getsInstance().getLibraryShadow().addBook(parsedBook);
			MyReadLog.i("Book: title = " + parsedBook.title + ",Path = " + path
					+ ", coverPath = " + parsedBook.coverFile);
			books = CBSApplication.getsInstance().getLibraryShadow().listBook();
			Book book = null;
			if(IsNonEmptyUtils.isList(books)){
				for (int i = 0; i < books.size(); i++) {
					if(books.get(i).getFilePath().equals(path)){
						book = books.get(i);
					}
				}
				Intent intent = new Intent();
				intent.setClass(CommonsWebActivity.this, IxvoNia.class);
				intent.setData(Uri.fromFile(new File(path)));
				intent.putExtra("BOOK", book);
				intent.putExtra("BOOK_PATH", book.getFilePath());
				startActivity(intent);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void postShare(Activity context, ShareBean dataBean) {
		// The popup is filled by initShareParams, then shown anchored to the bottom centre of
		// R.id.root.
		SharePopupWindow sharePopupWindow = new SharePopupWindow(this, 3);
		ShareModel shareModel = new ShareModel();
		shareModel.setImageUrl(dataBean.getIcon());
		shareModel.setUrl(dataBean.getUrl());
		shareModel.setTitle(dataBean.getTitle());
		if (IsNonEmptyUtils.isString(dataBean.getContent())) {
			shareModel.setText(dataBean.getContent());
		} else {
			// Falls back to a fixed label when the page sent empty share text.
			shareModel.setText("医药学堂");
		}
		sharePopupWindow.initShareParams(shareModel);
		sharePopupWindow.showShareWindow();

		// showAtLocation(View parent, int gravity, int x, int y)
		sharePopupWindow.showAtLocation(findViewById(R.id.root),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

	}

	// Non-null only while a loading layer is showing: set in showProgressDialog and cleared in
	// dismissProgressDialog.
	private ProgressDialogHandler mProgressDialogHandler;

	/**
	 * 弹出加载层
	 */
	private void showProgressDialog() {
		// Message 1 asks ProgressDialogHandler to show the layer and message 2 to remove it.
		mProgressDialogHandler = new ProgressDialogHandler(this, this, true, true);
		if (mProgressDialogHandler != null) {
			mProgressDialogHandler.obtainMessage(1).sendToTarget();
		}
	}

	/**
	 * 取消加载层
	 */
	private void dismissProgressDialog() {
		if (mProgressDialogHandler != null) {
			mProgressDialogHandler.obtainMessage(2)
					.sendToTarget();
			// Reset to null so a second page-finished callback does not send a second dismiss.
			mProgressDialogHandler = null;
		}
	}

	/**
	 * 加载层的点击监听
	 */
	@Override
	public void onCancelProgress() {

	}

	// 处理权限的问题
	private static final int REQUEST_EXTERNAL_STORAGE = 1;
	// Both storage permissions are requested together with code REQUEST_EXTERNAL_STORAGE (1).
	private static String[] PERMISSIONS_STORAGE = { "android.permission.READ_EXTERNAL_STORAGE",
			"android.permission.WRITE_EXTERNAL_STORAGE" };

	// Checks only the write permission; if that is not granted, it requests both read and write.
	public static void verifyStoragePermissions(Activity activity) {

		// Check if we have write permission
		int permission = ActivityCompat.checkSelfPermission(activity,
				"android.permission.WRITE_EXTERNAL_STORAGE");

		if (permission != PackageManager.PERMISSION_GRANTED) {
			// We don't have permission so prompt the user
			ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE,
					REQUEST_EXTERNAL_STORAGE);
		}
	}

	@Override
	public void onBackPressed() {
		// Back first steps through the WebView's history and closes the screen only when there is
		// no earlier page.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
			return;
		}
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-registers this screen as current after returning from another one, so showAlert
		// builds its dialog on this activity.
		CBSApplication.setmContext(CommonsWebActivity.this);
	}

	@Override
	protected void onDestroy() {
		// The WebView is cleared and destroyed before the activity's own teardown.
		mWebView.clearCache(true);
		mWebView.clearHistory();
		mWebView.destroy();
		// 只删除本页面开始而未完成的下载，别的页面的下载也会通知到这里
		if (downLoadBean != null && downLoadBean.downloadState != DownloadManager.STATE_DOWNLOADED && downLoadBean.id.equals(downLoadId)) {
			mDownloadManager.delete(downLoadBean);
		}
		super.onDestroy();
	}



}

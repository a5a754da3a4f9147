/*
 * Shows a chapter web page in a WebView that initView configures with JavaScript, a login cookie,
 * storage and cache settings, a JS bridge client and a photo-viewing interface. Page scripts reach
 * native code through the handlers registered in MyWebViewClient, which lead to login, a text
 * chapter screen or a network-error dialog, and through JavascriptInterface. The alert from
 * showAlert reads dataString as JSON and either opens the EPUB loading screen through downloadepub
 * or opens the chapter list. getMetaInfo adds an EPUB file to the library and opens it in the
 * reader. mHandler updates the title and the download-progress views on the UI thread.
 */
package com.garvavia.cbs.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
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
import com.ixleria.android.ixvonia.IxvoNiaApplication;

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

public class ChapterWebActivity extends BaseActivity implements ProgressCancelListener{

    WebView mWebView ;
    private Dialog dialog;
    private DisplayMetrics metrics;
    private boolean isExit;
    /**
     * JSON text read by the continue button in showAlert, which expects it to hold "url" and, when
     * that is empty, "booksId" and "contentId".
     */
    String dataString;
    private List<Book> books;
    Book bookInfo;
    private boolean ISFrist;
    /**
     * Download tasks keyed by a string.
     */
    Map<String, DownloadServices.DownloadEpubTask> threadcache =  new HashMap<String, DownloadServices.DownloadEpubTask>();
    private static final int PAGE_LODIING_START = 1;
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static final int PAGE_LODIING_FINISH = 2;
    private ProgressDialogHandler mProgressDialogHandler;
    private RelativeLayout rl_loading;
    private boolean isCompelete;
    private long mTotalSize;
    private int mPercent;
    private TextView tv_prograss;
    private ProgressBar pb_loading;
    private TextView tv_totalsize;
    /**
     * Runs on the thread that created the activity, so it may touch views. Codes 1 and 2 switch
     * the title between a loading text and the page's own title. Code 6 copies mPercent and
     * mTotalSize into the progress views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case PAGE_LODIING_START:
                    title.setText("奋力加载中...");
                    break;
                case PAGE_LODIING_FINISH:
                    String mWebViewTitle = mWebView.getTitle();
                    title.setText(mWebViewTitle);
                    break;
                case 6:
                    pb_loading.setProgress(mPercent);
                    tv_prograss.setText(mPercent+"%");
                    // Integer division truncates the size to whole megabytes: 5,767,168 bytes
                    // gives 5632, then 5, shown as "5M".
                    tv_totalsize.setText((int)(mTotalSize / 1024 / 1024) + "M");
                    break;
            }
        }
    };
    TextView title;
    private String TAG="download";
    private SharedPreferences sp;
    /**
     * When attached to a dialog, this consumes only the first back-key event (repeat count 0), so
     * back cannot dismiss the dialog. Repeated events return false and pass on.
     */
    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                return true;//拦截事件
            }
            return false;
        }
    };
    private String loadUrl;
    private ImageView img_canncel;

    @SuppressLint("NewApi")
    @Override
    public void initView() {
        // The page opens without the soft keyboard showing.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        CBSApplication.setmContext(this);
        metrics = new DisplayMetrics();
        // The screen size is captured here because showAlert sizes its dialog from
        // metrics.widthPixels.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        sp = getSharedPreferences("epub_sp_load", Context.MODE_PRIVATE);
        title = (TextView)this.findViewById(R.id.tv_commons_title);
        mWebView = (WebView)this.findViewById(R.id.iv_webview);
          findViewById(R.id.iv_mynews_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        // Giving the overlay a click listener makes it clickable, so taps on it are absorbed and
        // do not reach the WebView beneath.
        rl_loading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.print("dianji");
            }
        });
        findViewById(R.id.img_canncel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This only hides the progress overlay. Nothing shown here stops the work it
                // reports on.
                rl_loading.setVisibility(View.GONE);
            }
        });
        pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
        tv_prograss = (TextView) findViewById(R.id.tv_prograss);
        tv_totalsize = (TextView) findViewById(R.id.tv_totalsize);


        Intent intent = getIntent();
        String url = intent.getStringExtra("url");

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

                return super.onJsAlert(view, url, message, result);
            }
        });

        MyWebViewClient myWebViewClient = new MyWebViewClient(mWebView);
        myWebViewClient.enableLogging();
        mWebView.setWebViewClient(myWebViewClient);

        // If no token is stored, the default null is concatenated and the cookie becomes the
        // literal "uid=null".
        String myCookie = "uid=" + getSharedPreferences("LOGIN", Context.MODE_PRIVATE).getString("login_user_token",null);
        // The cookie is set before loadUrl, so the first request already carries it.
        // CookieSyncManager.sync pushes it to storage on platform versions that still need
        // explicit syncing.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(".site-one.example",myCookie);
        cookieManager.setCookie(".site-two.example",myCookie);
        CookieSyncManager.getInstance().sync();

        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebView.getSettings().setUseWideViewPort(true);
        // No HTTP cache is used, so each load and each reload in onResume fetches the page from
        // the network.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); //设置 缓存模式
        // 开启 DOM storage API 功能
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        //开启 Application Caches 功能
        mWebView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024); // 设置缓冲大小，我设的是8M
        String cacheDirPath = this.getApplicationContext().getCacheDir().getAbsolutePath();
        mWebView.getSettings().setAppCachePath(cacheDirPath); //设置缓存路径
        String ua = mWebView.getSettings().getUserAgentString();
        // The fixed marker is appended to the default agent string so the server can recognise
        // requests from this app.
        mWebView.getSettings().setUserAgentString(ua+"APPCLIENT.EXAMPLE");

        //开启database storage API功能
        mWebView.getSettings().setDatabasePath("/data/data/" + mWebView.getContext().getPackageName() + "/databases/");

        mWebView.getSettings().setAllowFileAccess(true);  ///设置允许访问文件数据 设置是否允许WebView使用File协议
        mWebView.getSettings().setBlockNetworkImage(false); //阻止网络图片的下载,默认为false
        mWebView.getSettings().setBuiltInZoomControls(false);   ///设置内置的缩放控件,默认为false
        mWebView.getSettings().setLoadWithOverviewMode(true);  ///设置此属性，缩放至屏幕的大小
        // Returning true consumes long presses, which suppresses the WebView's default
        // text-selection and context-menu handling.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        Log.e("url==========",url);
        mWebView.loadUrl(url);
        // Page scripts call startPhotoActivity under the global name "commonsWebActivity".
        mWebView.addJavascriptInterface(new JavascriptInterface(), "commonsWebActivity");
        mWebView.getSettings().setSupportZoom(true);
        // Downloads that the page triggers go to MyDownloadStart instead of being handled inside
        // the WebView.
        mWebView.setDownloadListener(new MyDownloadStart());
        //获取存储卡的写入权限
        verifyStoragePermissions(this);

    }

    /**
     * Stores one boolean under "iscompelete" in a preferences file named by the caller, so each
     * name keeps its own flag. commit() writes synchronously.
     */
    public void putString(String name,boolean isCompelete) {
        SharedPreferences sp = getSharedPreferences(name, Context.MODE_PRIVATE);
        sp.edit().putBoolean("iscompelete",isCompelete).commit();
    }

    /**
     * Returns the flag from the file called name, or isDown when the flag was never written.
     */
    public boolean getString(String name ,boolean isDown) {
        SharedPreferences sp = getSharedPreferences(name, Context.MODE_PRIVATE);
        return sp.getBoolean("iscompelete",isDown);
    }

    /**
     * Returns the text between the last '/' and the last '.': "/sdcard/books/abc.epub" gives
     * "abc". A missing '/' gives start -1, so the name starts at index 0. A '.' missing or placed
     * before the last '/' makes substring throw.
     */
    public  String getPathName(String absolutePath) {

        int start = absolutePath.lastIndexOf("/");
        int end = absolutePath.lastIndexOf(".");
        return absolutePath.substring(start + 1, end);

    }

    /**
     * The dialog is inflated from CBSApplication's current context, which initView and onResume
     * set to this activity. It is kept in the dialog field so dismissAlert can close it.
     */
    private void showAlert(final String msg) {
        View view = View.inflate(CBSApplication.getmContext(), R.layout.alert_dialog_jiting, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(CBSApplication.getmContext(), R.style.AlertDialog);
        TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
        tv_message.setText(msg);
        TextView tv_confirms = (TextView) view.findViewById(R.id.tv_confirms);
        tv_confirms.setText("继续");
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_cancel.setText("取消");
        tv_confirms.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //继续联网下载数据
                //允许低流量下载
                getSharedPreferences("setting_sp_name",
                        Context.MODE_PRIVATE).edit()
                        .putBoolean("setting_sp_isallow_mob", true)
                        .commit();
                // Only the value "1" counts as logged in. Any other value sends the user to
                // LoginActivity instead.
                if ("1".equals(IxvoNiaApplication.getIsLogin())) {
                    System.out.print("");
                    try {
                        // A JSONException from parsing or from a missing key is printed and
                        // swallowed. The dialog is still dismissed afterwards and nothing is
                        // started.
                        JSONObject jsonObject = new JSONObject(dataString.toString());
                        String  urlcontent = jsonObject.getString("url");
                        // A non-empty "url" takes priority. Only when it is empty are "booksId"
                        // and "contentId" read to open the chapter list.
                        if (IsNonEmptyUtils.isString(urlcontent)) {

                            downloadepub(urlcontent);

                        } else {
                            String booksId = jsonObject.getString("booksId");
                            String contentId = jsonObject.getString("contentId");
                            Intent intent = new Intent(ChapterWebActivity.this, CapterListActivity.class);
                            intent.putExtra("bookid",booksId);
                            intent.putExtra("contentId",contentId);
                            startActivity(intent);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Intent intent = new Intent(ChapterWebActivity.this,LoginActivity.class);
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

        // 设置提示框的内容
        builder.setView(view);
        dialog = builder.create();
        // 显示提示框
        dialog.show();
        // The layout is set after show(), because the dialog window is sized once it exists. With
        // 1080 px width the dialog is 702 px wide.
        dialog.getWindow().setLayout((int) (metrics.widthPixels * 0.65),
                WindowManager.LayoutParams.WRAP_CONTENT);

    }

    /**
     * 关闭提示框
     */
    private void dismissAlert() {
        // Setting the field to null makes a second call do nothing and lets showAlert create a new
        // dialog next time.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
    /**
     * Remembers the URL in loadUrl and passes the file name taken from the URL's last segment to
     * LoadingEpubActivity.
     */
    private void downloadepub(String url) {
        loadUrl = url;
        Intent intent = new Intent(ChapterWebActivity.this, LoadingEpubActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("filename", getFileName(url));
        startActivity(intent);
    }

    /**
     * 获取文件名称
     */
    private static String getFileName(String url) {
        // Keeps the text after the last '/': "a/b/book1.epub" gives "book1.epub". With no '/' the
        // index is -1 + 1 = 0, so the whole string is returned.
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        return fileName;
    }

    /**
     * Reads only the EPUB's metadata into a new Book, adds it to the library, then lists the
     * library again to find the entry whose file path equals targetFile.
     */
    private void getMetaInfo(String targetFile) {
        try {


            ZipFile file = new ZipFile(targetFile);
            Book book = new Book(targetFile);
            EpubPullParserUtil.parseOnlyMetaFile(file, book);

            CBSApplication.getsInstance().getLibraryShadow()
                    .addBook(book);
            MyReadLog.i("Book: title = " + book.title
                    + ",Path = " + targetFile + ", coverPath = " + book.coverFile);


            books = CBSApplication.getsInstance().getLibraryShadow()
                    .listBook();
            Book foundBook = null;
            // An empty library list opens nothing. A failure to open the zip is printed, and the
            // reader is not started.
            if (IsNonEmptyUtils.isList(books)) {
                for (int i = 0; i < books.size(); i++) {
                    // The loop does not break, so if several entries share the path, the last one
                    // wins.
                    if (books.get(i).getFilePath().equals(targetFile)) {
                        foundBook = books.get(i);
                    }

                }
                // The reader gets the file both as a file URI and as the BOOK object with its path
                // under BOOK_PATH.
                Intent intent = new Intent();
                intent.setClass(ChapterWebActivity.this, IxvoNia.class);
                intent.setData(Uri.fromFile(new File(targetFile)));
                intent.putExtra("BOOK", foundBook);
                intent.putExtra("BOOK_PATH", foundBook.getFilePath());
                startActivity(intent);
            }

        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 分享
     */
    private void postShare(Activity context,ShareBean shareBean){
        // Copies the bean's icon, URL, title and content into a ShareModel, then shows the share
        // popup anchored at the bottom centre of the root view.
        SharePopupWindow menuWindow = new SharePopupWindow(this, 3);
        ShareModel model = new ShareModel();
        model.setImageUrl(shareBean.getIcon());
        model.setUrl(shareBean.getUrl());
        model.setTitle(shareBean.getTitle());
        model.setText(shareBean.getContent());
        menuWindow.initShareParams(model);
        menuWindow.showShareWindow();
        menuWindow.showAtLocation(findViewById(R.id.root), Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    /**
     * Each call builds a new ProgressDialogHandler with this activity as its cancel listener, then
     * posts message 1 to it.
     */
    private void showProgressDialog() {
        mProgressDialogHandler = new ProgressDialogHandler(this, this,
                true, true);
        if (mProgressDialogHandler != null) {
            mProgressDialogHandler.obtainMessage(1)
                    .sendToTarget();
        }
    }

    private void dismissProgressDialog() {
        if (mProgressDialogHandler != null) {
            // Posts message 2, then drops the handler, so a later dismiss does nothing until
            // showProgressDialog runs again.
            mProgressDialogHandler.obtainMessage(2)
                    .sendToTarget();
            mProgressDialogHandler = null;
        }
    }
    @Override
    public void onCancelProgress() {

    }

    private static String[] PERMISSIONS_STORAGE = {"android.permission.READ_EXTERNAL_STORAGE","android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Only write permission is checked, but both read and write are requested together under
     * request code 1.
     */
    public static void verifyStoragePermissions(Activity activity) {
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            //没有写的权限，去申请写的权限，会弹出对话框
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE,REQUEST_EXTERNAL_STORAGE);
        }
    }


    /**
     * Every download URL is handed to an ACTION_VIEW intent, so another app such as a browser
     * performs the download. The MIME type and length are ignored.
     */
    class MyDownloadStart implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }


    }

    /**
     * Connects page JavaScript to native handlers through WVJBWebViewClient. The handler passed to
     * super answers messages that have no handler name, and registerHandler adds named ones.
     */
    class MyWebViewClient extends WVJBWebViewClient {

        public MyWebViewClient(WebView webView) {
            super(webView,new WVJBWebViewClient.WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    Toast.makeText(ChapterWebActivity.this, "ObjC Received message from JS:" + data, Toast.LENGTH_LONG).show();
                    callback.callback("Response for message from ObjC!");
                }
            }, ChapterWebActivity.this);

            enableLogging();
            // A demo handler: it toasts the data it receives and replies with a fixed string.
            registerHandler("testObjcCallback", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    Toast.makeText(ChapterWebActivity.this, "testObjcCallback called:" + data, Toast.LENGTH_LONG).show();
                    callback.callback("Response from testObjcCallback!");
                }
            });

            // The page sends JSON with a "url" here to open that chapter as text. It needs a
            // network and a logged-in user.
            registerHandler("locationNoSwiper", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    System.out.println("locationNoSwiper====="+CBSApplication.getNetType());
                    // A network type of 0 shows the network-error dialog, and nothing else
                    // happens.
                    if(CBSApplication.getNetType()==0){
                        DialogUtils.showNetErrorDialog(ChapterWebActivity.this,0);
                    }else{
                        if ("1".equals(IxvoNiaApplication.getIsLogin())) {
                            // When logged in, null or empty data is ignored silently. Bad JSON or
                            // a missing "url" key is printed and no screen opens.
                            if(data!=null&&!data.toString().equals("")){
                                try {
                                    JSONObject jsonObject = new JSONObject(data.toString());
                                    String urlString =  jsonObject.getString("url");
                                    Intent intent = new Intent(ChapterWebActivity.this, ChapterWebTextActivity.class);
                                    intent.putExtra("url", urlString);
                                    startActivity(intent);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            Intent intent = new Intent(ChapterWebActivity.this,LoginActivity.class);
                            startActivity(intent);

                        }
                    }

                }
            });

            // Both this send and the callHandler below run in the constructor, before initView
            // calls loadUrl, so no page exists yet when they are issued.
            send("A string sent from ObjC before Webview has loaded.", new WVJBResponseCallback() {
                @Override
                public void callback(Object data) {
                    Toast.makeText(ChapterWebActivity.this, "ObjC got response! :" + data, Toast.LENGTH_LONG).show();
                }
            });

            try {
                callHandler("testJavascriptHandler", new JSONObject("{\"foo\":\"before ready\" }"), new WVJBResponseCallback() {
                    @Override
                    public void callback(Object responseData) {
                        Toast.makeText(ChapterWebActivity.this, "ObjC call testJavascriptHandler got response! :" + responseData, Toast.LENGTH_LONG).show();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

    }


    public class JavascriptInterface {

        /**
         * Without this annotation the method is not visible to JavaScript on API 17 and later.
         */
        @android.webkit.JavascriptInterface
        public void startPhotoActivity(String mImgUrl) {

            Intent intent = new Intent(ChapterWebActivity.this, PhotoImgActivity.class);
            intent.putExtra("image_url", mImgUrl);
            startActivity(intent);


        }

    }


    /**
     * Re-registers the context that showAlert relies on. It reloads the page each time the
     * activity returns to the foreground, including the first resume after initView.
     */
    @Override
    protected void onResume() {
        super.onResume();
        CBSApplication.setmContext(this);
        if (mWebView != null) {
            mWebView.reload();

        }


    }

    @Override
    public void onBackPressed() {
        // 网页可以后退时先后退，否则关闭页面
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onDestroy() {
        // 主框架的销毁WebView
        mWebView.clearCache(true);
        mWebView.clearHistory();
        mWebView.destroy();

        super.onDestroy();
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_commons_web;
    }
}

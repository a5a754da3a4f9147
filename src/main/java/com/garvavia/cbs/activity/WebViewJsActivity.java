/*
 * Shows one resource file, identified by the attachmentId extra, in a WebView that has a
 * pull-to-refresh wrapper and a JavaScript bridge. initView configures the WebView, sets a "uid"
 * cookie from the saved login token, installs MyWebViewClient and then requests the file record.
 * When the record parses, message 3 builds a page: file type "1" becomes an img tag pointing at
 * the files host plus filePath, and any other type becomes a page that runs an external document
 * reader with the docId. A missing record or a failed request posts message 4, which shows a
 * failure toast. MyWebViewClient drives the refresh spinner and the title through messages 1 and
 * 2, and its named bridge handlers can open other screens or finish this one.
 */
package com.garvavia.cbs.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garvavia.cbs.CBSApplication;
import com.garvavia.cbs.R;
import com.garvavia.cbs.base.BaseActivity;
import com.garvavia.cbs.bean.QcResourceFileBean;
import com.garvavia.cbs.jsBridge.WVJBWebViewClient;
import com.garvavia.cbs.net.HttpMethods;
import com.garvavia.cbs.utils.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;

public class WebViewJsActivity extends BaseActivity {

    WebView mWebView;
    TextView title;
    /**
     * Comes from the intent. The "location" bridge handler starts a new instance of this activity
     * with a page-supplied url in this same extra.
     */
    private String attachmentId;
    private QcResourceFileBean qcResourceFileBean;
    private SwipeRefreshLayout swipeLayout;

    /**
     * Codes 1 and 2 are sent on page start and page finish. Codes 3 and 4 are sent from the
     * request callback.
     */
    private static final int PAGE_LODIING_START = 1;
    private static final int PAGE_LODIING_FINISH = 2;
    /**
     * Overriding dispatchMessage instead of handleMessage means a Runnable posted to this handler
     * would not run, so only what-coded messages should be sent.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case PAGE_LODIING_START:
                    title.setText("奋力加载中...");
                    break;
                case PAGE_LODIING_FINISH:
                    String mTitle = mWebView.getTitle();
                    title.setText(mTitle);
                    break;
                case 3:
                    // Runs only after onSuccess has set qcResourceFileBean to a non-null value.
                    String docId = qcResourceFileBean.getDocId();
                    if("1".equals(qcResourceFileBean.getFileType())){
                        // For file type "1", the shown URL is the files host (the "cbs.files"
                        // system property, or its default) followed by filePath.
                        String fileUrl = System.getProperty("cbs.files", "http://files.docsite.example")+qcResourceFileBean.getFilePath();
                        jsString(fileUrl,qcResourceFileBean.getFileType());
                    }else{
                        jsString(docId,qcResourceFileBean.getFileType());
                    }
                    // When the generated page finishes loading, PAGE_LODIING_FINISH replaces this
                    // text with the WebView's page title.
                    title.setText(qcResourceFileBean.getName());
                    break;
                case 4:
                    ToastUtils.ToastMessage(WebViewJsActivity.this, "打开文档失败");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_webjs;
    }

    @Override
    public void initView() {
        CBSApplication.setmContext(this);
        attachmentId = getIntent().getStringExtra("attachmentId");
        System.out.println("attachmentId======="+attachmentId);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        // Pull-to-refresh reloads the current page, and onPageFinished turns the spinner off
        // again.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mWebView.reload();
            }
        });

        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.holo_blue_bright),
                getResources().getColor(R.color.holo_green_light),
                getResources().getColor(R.color.holo_orange_light),
                getResources().getColor(R.color.holo_red_light));

        title = (TextView) findViewById(R.id.tv_commons_title);
        mWebView = (WebView) findViewById(R.id.iv_webview);
        findViewById(R.id.iv_mynews_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // JavaScript is needed both by the reader script that jsString builds and by the bridge.
        mWebView.getSettings().setJavaScriptEnabled(true);// 设置使用够执行JS脚本
        SharedPreferences preferences = getSharedPreferences("LOGIN",
                Context.MODE_PRIVATE);
        final String token = preferences.getString("login_user_token", null);
        String cookie = "uid=" + token;
        // CookieSyncManager.createInstance must come before getInstance, or getInstance throws.
        // sync then flushes the "uid=<token>" cookie for the domain.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(".coursesite.example", cookie);
        CookieSyncManager.getInstance().sync();
        // Pages bypass the HTTP cache, while the app cache is separately capped at 8 * 1024 * 1024
        // = 8388608 bytes in the app's cache directory.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        //需要开启DOM储存模式
        mWebView.getSettings().setDomStorageEnabled(true);
        //需要开启应用缓存模式 默认false
        mWebView.getSettings().setAppCacheEnabled(true);
        //设置应用缓存的大小
        mWebView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        //设置应用缓存的路径
        String cacheDirPath = getApplicationContext().getCacheDir().getAbsolutePath();
        mWebView.getSettings().setAppCachePath(cacheDirPath);
        //需要设置数据库目录
        mWebView.getSettings().setDatabasePath("/data/data/" +
                mWebView.getContext().getPackageName() + "/databases/");
        //允许访问文件
        mWebView.getSettings().setAllowFileAccess(true);



        // Alerts fall through to the default handling, so page alert() calls behave normally.
        mWebView.setWebChromeClient(new WebChromeClient() {
            //js中的弹出框
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
        //注入js
        mWebView.addJavascriptInterface(new JavascriptInterface(), "mainActivity");
        // MyWebViewClient registers its bridge handlers in its constructor, so they are ready
        // before the first load.
        mWebView.setWebViewClient(new MyWebViewClient(mWebView));
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        // Consuming the long press suppresses the WebView's default long-press handling.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        // The request URL is HttpMethods.RESOURCEFILE followed directly by attachmentId, and code
        // 1 selects the parsing branch.
        String url = HttpMethods.RESOURCEFILE+attachmentId;
        XutilsGet("文稿详情", url, 1);

    }

    /**
     * Builds and loads a full HTML page. For type "1", path is placed unquoted as an img src that
     * is 600 px wide. For other types, path is written into the reader script's docId option
     * inside single quotes.
     */
    private void jsString(String path,String type){
        String readerHtml = "<div id=\"reader\"></div>\n" +
                "<script src=\"http://static.bcedocument.com/reader/v2/doc_reader_v2.js\"></script>\n" +
                "<script>\n" +
                "(function () {\n" +
                "    var option = {\n" +
                "        docId: \'"+path+"\',\n" +
                "        token: 'TOKEN',\n" +       // 文档服务的token，协商使用
                "        host: 'BCEDOC',\n" +       // 文档存放的bucket，更换为你实际使用bucket一致
                "        serverHost: 'http://doc.bj.baidubce.com',\n" +
                "        width: 600, \n" +            // 页面宽度
                "        zoom: false,\n" +           //  是否支持缩放
                "        zoomStepWidth:200,\n" +
                "        pn: 1, \n" +                  // 默认第一页
                "        ready: function (handler) {  \n" +  // 页面渲染初始化完成，可以被控制，静止事件
                "            handler.setFontSize(1);\n" +
                "            handler.setBackgroundColor('#000');\n" +
                "            handler.setFontColor('#fff');\n" +
                "        },\n" +
                "        flip: function (data) { \n" +         //  页面变化
                "            console.log(data.pn);\n" +
                "        },\n" +
                "        fontSize:'big',\n" +
                "        toolbarConf: {\n" +
                "                page: true,\n" +        //  重置状态
                "                pagenum: true,\n" +
                "                full: false,\n" +            // 全屏按钮
                "                copy: true,\n" +             // 复制文字
                "                position: 'center',\n" +  // 相对容器的位置
                "        } \n" +
                "    };\n" +
                "    new Document('reader', option);\n" +
                "})();\n" +
                "</script>";

        String html = "";
        if("1".equals(type)){
            html = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\"  " +
                    "\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">" +
                    "<html xmlns=\"http://www.w3.org/1999/xhtml\" >" +
                    "<head>" +
                    "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />" +
                    "<title></title>" +
                    "</head>" +
                    "<body>" +
                    "<img src="+path+" width=\"600\" " +
                    " />" +
                    "</body>" +
                    "</html>";
        }else{
            html = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\"  " +
                    "\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">" +
                    "<html xmlns=\"http://www.w3.org/1999/xhtml\" >" +
                    "<head>" +
                    "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />" +
                    "<title></title>" +
                    "</head>" +
                    "<body>" +readerHtml+
                    "</body>" +
                    "</html>";
        }
            // The base URL is null, so the img src and the reader script load only through their
            // absolute URLs.
            mWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);

    }

    public class JavascriptInterface {

        @android.webkit.JavascriptInterface
        public void startPhotoActivity(String imgsrc) {
            Intent intent = new Intent(WebViewJsActivity.this, PhotoImgActivity.class);
            intent.putExtra("image_url", imgsrc);
            startActivity(intent);
        }

    }


    /**
     * The handler passed to the superclass replies to each request it receives with a fixed text
     * through the callback. The handlers registered by name below answer specific bridge messages.
     */
    class MyWebViewClient extends WVJBWebViewClient {


        public MyWebViewClient(WebView webView) {
            super(webView, new WVJBWebViewClient.WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {

                    callback.callback("Response for message from ObjC!");
                }
            }, WebViewJsActivity.this );
            enableLogging();
            // Expects JSON with a "url" field and opens another WebViewJsActivity that uses that
            // value as its attachmentId. Null or empty data is ignored, and malformed JSON is only
            // logged.
            registerHandler("location", new WVJBWebViewClient.WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    if (data != null && !data.toString().equals("")) {
                        try {
                            org.json.JSONObject json = new org.json.JSONObject(data.toString());
                            String path = json.getString("url");
                            Intent intent = new Intent(WebViewJsActivity.this, WebViewJsActivity.class);
                            intent.putExtra("attachmentId", path);
                            startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            // Any non-empty data closes this screen.
            registerHandler("back", new WVJBWebViewClient.WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    if (data != null && !data.toString().equals("")) {
                        finish();
                    }
                }
            });
            registerHandler("share", new WVJBWebViewClient.WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    if (data != null) {
                        if ("".equals(data)){

                        }
                    }
                }
            });
            registerHandler("readBook", new WVJBWebViewClient.WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    if (data != null) {
                        if ("".equals(data)){
                        }
                    }
                }
            });
            // Expects JSON with a "url" field and opens ClassStudyActivity with that value in the
            // "url" extra. Malformed JSON is only logged.
            registerHandler("courseChapters", new WVJBWebViewClient.WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    if (data != null && !"".equals(data)) {
                        try {
                            org.json.JSONObject json = new org.json.JSONObject(data.toString());
                            String path = json.getString("url");
                            Intent intent = new Intent(WebViewJsActivity.this, ClassStudyActivity.class);
                            intent.putExtra("url", path);
                            startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

        }

        /**
         * The spinner and the loading title are shown for every page start, including reloads from
         * pull-to-refresh.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            swipeLayout.setRefreshing(true);
            mHandler.sendEmptyMessage(PAGE_LODIING_START);

        }

        /**
         * Stops the spinner and asks the handler to show the loaded page's title.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            swipeLayout.setRefreshing(false);
            mHandler.sendEmptyMessage(PAGE_LODIING_FINISH);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // URL routing is left entirely to WVJBWebViewClient.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    @Override
    public void onBackPressed() {

        // Steps back through WebView history before leaving the activity.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // 清除缓存
        mWebView.clearCache(true);
        // 清除历史记录
        mWebView.clearHistory();
        // 销毁
        mWebView.destroy();
        super.onDestroy();
    }

    protected void onResume() {
        super.onResume();
        // Registers this activity with CBSApplication again whenever it returns to the foreground,
        // as initView does.
        CBSApplication.setmContext(this);
    }


    /*****
     * get调用
     *
     * @param tag     日志标记
     * @param url     请求接口
     * @param code    请求类型
     * */
    private void XutilsGet(final String tag, String url, final int code) {
        // The GET goes out without custom headers, with a cache expiry of 0 and a 20000 ms
        // timeout.
        System.out.print("==========================requestUrl" + tag + "=======>>" + url);
        RequestParams params = new RequestParams();
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.configTimeout(20000);
        httpUtils.send(HttpRequest.HttpMethod.GET,
                url,
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        System.out.print("==========================onLoading" + tag + "=======>>" + total + "==" + current + "==" + isUploading);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        final String result = responseInfo.result.toString();
                        System.out.print("==========================onSuccess" + tag + "=======>>" + result);
                        if (code == 1) {
                            JSONObject response = JSON.parseObject(result);
                            // The reply's "body" field is a JSON string that is parsed again. Its
                            // "qcResourceFile" field is then parsed into the bean.
                            String body = response.getString("body");
                            JSONObject object = JSON.parseObject(body);
                            // If "body" parses to null, the bean is left null and message 4 is
                            // sent below.
                            qcResourceFileBean = object == null ? null : JSON.parseObject(object.getString("qcResourceFile"), QcResourceFileBean.class);
                            if (qcResourceFileBean != null) {
                                mHandler.sendEmptyMessage(3);
                            } else{
                                mHandler.sendEmptyMessage(4);
                            }
                        }

                    }


                    @Override
                    public void onStart() {
                        System.out.print("==========================onStart" + tag);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        System.out.print("==========================onFailure" + tag + "=======>>" + error + "==" + msg);
                        // A network failure shows the same toast as a missing record.
                        mHandler.sendEmptyMessage(4);
                    }
                });
    }
}

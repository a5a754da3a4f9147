/*
 * Shows one book chapter in a WebView, fetched from the server by chapter id, and replaces it with
 * a neighbouring chapter after a horizontal swipe. initData opens a progress dialog and sends a
 * GET through XutilsGet. On status 1000 or 1005 the parsed body is stored in bookDetailsBean and
 * message 1 is posted to mHandler, which renders the text with initAdapterWebView or requests a
 * neighbour chapter when the text is empty. Rendering rewrites image sources, cleans the markup
 * with Jsoup and sizes images; after the page loads, a script from the js.txt asset runs and can
 * call back into JavascriptInterface. dispatchTouchEvent measures each gesture and sets isNext
 * before it requests a chapter.
 */
package com.garvavia.cbs.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garvavia.cbs.CBSApplication;
import com.garvavia.cbs.R;
import com.garvavia.cbs.base.BaseActivity;
import com.garvavia.cbs.bean.BookDetailsBean;
import com.garvavia.cbs.html.HtmlUtils;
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

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Whitelist;
import org.jsoup.select.Elements;

/**
 * 章节内容
 */
public class ReadBookActivity extends BaseActivity implements ProgressCancelListener {

    /**
     * Holds the single WebView; each render removes the old WebView and adds a newly built one.
     */
    private RelativeLayout ll_webview;
    /**
     * bookId and contentId come from the intent and stay fixed for the activity; only the chapter
     * id passed to initData changes between requests.
     */
    private String bookId;
    private TextView tv_title;
    private
    TextView textview;
    private String contentId;
    /**
     * Chapter id from the intent, used only for the first request made in initView.
     */
    private String capterId;
    private WebView wb_content;
    /**
     * 进度圈
     */
    private ProgressDialogHandler mProgressDialogHandler;
    /**
     * Response of the latest parsed request; the handler, both renderers and the swipe logic read
     * the chapter name and the neighbour ids next and last from it.
     */
    private BookDetailsBean bookDetailsBean;
    /**
     * Set by dispatchTouchEvent before each swipe request and read by mHandler when a returned
     * chapter has no text.
     */
    private boolean isNext = true;
    /**
     * Message 1 means a chapter was parsed. A chapter with empty text is skipped by loading the
     * next or previous one, following isNext, so a run of empty chapters is passed over in the
     * swipe direction (forward on opening). The chain stops when the neighbour id is empty.
     */
    private  Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (bookDetailsBean != null) {
                        // The dialog is closed before a possible skip; the following initData
                        // opens a new one.
                        dismissProgressDialog();
                        if(bookDetailsBean.getQcBooksInfo() != null) {
                            if(IsNonEmptyUtils.isString(bookDetailsBean.getQcBooksInfo().getText()))
                            initAdapterWebView(bookDetailsBean.getQcBooksInfo().getText());
                            else{
                                if(isNext){
                                    if(IsNonEmptyUtils.isString(bookDetailsBean.getNext()))
                                    initData(bookDetailsBean.getNext());
                                }else{
                                    if(IsNonEmptyUtils.isString(bookDetailsBean.getLast()))
                                    initData(bookDetailsBean.getLast());
                                }

                            }
                        }else{
                            // A response without QcBooksInfo is handled the same way as one whose
                            // text is empty.
                            if(isNext){
                                if(IsNonEmptyUtils.isString(bookDetailsBean.getNext()))
                                initData(bookDetailsBean.getNext());
                            }else{
                                if(IsNonEmptyUtils.isString(bookDetailsBean.getLast()))
                                initData(bookDetailsBean.getLast());
                            }

                        }

                    }
                    break;
            }
        }

    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_readbook;
    }

    @Override
    public void initView() {
        // Passes this activity to CBSApplication.setmContext here and again in onResume, each time
        // the activity returns to the foreground.
        CBSApplication.setmContext(this);
        bookId = getIntent().getStringExtra("bookid");
        contentId = getIntent().getStringExtra("contentId");
        capterId = getIntent().getStringExtra("capterId");
        findViewById(R.id.iv_change_info_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_webview= (RelativeLayout) findViewById(R.id.ll_webview);
        tv_title = (TextView) findViewById(R.id.tv_header_title);
        textview = (TextView) findViewById(R.id.textview);
        // The first request uses the chapter id from the intent; every later one uses a neighbour
        // id from bookDetailsBean.
        initData(capterId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CBSApplication.setmContext(this);
    }

    private void showProgressDialog() {
        // A new handler is created on every call and replaces the reference in the field; message
        // 1 asks it to show the dialog.
        mProgressDialogHandler = new ProgressDialogHandler(this, this, true, true);
        if (mProgressDialogHandler != null) {
            mProgressDialogHandler.obtainMessage(1).sendToTarget();
        }
    }

    private void dismissProgressDialog() {
        if (mProgressDialogHandler != null) {
            // Message 2 asks the handler to close the dialog; clearing the field makes later calls
            // do nothing until showProgressDialog runs again.
            mProgressDialogHandler.obtainMessage(2)
                    .sendToTarget();
            mProgressDialogHandler = null;
        }
    }


    /**
     * 请求章节详情数据
     */
    private void initData(String catid) {
        showProgressDialog();
        // BOOKDETAILSURL is filled with the chapter id, book id and content id in that order, and
        // code 1 selects the chapter-detail parsing in onSuccess.
        XutilsGet("教材详情", String.format(HttpMethods.BOOKDETAILSURL, catid,bookId, contentId), 1);
    }

    /**
     * 用TextView显示章节内容
     */
    private void initAdapterTv(String content) {
        // Every src=" prefix has the cbs.files system property, or its default, inserted after it,
        // so src="/img/a.png" becomes src="<base>/img/a.png"; HtmlUtils.getHtml then turns the
        // page into text for the TextView.
        String webData = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\"  \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">" +
                "<html xmlns=\"http://www.w3.org/1999/xhtml\" >" +
                "<head>" +
                "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />" +
                "<title></title>" +
                "</head>" +
                "<body>" +
                content.replaceAll("src=\"", "src=\"" + System.getProperty("cbs.files", "http://app.books.example")) +
                "</body>" +
                "</html>";
        System.out.println("url:" + webData);
        textview.setText(HtmlUtils.getHtml(getApplicationContext(), textview, webData));
        // The title is taken from the chapter name in the stored bean, so it changes together with
        // the shown text.
        tv_title.setText(bookDetailsBean.getQcBooksChapter().getName());
        dismissProgressDialog();
    }

    private void initAdapterWebView(String content){
        ll_webview.removeAllViews();
        wb_content=new WebView(this);
        // Image sources get the same base prefix as in initAdapterTv, the two replaceAll calls
        // delete the literal texts style="width: and ; height: wherever they occur, and
        // Jsoup.clean keeps only relaxed-whitelist markup plus style and class on any element.
        String body = Jsoup.clean(
                content.replaceAll("src=\"", "src=\"" + System.getProperty("cbs.files", "http://app.books.example")).replaceAll("style=\"width: ","").replaceAll("; height: ",""),
                Whitelist.relaxed().addAttributes(":all", "style", "class"));
        String webData ="<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\"  \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">" +
                "<html xmlns=\"http://www.w3.org/1999/xhtml\" >" +
                "<head>" +
                "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />" +
                "<title></title>" +
                "</head>" +
                "<body>" +
                body +
                "</body>" +
                "</html>";
        System.out.println("url:" + webData);
        // Returning true marks the long click as handled, so the WebView's default long-press
        // handling does not run.
        wb_content.setOnLongClickListener(new View.OnLongClickListener() {

            public boolean onLongClick(View v) {
                return true;
            }
        });
        // Single-column layout together with viewport support turned off keeps the content within
        // the screen width.
        wb_content.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // JavaScript is needed for the script run in onPageFinished and for calls into the
        // readBookActivity bridge.
        wb_content.getSettings().setJavaScriptEnabled(true);
        wb_content.getSettings().setDefaultTextEncodingName("utf-8");
        wb_content.setBackgroundColor(0); // 设置背景色
        wb_content.getSettings().setBlockNetworkImage(false);// 不阻止网络图片加载
        wb_content.getSettings().setUseWideViewPort(false);//禁用webview对viewport标签的支持
        wb_content.getSettings().setDomStorageEnabled(true); // 开启 DOM storage API 功能
        wb_content.getSettings().setUserAgentString("APP.EXAMPLE"); // 设置用户代理

        // With a null base URL, relative paths cannot resolve, so images load because their
        // sources were made absolute above; getNewContent sets image sizes before loading.
        wb_content.loadDataWithBaseURL(null, getNewContent(webData), "text/html", "UTF-8", null);

        ll_webview.addView(wb_content);
        wb_content.setWebChromeClient(new WebChromeClient());
        wb_content.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                // After each page finish, the js.txt text is wrapped as (text)() and run, so the
                // asset must hold a single function expression.
                wb_content.loadUrl("javascript:(" + readJS() + ")()");
            }
        });
        // Exposes JavascriptInterface to page scripts under the name readBookActivity; only its
        // methods annotated as JavascriptInterface can be called from script.
        wb_content.addJavascriptInterface(new JavascriptInterface(), "readBookActivity");
        tv_title.setText(bookDetailsBean.getQcBooksChapter().getName());
        dismissProgressDialog();
    }

    //循环遍历html 调整img标签的宽高
    private String getNewContent(String htmltext){
        // Parses the whole page, sets width 70% and height auto as attributes on every img,
        // replacing any existing values, and serializes the document back to a string.
        Document doc= Jsoup.parse(htmltext);
        Elements elements=doc.getElementsByTag("img");
        for(Element element:elements){
            element.attr("width","70%").attr("height","auto");
        }
        return doc.toString();
    }

    private String readJS() {
        try {
            // Reads the asset in 1024-byte chunks until read returns 0 or -1, then decodes the
            // bytes with the platform default charset; an IOException gives null.
            InputStream input = getAssets().open("js.txt");
            ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
            byte[] bt = new byte[1024];
            int len = -1;
            while ((len = input.read(bt)) > 0) {
                arrayOutputStream.write(bt, 0, len);
            }

            return arrayOutputStream.toString();

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * xUtils框架 GET请求
     *
     * @param tag        请求标志
     * @param url        请求地址
     */
    private void XutilsGet(final String tag, String url, final int code) {
        System.out.print("==========================requestUrl" + tag + "=======>>" + url);
        // The stored login token is sent as a uid cookie on every chapter request.
        SharedPreferences mSharedPrefeences = getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        String uid = mSharedPrefeences.getString("login_user_token", null);
        String cookie = "uid=" + uid;

        RequestParams params = new RequestParams();
        params.addHeader("Cookie", cookie);
        HttpUtils httpUtils = new HttpUtils();

        // A cache expiry of 0 sends every request to the network, and the timeout is 20 seconds.
        httpUtils.configCurrentHttpCacheExpiry(0); //设置缓存 0为不缓存
        httpUtils.configTimeout(20 * 1000);//设置超时链接时间
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                System.out.print("==========================onLoading" + tag + "=======>>" + total + "==" + current + "==" + isUploading);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String json = responseInfo.result.toString();
                System.out.print("==========================onSuccess" + tag + "=======>>" + json);
                // Status 1000 and 1005 are handled identically. Any other status, and onFailure,
                // trigger no rendering and only close the progress dialog.
                if (code == 1) {
                    // The response must be JSON with a statusCode field; its body field is then
                    // parsed into BookDetailsBean.
                    JSONObject jsonObject = JSON.parseObject(json);
                    String statusCode = jsonObject.getString("statusCode");
                    if (statusCode.equals("1000")) {
                        JSON.parseObject(jsonObject.getString("body"));
                        bookDetailsBean = JSON.parseObject(jsonObject.getString("body"), BookDetailsBean.class);
                        System.out.print("");
                        if (bookDetailsBean != null) {
                            mHandler.sendEmptyMessage(1);
                        }
                    } else if (statusCode.equals("1005")) {
                        JSON.parseObject(jsonObject.getString("body"));
                        bookDetailsBean = JSON.parseObject(jsonObject.getString("body"), BookDetailsBean.class);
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
                System.out.print("==========================onStart" + tag);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                System.out.print("==========================onFailure" + tag + "=======>>" + error + "==" + msg);
                // A network failure only closes the dialog; the chapter already shown stays on
                // screen.
                dismissProgressDialog();
            }

        });

    }

    @Override
    public void onCancelProgress() {

    }

    /**
     * Opens PhotoImgActivity with the tapped src.
     */
    public class JavascriptInterface {
        @android.webkit.JavascriptInterface
        public void startPhotoActivity(String src) {
            // Runs when page script calls readBookActivity.startPhotoActivity(src); src is passed
            // unchanged as the image_url extra that PhotoImgActivity reads.
            Intent it = new Intent(ReadBookActivity.this,
                    PhotoImgActivity.class);
            it.putExtra("image_url", src);
            startActivity(it);
        }
    }


    /**
     * Raw screen positions, rounded by adding 0.5 before the int cast (100.6 becomes 101); written
     * by dispatchTouchEvent across the down, move and up of one gesture.
     */
    int startX = 0, newX = 0, startY = 0, newY = 0;

    /***********
     * 分发事件
     **************/
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = (int) (event.getRawX() + 0.5f);
                startY = (int) (event.getRawY() + 0.5f);
                // 清除上一次手势留下的位置，避免点击被当作滑动
                newX = startX;
                newY = startY;
                System.out.println("startX====" + startX);
                break;
            case MotionEvent.ACTION_MOVE:
                newX = (int) (event.getRawX() + 0.5f);
                newY = (int) (event.getRawY() + 0.5f);
                break;
            case MotionEvent.ACTION_UP:
                System.out.println("新的x的值" + newX);
                System.out.println("新的startX=" + startX);
                int X = startX - newX;
                int Y = startY - newY;
                System.out.println("=========ssss=======>>新的x的值" + newX
                        + "==新的startX=" + startX + "==新的Y值" + newY + "==新的startY" + startY + "==x轴移动的距离==" + X + "y轴移动的距离" + Y);
                // Only mostly horizontal gestures count. With X = startX - newX, a gesture passes
                // if X > 20 or X < -20. A swipe to the left (X > 20) loads the next chapter, one to
                // the right (X < -20) the previous one. Starting at 500: ending at 250 (X=250) or 400
                // (X=100) loads next, ending at 550 (X=-50) loads previous, ending at 502 (X=-2) none.
                if (bookDetailsBean != null && Math.abs(Y) < Math.abs(X) && (startX - newX > 20 || startX - newX < -20)) {
                    if (startX - newX > 20) {
                        isNext = true;
                        String next = bookDetailsBean.getNext();
                        // A neighbour id that is null or has length 0 does not send a request; a
                        // toast says this is already the last chapter instead.
                        if (next != null && next != "" && next.length() > 0) {
                            initData(bookDetailsBean.getNext());
                        } else
                            Toast.makeText(this, "已是最后一章", Toast.LENGTH_SHORT).show();

                    } else {
                        isNext = false;
                        String last = bookDetailsBean.getLast();
                        // Same check for the previous chapter; without one, a toast says this is
                        // already the first chapter.
                        if (last != null && last != "" && last.length() > 0) {
                            initData(bookDetailsBean.getLast());
                        } else
                            Toast.makeText(this, "已是第一章", Toast.LENGTH_SHORT)
                                    .show();
                    }
                }
                // Start positions return to 0 after each up; the next down sets them again before
                // any comparison.
                startX = 0;
                startY = 0;
                break;

        }
        // Every event is still passed on, so the WebView keeps scrolling and receiving taps during
        // and after a swipe.
        return super.dispatchTouchEvent(event);
    }
}

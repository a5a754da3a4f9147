/*
 * Shows the details of one notice. initView reads the "contentId" extra and sends an HTTP GET for
 * those details, with the stored login token as a cookie. The response callback parses the JSON
 * into a NoticeBean field. It then sends a handler message with what 1, and initAdapter fills the
 * date, title and content views on the handler's looper.
 */
package com.garvavia.cbs.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garvavia.cbs.R;
import com.garvavia.cbs.base.BaseActivity;
import com.garvavia.cbs.bean.NoticeBean;
import com.garvavia.cbs.net.HttpMethods;
import com.garvavia.cbs.utils.IsNonEmptyUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class MyMessageDetailsActivity extends BaseActivity {
    private TextView tv_days, tv_yearmonth;
    private TextView tv_title, tv_des;
    private NoticeBean noticeBean;

    private String contentId;
    /**
     * Built with the no-argument constructor while the activity is being created, so it runs on
     * that thread's looper; it handles only what == 1.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                initAdapter();
            }
        }
    };

    private void initAdapter() {
        // Keeps the first ten characters of the creation date and splits them on hyphens. For
        // example, "YYYY-MM-DD hh:mm" gives day "DD" and year-month "YYYY-MM". A non-empty date
        // needs at least ten characters, and fewer than three parts leaves the date views
        // unchanged.
        String date = noticeBean.getCreateDate();
        if (IsNonEmptyUtils.isString(date)) {
            date = date.substring(0, 10);
            String[] strings = date.split("-");
            if (strings != null && strings.length > 0 && strings.length >= 3) {
                tv_days.setText(strings[2]);
                tv_yearmonth.setText(strings[0] + "-" + strings[1]);
            }
        }
        tv_title.setText(noticeBean.getTitle());
        tv_des.setText(noticeBean.getContent());

    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_mymessagedetails;
    }

    @Override
    public void initView() {
        tv_days = (TextView) findViewById(R.id.tv_days);
        tv_yearmonth = (TextView) findViewById(R.id.tv_yearmonth);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_des = (TextView) findViewById(R.id.tv_des);
        findViewById(R.id.iv_mynews_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // contentId is formatted into MYMESSAGEDETAILURL, and a missing extra is formatted as the
        // text "null".
        contentId = getIntent().getStringExtra("contentId");
        XutilsGet("我的消息详情", String.format(HttpMethods.MYMESSAGEDETAILURL, contentId), 1);
    }

    /**
     * 获取消息详情
     *
     * @param tag        日志标签
     * @param url        请求地址
     * @param type       请求类型
     */
    private void XutilsGet(final String tag, String url, final int type) {
        System.out.print("==========================requestUrl" + tag + "=======>>" + url);
        // The Cookie header is "uid=" plus the stored token, so with no token saved it becomes
        // "uid=null".
        String token = "uid=" + getSharedPreferences("LOGIN", Context.MODE_PRIVATE).getString("login_user_token", null);

        RequestParams params = new RequestParams();
        params.addHeader("Cookie", token);
        HttpUtils utils = new HttpUtils();
        // A cache expiry of 0 makes every opening fetch the notice again. The timeout is 20 * 1000
        // ms, or 20 seconds.
        utils.configCurrentHttpCacheExpiry(0);
        utils.configTimeout(20 * 1000);
        utils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                System.out.print("==========================onLoading" + tag + "=======>>" + total + "==" + current + "==" + isUploading);
            }

            @Override
            public void onSuccess(ResponseInfo<String> result) {
                String string = result.result.toString();
                System.out.print("==========================onSuccess" + tag + "=======>>"
                        + string);
                // Only type 1 is parsed, and only statusCode "1000" goes on. The "body" field is
                // itself a JSON string that is parsed a second time, and its "notice" field maps
                // onto NoticeBean.
                if (type == 1) {
                    JSONObject jsonObject0 = com.alibaba.fastjson.JSON.parseObject(string);
                    String code = jsonObject0.getString("statusCode");
                    if (code.equals("1000")) {
                        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSON.parseObject(jsonObject0.getString("body"));
                        noticeBean = JSON.parseObject(jsonObject.getString("notice"), NoticeBean.class);
                        if (noticeBean != null) {
                            // The views are updated through mHandler rather than here, and only
                            // when a bean was parsed.
                            mHandler.sendEmptyMessage(1);
                        }
                    }

                }
            }

            @Override
            public void onStart() {
                System.out.print("==========================onStart" + tag);

            }

            // A failure is only printed, so the views keep their layout defaults.
            @Override
            public void onFailure(HttpException error, String msg) {
                System.out.print("==========================onFailure" + tag + "=======>>" + error + "==" + msg);
            }
        });
    }

}

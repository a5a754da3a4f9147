/*
 * Loads the chapter list of one book and shows it as a tree of top-level chapters with their
 * children. initView reads bookid and contentId from the intent, sets up the recycler view and
 * requests CAPTERLISTURL + bookid. A response with statusCode "1000" is parsed into mList, and
 * message 1 groups the chapters by parent id into map. Message 2 then passes the chapters under
 * key "0", together with the whole map, to the adapter. The grouping must finish before
 * initAdapter runs, which the order of the two messages ensures.
 */
package com.garvavia.cbs.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garvavia.cbs.CBSApplication;
import com.garvavia.cbs.R;
import com.garvavia.cbs.adapter.CapterListNewAdapter;
import com.garvavia.cbs.base.BaseActivity;
import com.garvavia.cbs.bean.CapterListBean;
import com.garvavia.cbs.itemDecoration.DividerDecoration;
import com.garvavia.cbs.net.HttpMethods;
import com.garvavia.cbs.recyclerview.LRecyclerView;
import com.garvavia.cbs.recyclerview.LRecyclerViewAdapter;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CapterListActivity extends BaseActivity {


    private LRecyclerView mRecyclerView;
    /**
     * Flat chapter list as parsed from the response body; filledData reads it, and it is only
     * replaced when a non-empty list arrives.
     */
    private List<CapterListBean> mList;
    private CapterListNewAdapter mDataAdapter;
    private List<CapterListBean> capterList;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private String bookid;
    private String contentId;

    /**
     * Runs the two steps in order: code 1 groups the chapters, and code 2, sent at the end of
     * filledData, builds the list from the grouped map.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    filledData();
                    break;
                case 2:
                    initAdapter();
                    break;
            }
        }

    };

    /**
     * Maps a parent chapter id to its child chapters, in the order they appear in the response.
     */
    private Map<String, List<CapterListBean>> map = new HashMap<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_capterlist;
    }

    @Override
    public void initView() {
        CBSApplication.setmContext(this);
        bookid = getIntent().getStringExtra("bookid");
        contentId = getIntent().getStringExtra("contentId");
        capterList = new ArrayList<>();
        mRecyclerView = (LRecyclerView) findViewById(R.id.rc_classstudy_list);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mDataAdapter = new CapterListNewAdapter(this);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.setHeaderViewColor(R.color.common_select_color, R.color.common_select_color, android.R.color.white);// 设置头部加载颜色
        mRecyclerView.setFooterViewColor(R.color.common_select_color, R.color.common_select_color, android.R.color.white);// 设置底部加载颜色
        mRecyclerView.setFooterViewHint("拼命加载中", "我是有底线的", "网络不给力啊!");
        DividerDecoration divider = new DividerDecoration.Builder(this)
                .setHeight(R.dimen.default_divider_height)
                .setPadding(R.dimen.default_divider_padding)
                .setColorResource(R.color.line_bg)
                .build();
        mRecyclerView.addItemDecoration(divider);
        findViewById(R.id.iv_change_info_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        XutilsGet("获取章节列表", (HttpMethods.CAPTERLISTURL + bookid), 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CBSApplication.setmContext(this);
    }

    private void initAdapter() {
        //key "0" 下是顶层章节
        mDataAdapter.setData(map.get("0"), map,bookid,contentId);
        mDataAdapter.addAll(map.get("0"));

        mLRecyclerViewAdapter.notifyDataSetChanged();
        // Passes the number of top-level chapters minus one to end the loading state.
        mRecyclerView.refreshComplete(map.get("0").size()-1);

    }

    /**
     * 此方法将查询出的所有章节按父ID分类到一个Map里面，key是每个章节的parentId，
     * 这样即可按照parentId把子章节展示到父目录下
     */
    private void filledData() {
        for (int i = 0; i < mList.size(); i++) {
            mList.get(i).getParentId();
            // A list is created the first time a parent id appears, and later chapters with that
            // id are appended. Example: parent ids "0", "0", "5" give {"0": [first, second], "5":
            // [third]}.
            if (map.get(mList.get(i).getParentId()) == null) {
                if (map.containsKey(mList.get(i).getParentId())) {
                    map.get(mList.get(i).getParentId()).add(mList.get(i));
                } else {
                    List<CapterListBean> list = new ArrayList<CapterListBean>();
                    list.add(mList.get(i));
                    map.put(mList.get(i).getParentId(), list);
                }
            } else {
                map.get(mList.get(i).getParentId()).add(mList.get(i));
            }
        }
        // Builds the adapter in a separate message, after every chapter has been placed in the
        // map.
        mHandler.sendEmptyMessage(2);
        Integer x = map.size();
        System.out.print(x + "");
    }

    /**
     * 获取章节列表
     *
     * @param tag        日志标记
     * @param requestUrl 请求地址
     * @param code       请求类型，1为章节列表
     */
    private void XutilsGet(final String tag, String requestUrl, final int code) {

        System.out.print("==========================requestUrl" + tag + "=======>>" + requestUrl);
        // The login token is read from the "LOGIN" preferences; if none is stored, concatenation
        // yields the cookie "uid=null".
        SharedPreferences spf = getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        String token = spf.getString("login_user_token", null);
        String headString = "uid=" + token;
        RequestParams headerParams = new RequestParams();
        headerParams.addHeader("Cookie", headString);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(0);  // 设置缓存时间
        // Request timeout of 20 000 ms.
        httpUtils.configTimeout(20 * 1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, requestUrl, headerParams, new RequestCallBack<String>() {

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                System.out.print("==========================onLoading" + tag + "=======>>" + total + "==" + current + "==" + isUploading);

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String content = responseInfo.result.toString();
                System.out.print("==========================onSuccess" + tag + "=======>>" + content);
                // Code 1 is the only request type handled; any other code makes the response only
                // logged.
                if (code == 1) {
                    JSONObject jsonObject = JSON.parseObject(content);
                    // Only statusCode "1000" counts as success. Any other status is ignored
                    // silently, and a response without statusCode makes getString return null, so
                    // this equals call throws.
                    if (jsonObject.getString("statusCode").equals("1000")) {
                        // The body field is read as a string and parsed again, then its
                        // qcBooksChapters array is mapped to CapterListBean objects.
                        JSONObject body = JSON.parseObject(jsonObject.getString("body"));
                        //对response进行解析 获取章节列表
                        mList = JSON.parseArray(body.getString("qcBooksChapters"), CapterListBean.class);
                        // A null or empty chapter array sends no message, so the list stays empty.
                        if (mList != null && mList.size() > 0) {
                            mHandler.sendEmptyMessage(1);
                        }
                    }
                }
            }

            @Override
            public void onStart() {
                System.out.print("==========================onStart" + tag);
            }

            /**
             * 下载失败
             */
            @Override
            public void onFailure(HttpException error, String msg) {
                // A failure is only printed; no retry follows and the list stays empty.
                System.out.print("==========================onFailure" + tag + "=======>>" + error + "==" + msg);
            }
        });
    }
}

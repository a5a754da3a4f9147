/*
 * Shows a list of generated placeholder items, filled page by page through pull-to-refresh and
 * load-more on a custom recycler view. requestData starts a thread that waits one second, checks
 * the network and then posts message -1 or -3 to PreviewHandler, so all list changes happen on the
 * main thread. Message -1 builds up to 40 items without passing TOTAL_COUNTER (100) and adds them,
 * while -3 ends the refresh and installs a reload hook. mCurrentCounter is static, so its count is
 * shared by every instance of this screen; a refresh resets it to 0 and clears the adapter.
 */
package com.garvavia.cbs.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvavia.cbs.CBSApplication;
import com.garvavia.cbs.R;
import com.garvavia.cbs.adapter.CourseDetialDataAdapter;
import com.garvavia.cbs.adapter.ItemModel;
import com.garvavia.cbs.base.BaseActivity;
import com.garvavia.cbs.inter.OnLoadMoreListener;
import com.garvavia.cbs.inter.OnNetWorkErrorListener;
import com.garvavia.cbs.inter.OnRefreshListener;
import com.garvavia.cbs.itemDecoration.DividerDecoration;
import com.garvavia.cbs.pop.AutoLocatedPopup;
import com.garvavia.cbs.recyclerview.LRecyclerView;
import com.garvavia.cbs.recyclerview.LRecyclerViewAdapter;
import com.garvavia.cbs.utils.NetworkUtils;

import java.util.ArrayList;

public class BooksShowActivity extends BaseActivity implements View.OnClickListener {

    private LRecyclerView mRecyclerView = null;
    private CourseDetialDataAdapter mCourseDataAdapter = null;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * Built during activity construction, so it uses the main thread's looper; messages posted
     * from the worker thread in requestData are handled on the UI thread.
     */
    private PreviewHandler mHandler = new PreviewHandler();
    private AutoLocatedPopup autoLocatedPopup;

    @Override
    public int getLayoutId() {
        return R.layout.activity_books_show;
    }

    @Override
    public void onClick(View v) {
        // Both the back arrow and the course-learning row in the list header send their clicks
        // here.
        switch (v.getId()){
            case R.id.iv_mynews_back:
                finish();
                break;
            case R.id.ll_course_learning:
                startActivity(new Intent(this,CourseLearningActivity.class));
                break;
        }
    }

    @Override
    public void initView() {
        // Registers this activity with the application; onResume does it again so the value points
        // back here when the user returns to this screen.
        CBSApplication.setmContext(this);
        findViewById(R.id.iv_mynews_back).setOnClickListener(this);
        mRecyclerView = (LRecyclerView) findViewById(R.id.rl_content);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mCourseDataAdapter = new CourseDetialDataAdapter(this);
        // The inner adapter holds the items, and the LRecyclerViewAdapter wraps it so a header
        // view can sit above them.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mCourseDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.setHeaderViewColor(R.color.common_select_color, R.color.common_select_color, android.R.color.white);// 设置头部加载颜色
        mRecyclerView.setFooterViewColor(R.color.common_select_color, R.color.common_select_color, android.R.color.white);// 设置底部加载颜色
        mRecyclerView.setFooterViewHint("拼命加载中", "我是有底线的", "网络不给力啊，点击再试一次吧");
        DividerDecoration divider = new DividerDecoration.Builder(this)
                .setHeight(R.dimen.default_divider_height)
                .setPadding(R.dimen.default_divider_padding)
                .setColorResource(R.color.line_bg)
                .build();
        mRecyclerView.addItemDecoration(divider);
        // Inflated against the content view only to get layout params (attachToRoot is false); the
        // list then adds the view as its header.
        View view = LayoutInflater.from(this).inflate(R.layout.course_detial_header,(ViewGroup)findViewById(android.R.id.content),false);
        view.findViewById(R.id.ll_course_learning).setOnClickListener(this);
        mLRecyclerViewAdapter.addHeaderView(view);
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
                                               @Override
                                               public void onRefresh() {
                                                   // Resets the shared count and empties the adapter
                                                   // before requesting, so the next page starts again
                                                   // at item id 0.
                                                   mCurrentCounter = 0;
                                                   mCourseDataAdapter.clear();
                                                   requestData();
                                               }
                                           }
        );
        //设置上拉加载更多监听
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
                                                @Override
                                                public void onLoadMore() {
                                                    // Pages continue until mCurrentCounter reaches 100:
                                                    // the loads add 40, 40 and then 20 items, after
                                                    // which the list is marked as having no more.
                                                    if (mCurrentCounter < TOTAL_COUNTER) {
                                                        requestData();
                                                    } else {
                                                        mRecyclerView.setNoMore(true);
                                                    }
                                                }
                                            }
        );
        // Starts the first refresh only after the adapter, header and both listeners are in place.
        mRecyclerView.refresh();
    }
    @Override
    protected void onResume() {
        super.onResume();
        CBSApplication.setmContext(this);
    }

    private class PreviewHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    // Counts only the inner adapter's items, so the header is not included in the
                    // new ids.
                    int currentSize = mCourseDataAdapter.getItemCount();
                    //模拟组装数据，每次最多40个，总数不超过TOTAL_COUNTER
                    ArrayList<ItemModel> newList = new ArrayList<>();
                    // Example: with 80 items already shown, the loop stops once 20 items exist (80
                    // + 20 = 100), giving ids 80 to 99.
                    for (int i = 0; i < 40; i++) {
                        if (newList.size() + currentSize >= TOTAL_COUNTER) {
                            break;
                        }
                        ItemModel item = new ItemModel();
                        item.id = currentSize + i;
                        item.title = "item" + item.id;
                        newList.add(item);
                    }

                    // addItems also adds the page size to mCurrentCounter, which is the value
                    // onLoadMore compares against TOTAL_COUNTER.
                    addItems(newList);
                    mRecyclerView.refreshComplete(REQUEST_COUNT);
                    break;
                case -2:

                    notifyDataSetChanged();

                    break;
                case -3:

                    // Ends the loading state first, then sets a listener whose reload runs
                    // requestData again for the same page.
                    mRecyclerView.refreshComplete(REQUEST_COUNT);
                    notifyDataSetChanged();
                    mRecyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
                        @Override
                        public void reload() {
                            requestData();
                        }
                    });

                    break;
            }
        }
    }

    private void notifyDataSetChanged() {

        mLRecyclerViewAdapter.notifyDataSetChanged();
    }

    //添加数据方法
    private void addItems(ArrayList<ItemModel> newList) {

        mCourseDataAdapter.addAll(newList);
        // mCurrentCounter counts the items added since the last refresh, not the items the adapter
        // holds.
        mCurrentCounter += newList.size();
    }

    private static final int REQUEST_COUNT = 10;
    private static int mCurrentCounter = 0;
    private static final int TOTAL_COUNTER = 100;

    //模拟请求网络
    private void requestData() {
        // Each request runs on a new thread. The one-second sleep stands for network delay, and an
        // interrupt only prints its trace before the check continues.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // The network check decides which message goes out: -1 delivers a page, and -3
                // ends loading and arms the retry listener.
                if (NetworkUtils.isNetAvailable(BooksShowActivity.this)) {
                    mHandler.sendEmptyMessage(-1);
                } else {
                    mHandler.sendEmptyMessage(-3);
                }

            }
        }.start();
    }
}

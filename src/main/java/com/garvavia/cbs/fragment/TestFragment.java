/*
 * Lists after-class tests in a three-column grid, paged through the same getUserTeachList request.
 * A tapped test opens in CommonsWebActivity at the config_exercise_url prefix plus the item's
 * content id. A refresh resets paging and clears both the adapter and list, and load-more advances
 * the page. initData's callback appends each page to both, so click positions index list.
 */
package com.garvavia.cbs.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.garvavia.cbs.CBSApplication;
import com.garvavia.cbs.R;
import com.garvavia.cbs.activity.CommonsWebActivity;
import com.garvavia.cbs.adapter.UserTeachAdapter;
import com.garvavia.cbs.bean.UserTeachBean;
import com.garvavia.cbs.inter.OnItemClickListener;
import com.garvavia.cbs.inter.OnLoadMoreListener;
import com.garvavia.cbs.inter.OnRefreshListener;
import com.garvavia.cbs.itemDecoration.GridItemDecoration;
import com.garvavia.cbs.net.HttpMethods;
import com.garvavia.cbs.recyclerview.LRecyclerView;
import com.garvavia.cbs.recyclerview.LRecyclerViewAdapter;
import com.garvavia.cbs.subscribers.ProgressSubscriber;
import com.garvavia.cbs.subscribers.SubscriberOnNextListener;
import com.garvavia.cbs.utils.DialogUtils;
import com.garvavia.cbs.utils.IsNonEmptyUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 课后测试
 */
public class TestFragment extends Fragment {

    /**
     * Page number sent with each request, starting at 1: a refresh sets it to 1, load-more adds
     * one and a failed request takes one off.
     */
    private int currentPage = 1;
    /**
     * Items per request; 9 fills three rows of three columns. It is also passed to refreshComplete
     * and used in the stop test.
     */
    private int pageSize = 9;
    /**
     * Total count from the last non-empty response; it is zero after a refresh until that request
     * answers.
     */
    private int totalNum = 0;
    private UserTeachAdapter mCourseDataAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;

    private View view;
    private LRecyclerView mRecyclerView;
    private ImageView noContent;

    /**
     * Kept in adapter order so a click position indexes it; the refresh listener clears it
     * together with the adapter.
     */
    private List<UserTeachBean.Page.UserTeachSubBean> list = new ArrayList<>();


    /**
     * Returns a fresh fragment without arguments.
     */
    public static TestFragment newInstance() {
        TestFragment fragment = new TestFragment();
        return fragment;
    }

    public TestFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_test, container, false);
        // Stores the host activity in CBSApplication, here and again in onResume.
        CBSApplication.setmContext(getActivity());
        initView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        CBSApplication.setmContext(getActivity());
    }

    private void initData() {
        String uuid = getActivity().getSharedPreferences("LOGIN", Context.MODE_PRIVATE).getString("login_user_uuid", null);
        // A missing token still gives the text "uid=null", because Java concatenation writes null
        // as "null".
        String token = "uid=" + getActivity().getSharedPreferences("LOGIN", Context.MODE_PRIVATE).getString("login_user_token", null);
        // Requests page currentPage of size pageSize for uuid, with both numbers sent as decimal
        // strings.
        HttpMethods.getInstance(token).
                getUserTeachList(new ProgressSubscriber<>(new SubscriberOnNextListener<UserTeachBean>() {
                    @Override
                    public void onNext(UserTeachBean userTeachBean) {
                        // Every non-empty page is appended. A refresh has already emptied both the
                        // adapter and list, so page 1 starts from nothing.
                        if (userTeachBean != null) {
                            if (userTeachBean.getPage() != null) {
                                if (IsNonEmptyUtils.isList(userTeachBean.getPage().getList())) {
                                    // totalNum is updated from the count on every non-empty page.
                                    totalNum = new Integer(userTeachBean.getPage().getCount());
                                    mCourseDataAdapter.addAll(userTeachBean.getPage().getList());
                                    list.addAll(userTeachBean.getPage().getList());
                                    mLRecyclerViewAdapter.notifyDataSetChanged();
                                    mRecyclerView.refreshComplete(pageSize);
                                } else {
                                    // An empty result hides the grid and shows the placeholder,
                                    // whichever page was asked for.
                                    mRecyclerView.refreshComplete(pageSize);
                                    mRecyclerView.setVisibility(View.GONE);
                                    noContent.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // A response without a page object passes 0 to refreshComplete and
                                // leaves the views unchanged.
                                mRecyclerView.refreshComplete(0);
                            }
                        } else {
                            // A null response only shows a toast.
                            Toast.makeText(getActivity(), "获取信息失败！", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 请求失败：退回未取到的页码，结束刷新或加载状态并提示用户
                        if (currentPage > 1) currentPage--;
                        mRecyclerView.refreshComplete(pageSize);
                        Toast.makeText(getActivity(), "获取信息失败！", Toast.LENGTH_SHORT).show();
                    }
                }, getActivity(), false), uuid, "" + currentPage, "" + pageSize);
    }

    private void initView() {

        mRecyclerView = (LRecyclerView) view.findViewById(R.id.rc_teach_list);
        noContent = (ImageView) view.findViewById(R.id.iv_no_content);
        noContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the placeholder reruns the refresh path.
                mRecyclerView.refresh();
            }
        });
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
        mRecyclerView.setLayoutManager(manager);

        mCourseDataAdapter = new UserTeachAdapter(getActivity());

        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mCourseDataAdapter);

        //set adapter
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);

        //设置头部加载颜色
        mRecyclerView.setHeaderViewColor(R.color.common_select_color, R.color.common_select_color, android.R.color.white);
        //设置底部加载颜色
        mRecyclerView.setFooterViewColor(R.color.common_select_color, R.color.common_select_color, android.R.color.white);
        //设置底部加载文字提示
        mRecyclerView.setFooterViewHint("拼命加载中", "我是有底线的", "网络不给力啊，点击再试一次吧");

        GridItemDecoration divider = new GridItemDecoration.Builder(getActivity())
                .setHorizontal(R.dimen.default_divider_padding)
                .setVertical(R.dimen.default_divider_padding)
                .setColorResource(R.color.white)
                .build();
        mRecyclerView.addItemDecoration(divider);

        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With network type 0 a refresh only shows the error dialog, closes the header and
                // keeps the items on screen.
                if (CBSApplication.getNetType() == 0) {
                    DialogUtils.showNetErrorDialog(getActivity(), 0);
                    mRecyclerView.refreshComplete(pageSize);
                } else {
                    // Paging is reset, and the grid is made visible again in case an earlier empty
                    // result hid it.
                    currentPage = 1;
                    totalNum = 0;
                    mCourseDataAdapter.clear();
                    // keep the click list in step with the cleared adapter
                    list.clear();
                    mRecyclerView.setVisibility(View.VISIBLE);
                    noContent.setVisibility(View.GONE);
                    initData();
                }
            }
        });

        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (CBSApplication.getNetType() == 0) {
                    DialogUtils.showNetErrorDialog(getActivity(), 0);
                } else {
                    // Stops once the pages already requested cover the total. With totalNum 20,
                    // page 3 gives 27, which is above 20, so no more pages are loaded; with
                    // totalNum 18, page 2 gives 18 and stops.
                    if (currentPage * pageSize >= totalNum) {
                        mRecyclerView.setNoMore(true);
                    } else {
                        currentPage++;
                        initData();
                    }
                }
            }
        });


        // Called after both listeners are registered, so they are already in place when this
        // refresh runs.
        mRecyclerView.refresh();
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (CBSApplication.getNetType() == 0) {
                    DialogUtils.showNetErrorDialog(getActivity(), 0);
                } else {
                    // Any network type other than 0 opens the test. String.valueOf turns a missing
                    // prefix into "null", so no stored prefix with content id 42 gives "null42".
                    String exerciseUrl = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE).getString("config_exercise_url", null);
                    String url = String.valueOf(exerciseUrl) + String.valueOf(list.get(position).getContentId());
                    Intent intent = new Intent(getActivity(), CommonsWebActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            }
        });
    }
}

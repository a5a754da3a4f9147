/*
 * Shows teaching books in a fragment with two horizontal rows of channel choices above a paged
 * three-column grid, and opens the chosen book in a web page. onCreateView builds the views and
 * asks for the top-level channels with the id "1". That answer fills the first row and asks for
 * the sub-channels of the selected first-level channel. That answer fills the second row and loads
 * page 1 of its first sub-channel. Pull-to-refresh, load-more and the row clicks all share
 * currentPage, totalNum, contentChannelId and mList, which must stay in step with the grid
 * adapter's items.
 */
package com.garvavia.cbs.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvavia.cbs.CBSApplication;
import com.garvavia.cbs.R;
import com.garvavia.cbs.activity.CommonsWebActivity;
import com.garvavia.cbs.adapter.DataAdapter;
import com.garvavia.cbs.adapter.ItemAdapter;
import com.garvavia.cbs.bean.CommonBean;
import com.garvavia.cbs.bean.TeachChannelBean;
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
import com.garvavia.cbs.utils.FitStateUI;
import com.garvavia.cbs.utils.IsNonEmptyUtils;

import java.util.ArrayList;
import java.util.List;

public class TeachBooksFragment extends Fragment {
    /**
     * Root view inflated in onCreateView; initView finds every child view through it, so it must
     * be set before initView runs.
     */
    private View view;
    // 当前栏目下一级栏目条目
    TeachChannelBean item1;
    private ItemAdapter item1Adapter;

    // 当前栏目下二级栏目条目
    TeachChannelBean item2;
    private ItemAdapter item2Adapter;

    /**
     * Index into item1's channel list that picks which first-level channel's sub-channels are
     * requested; it starts at 0, so the first channel is used on the initial load.
     */
    private int channelItem1 = 0; //栏目条目1下标
    private int channelItem2 = 0; //栏目条目2下标

    private LRecyclerView mRecyclerView;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;

    /**
     * One-based page number of the last content page requested; refresh resets it to 1 and a
     * failed request steps it back.
     */
    private int currentPage = 1;
    private int pageSize =9;

    private DataAdapter mDataAdapter;

    /**
     * Last non-null content response; item clicks only check that it and its page list exist.
     */
    private CommonBean mCommonBean; //存储当前页面需要用到的条目数据

    /**
     * Channel id whose pages are loaded by refresh and load-more; set from the second row, either
     * by default to its first entry or by a click.
     */
    private String contentChannelId;

    /**
     * Set by a first-row click and cleared by the next refresh, which then reloads the
     * sub-channels instead of only the content.
     */
    private boolean isChannel1 = false;

    /**
     * Total item count reported by the last response; load-more compares it with currentPage times
     * pageSize.
     */
    private int totalNum = 0;

    /**
     * Placeholder shown instead of the grid when a page comes back empty; tapping it starts a
     * refresh.
     */
    private View noContent;

    /**
     * Mirrors the items added to mDataAdapter in the same order, so a grid click position indexes
     * the matching book here.
     */
    private List<CommonBean.Page.TeachItemBean> mList = new ArrayList<>();


    public static TeachBooksFragment newInstance() {
        TeachBooksFragment fragment = new TeachBooksFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_teach_books, container,
                false);
        CBSApplication.setmContext(getActivity());
        initView();
        initData("1");
        return view;
    }

    /**
     * With id "1" the answer is the first-level channel list; any other id is a first-level
     * channel whose sub-channels come back, so one call chains into the other.
     */
    private void initData(final String id) {
        HttpMethods.getInstance(null).getTeachChannel(new ProgressSubscriber<TeachChannelBean>(new SubscriberOnNextListener<TeachChannelBean>() {

            @Override
            public void onNext(TeachChannelBean item) {
                if(id.equals("1")){
                    if (item != null) {
                        item1 = item;
                        item1Adapter.setData(item1, 0);
                        // Chains the second request for the selected first-level channel; the
                        // returned list must hold index channelItem1.
                        initData(item1.getQcChannels().get(channelItem1).getId());
                    }else {        // 如果服务器返回为null，提醒用户
                        Toast.makeText(getActivity(), "获取信息失败！", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    if (item != null) {
                        item2 = item;
                        item2Adapter.setData(item2, 0);
                        // The first sub-channel becomes the content channel, and currentPage is
                        // reset so the grid starts from page 1.
                        contentChannelId = item2.getQcChannels().get(0).getId();
                        currentPage=1;
                        getContent(contentChannelId, currentPage, pageSize, "1");
                    }else {       // 如果服务器返回为null，提醒用户
                        Toast.makeText(getActivity(), "获取信息失败！", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // 请求失败：结束下拉刷新并提示用户
                mRecyclerView.refreshComplete(pageSize);
                Toast.makeText(getActivity(), "获取信息失败！", Toast.LENGTH_SHORT).show();
            }
        },getActivity(),false),id);
    }


    private void initView() {
        // From API 19 the spacer is sized to the status bar height and shown, so the layout below
        // starts under the status bar; on older versions it is hidden.
        if (Build.VERSION.SDK_INT >= 19) {
            LinearLayout ll_statusbar = (LinearLayout) view.findViewById(R.id.ll_custom_view);
            ll_statusbar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    FitStateUI.getStatusBarHeight(getActivity())));
            ll_statusbar.setVisibility(View.VISIBLE);
        } else {
            TextView tv_statusbar = (TextView) view.findViewById(R.id.ll_custom_view);
            tv_statusbar.setVisibility(View.GONE);
        }

        RecyclerView rv_item1 = (RecyclerView) view.findViewById(R.id.rv_item1);

        mRecyclerView = (LRecyclerView) view.findViewById(R.id.rv_content);

        noContent = view.findViewById(R.id.iv_no_content);
        noContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRecyclerView.refresh();
            }
        });
        noContent.setVisibility(View.GONE);

        LinearLayoutManager layoutManager1 = new LinearLayoutManager(getActivity());
        layoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        //设置布局管理器
        rv_item1.setLayoutManager(layoutManager1);
        item1Adapter = new ItemAdapter(getActivity(), this.item1);
        rv_item1.setAdapter(item1Adapter);
        // A first-row click only records the position and flag, then triggers a refresh; the
        // refresh handler does the reload through initData.
        item1Adapter.setOnItemSelcetedListener(new ItemAdapter.OnItemSelcetedListener() {

            @Override
            public void onItemClick(View view, int position) {
                if(CBSApplication.getNetType() == 0) {
                    DialogUtils.showNetErrorDialog(getActivity(), 0);
                } else {
                    // 选中后给mList重新添加数据
                    if(IsNonEmptyUtils.isList(mList))
                        mList.clear();
                    isChannel1 = true;
                    channelItem1 = position;
                    mRecyclerView.refresh();
                }
            }
        });

        RecyclerView rv_item2 = (RecyclerView) view.findViewById(R.id.rv_item2);

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getActivity());
        layoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        //设置布局管理器
        rv_item2.setLayoutManager(layoutManager2);
        item2Adapter = new ItemAdapter(getActivity(), this.item2);
        rv_item2.setAdapter(item2Adapter);
        // A second-row click sets the content channel directly from item2, so the refresh only has
        // to reload page 1 of that channel.
        item2Adapter.setOnItemSelcetedListener(new ItemAdapter.OnItemSelcetedListener() {

            @Override
            public void onItemClick(View view, int position) {
                if(CBSApplication.getNetType() == 0) {
                    DialogUtils.showNetErrorDialog(getActivity(), 0);
                } else {
                    // 选中后给mList重新添加数据
                    if(IsNonEmptyUtils.isList(mList))
                        mList.clear();
                    channelItem2 = position;
                    contentChannelId = TeachBooksFragment.this.item2.getQcChannels().get(position).getId();
                    currentPage = 1;
                    mRecyclerView.refresh();
                }
            }
        });

        // Runs after mRecyclerView and noContent are found, since initContent configures and
        // attaches listeners to them.
        initContent();
    }



    @Override
    public void onResume() {
        super.onResume();
        // Points the application's stored context at this fragment's activity again each time it
        // resumes, as onCreateView also does.
        CBSApplication.setmContext(getActivity());
    }



    /**
     * Loads one page of a channel and appends it; page and pageSize are sent as strings, and
     * fileType is always "1" in the shown calls.
     */
    private void getContent(String typeID,int page,final int pageSize,String fileType){

        HttpMethods.getInstance(null).getTeachList(new ProgressSubscriber<CommonBean>(new SubscriberOnNextListener<CommonBean>() {

            @Override
            public void onNext(CommonBean bean) {
                Log.e("=====",String.valueOf(bean));
                if (bean != null) {
                    mCommonBean =bean;
                    // totalNum is refreshed from every response, so the load-more bound follows
                    // the server's latest count.
                    totalNum = new Integer(bean.getPage().getCount() );
                    // Items go into both the adapter and mList in the same order, so a position in
                    // the grid matches a position in mList.
                    mDataAdapter.addAll(bean.getPage().getList());
                    mList.addAll(bean.getPage().getList());
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                    // Closes whichever header or footer animation started this request, whether
                    // refresh or load-more.
                    mRecyclerView.refreshComplete(pageSize);

                    // Any page that returns zero items hides the grid and shows the placeholder,
                    // including a later page.
                    if (bean.getPage().getList().size() ==0){
                        noContent.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                    } else {
                        noContent.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                    }
                }else {
                    // A null response keeps the grid visible and leaves the counters as they were;
                    // only a message is shown.
                    noContent.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    Toast.makeText(getActivity(), "获取数据失败！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                // 请求失败：退回未取到的页码，结束刷新或加载状态并提示用户
                if (currentPage > 1) currentPage--;
                mRecyclerView.refreshComplete(pageSize);
                Toast.makeText(getActivity(), "获取数据失败！", Toast.LENGTH_SHORT).show();
            }
        },getActivity(),false),typeID,page+"",pageSize+"",fileType);

    }


    private void initContent(){

        // Three columns per row; nine items per page fill three rows.
        GridLayoutManager  gridLayoutManager = new GridLayoutManager (getActivity(), 3);
        mRecyclerView.setLayoutManager(gridLayoutManager);

        mDataAdapter = new DataAdapter(getActivity());
        //包装自己的adapter
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        RecyclerView.RecycledViewPool recycledViewPool = mRecyclerView.getRecycledViewPool();
        // Keeps up to 100 spare views of view type 0 for reuse while scrolling.
        recycledViewPool.setMaxRecycledViews(0, 100);
        mRecyclerView.setRecycledViewPool(recycledViewPool);
        //设置adapter
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);

        //设置头部加载颜色
        mRecyclerView.setHeaderViewColor(R.color.common_select_color, R.color.common_select_color, android.R.color.white);
        //设置底部加载颜色
        mRecyclerView.setFooterViewColor(R.color.common_select_color, R.color.common_select_color, android.R.color.white);
        //设置底部加载文字提示
        mRecyclerView.setFooterViewHint("拼命加载中", "我是有底线的", "网络不给力啊!");

        GridItemDecoration decoration = new GridItemDecoration.Builder(getActivity())
                .setHorizontal(R.dimen.default_divider_padding)
                .setVertical(R.dimen.default_divider_padding)
                .setColorResource(R.color.white)
                .build();

        mRecyclerView.addItemDecoration(decoration);

        //设置下拉刷新监听
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a network the list is neither cleared nor reloaded; the header is closed.
                if(CBSApplication.getNetType() == 0)  {
                    DialogUtils.showNetErrorDialog(getActivity(), 0);
                    mRecyclerView.refreshComplete(pageSize);
                } else {
                    // A refresh always starts from an empty list: both the adapter and mList are
                    // cleared and paging restarts at page 1.
                    noContent.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    totalNum = 0 ;
                    mDataAdapter.clear();
                    mList.clear();
                    currentPage = 1;
                    // After a first-row click the sub-channels are reloaded, and initData then
                    // loads page 1 of the first sub-channel; the flag is cleared so later
                    // refreshes reload only the content.
                    if(isChannel1) {
                        initData(item1.getQcChannels().get(channelItem1).getId());
                        isChannel1 = false;
                    } else {
                        getContent(contentChannelId, currentPage, pageSize, "1");
                    }
                }
            }
        });

        //设置上拉加载监听
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if(CBSApplication.getNetType() == 0) {
                    DialogUtils.showNetErrorDialog(getActivity(), 0);
                } else {

                    // Stops paging once the pages already requested cover totalNum. With pageSize
                    // 9 and totalNum 20, page 1 gives 9 >= 20, false, so page 2 loads; then 18 >=
                    // 20, false, so page 3 loads; then 27 >= 20, true, so the footer shows no more.
                    // With totalNum 18, page 2 already gives 18 >= 18, so no empty page 3 is asked.
                    if(currentPage*pageSize >= totalNum){
                        mRecyclerView.setNoMore(true);
                    } else {
                        // The page is advanced before the request; if it fails, onError steps it
                        // back so the same page is asked again next time.
                        currentPage += 1;
                        getContent(contentChannelId, currentPage, pageSize, "1");
                    }
                }
            }
        });

        // The click position indexes mList, whose items were appended in the same order as the
        // grid's.
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if(CBSApplication.getNetType() == 0) {
                    DialogUtils.showNetErrorDialog(getActivity(), 0);
                } else {
                    if(mCommonBean != null && mCommonBean.getPage() != null && mCommonBean.getPage().getList() != null) {
                        // The page address is a prefix read from the "config" preferences under
                        // "config_register_book_information", with the book id appended to it.
                        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("config", getActivity().MODE_PRIVATE);
                        String url_register_book_information = sharedPreferences.getString("config_register_book_information",null);
                        url_register_book_information += mList.get(position).getId(); // 拼接页面链接
                        Intent intent = new Intent(getActivity(), CommonsWebActivity.class);
                        intent.putExtra("url",url_register_book_information);
                        startActivity(intent);
                    }
                }
            }
        });
    }
    
}

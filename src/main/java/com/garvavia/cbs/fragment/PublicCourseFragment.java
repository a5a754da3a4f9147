/*
 * Shows a paged list of course items for one channel, fetched nine at a time, with
 * pull-to-refresh, load-more, an empty-state image, and tap-to-open in CommonsWebActivity.
 * onCreateView inflates the layout and runs initView, which wires up the list and its listeners
 * and then asks the list to refresh. The refresh listener resets the page, the row counter and
 * both row stores. It then calls getContent on the first refresh and getContentRefresh on every
 * later one, while load-more raises currentPage and calls getContent. Both request callbacks
 * append each page to the adapter and to mList together, so the click handler can read a tapped
 * item from mList by position.
 */
package com.garvavia.cbs.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.garvavia.cbs.CBSApplication;
import com.garvavia.cbs.R;
import com.garvavia.cbs.activity.CommonsWebActivity;
import com.garvavia.cbs.adapter.CourseListAdapter;
import com.garvavia.cbs.bean.CourseListBean;
import com.garvavia.cbs.inter.OnItemClickListener;
import com.garvavia.cbs.inter.OnLoadMoreListener;
import com.garvavia.cbs.inter.OnRefreshListener;
import com.garvavia.cbs.itemDecoration.DividerDecoration;
import com.garvavia.cbs.net.HttpMethods;
import com.garvavia.cbs.recyclerview.LRecyclerView;
import com.garvavia.cbs.recyclerview.LRecyclerViewAdapter;
import com.garvavia.cbs.subscribers.ProgressSubscriber;
import com.garvavia.cbs.subscribers.SubscriberOnNextListener;
import com.garvavia.cbs.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class PublicCourseFragment extends Fragment {
    private View view;
    /**
     * 1-based page number sent with each request. Refresh sets it back to 1, load-more raises it,
     * and a failed getContent lowers it again.
     */
    private int currentPage = 1;
    /**
     * Rows asked for per request. It is also the count passed to refreshComplete and the step used
     * in the load-more test.
     */
    private int pageSize = 9;
    /**
     * Channel id sent with every request. It is set through setChannelItemId, and whatever value
     * is held when a request starts, null if it was never set, is the one sent.
     */
    private String currentItemId;
    public LRecyclerView mRecyclerView = null;
    private CourseListAdapter mCourseDataAdapter = null;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private View noContent;
    private CourseListBean mCourseListBean;
    /**
     * Starts false, so the first refresh goes through getContent and sets it. Every later refresh
     * then goes through getContentRefresh.
     */
    private boolean isFirst;
    /**
     * Holds the same rows as the adapter, in the same order, so the click handler can look up a
     * tapped item's id by position.
     */
    List<CourseListBean.Page.TeachItemBean> mList = new ArrayList<>();

    /**
     * Both arguments are ignored, so the channel has to be supplied afterwards with
     * setChannelItemId.
     */
    public static PublicCourseFragment newInstance(String channelId, String activityName) {
        PublicCourseFragment fragment = new PublicCourseFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_course_list, container, false);
        // Registers the hosting activity with CBSApplication before initView sets up the listeners
        // and requests that run later. onResume repeats this.
        CBSApplication.setmContext(getActivity());
        initView();
        return view;
    }

    private void initView() {
        // The empty-state image also works as a retry button: tapping it asks the list to refresh
        // again.
        noContent = view.findViewById(R.id.iv_no_content);
        noContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecyclerView.refresh();
            }
        });
        mRecyclerView = (LRecyclerView) view.findViewById(R.id.rc_course_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mCourseDataAdapter = new CourseListAdapter(getActivity());
        // The list is given a wrapper around the course adapter. Rows are added to
        // mCourseDataAdapter, but change notices are sent to mLRecyclerViewAdapter.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mCourseDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.setHeaderViewColor(R.color.common_select_color, R.color.common_select_color, android.R.color.white);
        mRecyclerView.setFooterViewColor(R.color.common_select_color, R.color.common_select_color, android.R.color.white);
        // Footer texts for loading, for reaching the end, and for a failed load that can be tapped
        // to retry.
        mRecyclerView.setFooterViewHint("拼命加载中", "我是有底线的", "网络不给力啊，点击再试一次吧");
        DividerDecoration divider = new DividerDecoration.Builder(getActivity())
                .setHeight(R.dimen.default_divider_height)
                .setPadding(R.dimen.default_divider_padding)
                .setColorResource(R.color.line_bg)
                .build();
        mRecyclerView.addItemDecoration(divider);

        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A net type of 0 shows the error dialog, closes the header and resets nothing,
                // so rows already on screen stay.
                if (CBSApplication.getNetType() == 0) {
                    DialogUtils.showNetErrorDialog(getActivity(), 0);
                    mRecyclerView.refreshComplete(pageSize);
                } else {
                    // Resets everything a new first page depends on. The empty image is hidden,
                    // the counter and page go back to 0 and 1, and both the adapter and mList are
                    // emptied so positions keep matching.
                    noContent.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    totalNum = 0;
                    mCourseDataAdapter.clear();
                    currentPage = 1;
                    mCourseDataAdapter.clear();
                    mList.clear();
                    // isFirst is false only during the very first refresh. That one uses
                    // getContent; later pull-downs use getContentRefresh, which calls a separate
                    // request method and does not look at the page number.
                    if (isFirst) {
                        getContentRefresh(currentItemId, currentPage, pageSize, "2");
                    } else {
                        isFirst = true;
                        getContent(currentItemId, currentPage, pageSize, "2");
                    }
                }
            }
        });

        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (CBSApplication.getNetType() == 0) {
                    DialogUtils.showNetErrorDialog(getActivity(), 0);
                } else {
                    // Here totalNum counts the rows actually received, so paging stops after a
                    // short or empty page. With pages of 9 and 9, totalNum is 18. At page 2, 18 >
                    // 18 is false, so page 3 is requested. If it brings 4 rows, totalNum is 22 and
                    // 27 > 22 stops; if it brings none, getContent ends paging.
                    if ((currentPage) * pageSize > totalNum) {
                        mRecyclerView.setNoMore(true);
                    } else {
                        currentPage++;
                        getContent(currentItemId, currentPage, pageSize, "1");
                    }
                }
            }
        });
        // Asks for the initial load only once the refresh and load-more listeners are in place.
        mRecyclerView.refresh();

        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {//拦截我们的item 被点击事件
            @Override
            public void onItemClick(View view, int position) {
                if (CBSApplication.getNetType() == 0) {
                    DialogUtils.showNetErrorDialog(getActivity(), 0);
                } else {
                    // The bean check only confirms that some page has arrived; the item itself is
                    // read from mList by position. The URL is the prefix stored in the private
                    // config preferences followed by the item id, passed to CommonsWebActivity as
                    // the url extra.
                    if (mCourseListBean != null && mCourseListBean.getPage() != null && mCourseListBean.getPage().getList() != null) {
                        SharedPreferences config = getActivity().getSharedPreferences("config", getActivity().MODE_PRIVATE);
                        String urlInformaion = config.getString("config_register_course_information", null);
                        String url = urlInformaion + mList.get(position).getId();
                        Intent intent = new Intent(getActivity(), CommonsWebActivity.class);
                        intent.putExtra("url", url);
                        startActivity(intent);
                    }
                }
            }
        });
    }


    /**
     * Registers the activity with CBSApplication again each time the fragment resumes, as
     * onCreateView does.
     */
    @Override
    public void onResume() {
        super.onResume();
        CBSApplication.setmContext(getActivity());
    }

    /**
     * Changes the channel for later requests only. Nothing is reloaded here, so the rows already
     * shown stay until the next refresh or load-more.
     */
    public void setChannelItemId(String currentItemId) {
        this.currentItemId = currentItemId;
    }

    /**
     * Rows received since the last refresh, summed over every page. The load-more test compares it
     * with currentPage times pageSize.
     */
    private int totalNum = 0;

    /**
     * Appends one page. A null bean or page does nothing. A null list only shows a toast, leaving
     * the counter, lists and refresh state unchanged. An empty first page shows the empty image; an
     * empty later page ends paging and keeps the rows.
     */
    private void getContent(String channelId, int curPageNo, final int count, String getTime) {
        HttpMethods.getInstance(null)
                .getCourseList(new ProgressSubscriber<CourseListBean>(
                        new SubscriberOnNextListener<CourseListBean>() {
                            @Override
                            public void onNext(CourseListBean courseListBean) {
                                Log.e("=====", String.valueOf(courseListBean));
                                if (courseListBean != null && courseListBean.getPage() != null) {
                                    if (courseListBean.getPage().getList() != null) {
                                        mCourseListBean = courseListBean;
                                        // Counts the rows actually received rather than a server
                                        // total; this is what lets a short page stop paging.
                                        totalNum += courseListBean.getPage().getList().size();
                                        mCourseDataAdapter.addAll(courseListBean.getPage().getList());
                                        mList.addAll(courseListBean.getPage().getList());
                                        // The rows went into the inner adapter, but it is the
                                        // wrapper that is told to redraw.
                                        mLRecyclerViewAdapter.notifyDataSetChanged();
                                        // Ends the header or footer loading state for every
                                        // response that carries a list, whether empty or not.
                                        mRecyclerView.refreshComplete(count);
                                        // The later-page case is tested first, so an empty page 2
                                        // or beyond only ends paging and keeps earlier rows
                                        // visible rather than switching to the empty image.
                                        if (courseListBean.getPage().getList().size() == 0 && curPageNo > 1) {
                                            mRecyclerView.setNoMore(true);
                                        } else if (courseListBean.getPage().getList().size() == 0) {
                                            noContent.setVisibility(View.VISIBLE);
                                            mRecyclerView.setVisibility(View.GONE);
                                        } else {
                                            noContent.setVisibility(View.GONE);
                                            mRecyclerView.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        Toast.makeText(getActivity(), "获取数据失败！", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }

                            // If load-more raised currentPage from 2 to 3 and page 3 fails, it
                            // drops back to 2. The next load-more then tests 2 * 9 against
                            // totalNum and asks for page 3 again.
                            @Override
                            public void onError(Throwable e) {
                                // 请求失败：退回未取到的页码，结束刷新或加载状态并提示用户
                                if (currentPage > 1) currentPage--;
                                mRecyclerView.refreshComplete(count);
                                Toast.makeText(getActivity(), "获取数据失败！", Toast.LENGTH_SHORT).show();
                            }
                        }, getActivity(), false), channelId, curPageNo + "", count + "", "2", "2");
    }

    /**
     * Handles every refresh after the first. Like getContent it counts and appends rows, but it
     * never checks the page number, so an empty result always shows the empty image. Its error
     * path leaves currentPage alone, which is already 1 after a refresh. A null bean, page or list
     * only shows the failure toast.
     */
    private void getContentRefresh(String channelId, int curPageNo, final int count, String getTime) {
        HttpMethods.getInstance(null)
                .getCourseListRefersh(new ProgressSubscriber<CourseListBean>(
                        new SubscriberOnNextListener<CourseListBean>() {
                            @Override
                            public void onNext(CourseListBean courseListBean) {
                                Log.e("=====", String.valueOf(courseListBean));
                                if (courseListBean != null && courseListBean.getPage() != null && courseListBean.getPage().getList() != null) {
                                    mCourseListBean = courseListBean;
                                    totalNum += courseListBean.getPage().getList().size();
                                    mCourseDataAdapter.addAll(courseListBean.getPage().getList());
                                    mList.addAll(courseListBean.getPage().getList());
                                    mLRecyclerViewAdapter.notifyDataSetChanged();
                                    mRecyclerView.refreshComplete(count);
                                    if (courseListBean.getPage().getList().size() == 0) {
                                        noContent.setVisibility(View.VISIBLE);
                                        mRecyclerView.setVisibility(View.GONE);
                                    } else {
                                        noContent.setVisibility(View.GONE);
                                        mRecyclerView.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    Toast.makeText(getActivity(), "获取数据失败！", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // 请求失败：结束下拉刷新并提示用户
                                mRecyclerView.refreshComplete(count);
                                Toast.makeText(getActivity(), "获取数据失败！", Toast.LENGTH_SHORT).show();
                            }
                        }, getActivity(), false), channelId, curPageNo + "", count + "", "2", "2");
    }
}

/*
 * Shows the user's courses in a paged list with pull-to-refresh, and opens a tapped course in a
 * web activity. A refresh resets the page state, clears the adapter and calls initData, which asks
 * for one page using the stored user id. Load-more increments currentPage until
 * currentPage*pageSize reaches the count the server reported. Each non-empty response is appended
 * to the adapter, and its count is passed to MainActivity. A click branches on
 * CBSApplication.getNetType(), and on mobile data a course opens only once mobile use is allowed
 * in shared preferences; an empty-state image takes the list's place and refreshes when tapped.
 */
package com.garvavia.cbs.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvavia.cbs.CBSApplication;
import com.garvavia.cbs.R;
import com.garvavia.cbs.activity.CommonsWebActivity;
import com.garvavia.cbs.activity.MainActivity;
import com.garvavia.cbs.adapter.CourseDataAdapter;
import com.garvavia.cbs.bean.UserCourseBean;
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
import com.garvavia.cbs.utils.IsNonEmptyUtils;
import com.ixleria.android.ixvonia.IxvoNiaApplication;

public class CourseListFragment extends Fragment {

    private static final int TOTAL_COUNTER = 100;

    private static final int REQUEST_COUNT = 10;

    private LRecyclerView mRecyclerView = null;

    private CourseDataAdapter mCourseDataAdapter = null;
    private TextView tv_school_class;
    private TextView tv_public_class;
    private View view;

    private static int mCurrentCounter = 0;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;

    /**
     * The 1-based page number sent to the server; onError steps it back after a failed load-more.
     */
    private int currentPage = 1;
    private int pageSize = 9;
    /**
     * The server's total item count, 0 until the first non-empty response; load-more compares it
     * against currentPage*pageSize.
     */
    private int totalNum = 0;
    private ImageView imageView;
    /**
     * Null until the first non-empty page arrives, so mobile-network clicks before then open
     * nothing.
     */
    private UserCourseBean mUserCourseBean;
    /**
     * Filled in onCreateView and used only to size the mobile-data alert.
     */
    private DisplayMetrics metrics;
    /**
     * The currently shown alert, or null when none is shown; dismissAlert resets it.
     */
    private Dialog dialog;
    /**
     * The last tapped position, kept because the alert's confirm button runs later and has no
     * position of its own.
     */
    private int mPosition;

    public static CourseListFragment newInstance(String param1, String param2) {
        CourseListFragment fragment = new CourseListFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_course_list, container, false);

        /**
         * 把上下文传给CBSApplication中系统需要的上下文全局变量
         */
        CBSApplication.setmContext(getActivity());

        // Captured once here so showAlert can size its dialog from the screen width.
        metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Needs view assigned first; it also calls refresh, which starts the first load.
        initView();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // showAlert builds its dialog from CBSApplication.getmContext(), so this points it at this
        // fragment's activity again when the fragment returns.
        CBSApplication.setmContext(getActivity());

        // Only when isString accepts the stored login flag and it is not "1" does the empty-state
        // image replace the list; otherwise the view is left unchanged.
        if (IsNonEmptyUtils.isString(IxvoNiaApplication.getIsLogin()) && !IxvoNiaApplication.getIsLogin().equals("1")) {
            if (mRecyclerView != null && imageView != null) {
                imageView.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            }

        }

    }


    /**
     * 获取用户课程信息列表的网络接口
     */

    private void initData() {


        // May be null if no uuid was stored; it is passed to the request as is.
        String login_user_uuid = getActivity().getSharedPreferences("LOGIN", Context.MODE_PRIVATE)
                .getString("login_user_uuid", null);


        // The page number and page size go to the server as decimal strings, so page 2 of size 9
        // is sent as "2" and "9".
        HttpMethods.getInstance(null).getUserCourseList(
                new ProgressSubscriber<UserCourseBean>(new SubscriberOnNextListener<UserCourseBean>() {
                    @Override
                    public void onNext(UserCourseBean userCourseBean) {

                        if (userCourseBean != null) {
                            if (userCourseBean.getPage() != null) {

                                if (IsNonEmptyUtils.isList(userCourseBean.getPage().getList())) {

                                    // Replaced on every non-empty response. Item clicks read the
                                    // content id by position from the adapter's list of all pages.
                                    mUserCourseBean = userCourseBean;

                                    // parseInt throws NumberFormatException if the count is not a
                                    // plain decimal integer.
                                    totalNum = Integer.parseInt(userCourseBean.getPage().getCount());
                                    // The total is sent to MainActivity before the new items are
                                    // added to the list.
                                    setData();

                                    // addAll appends, so pages build up; only the refresh listener
                                    // clears the adapter.
                                    mCourseDataAdapter.addAll(userCourseBean.getPage().getList());
                                    mLRecyclerViewAdapter.notifyDataSetChanged();

                                    // Ends whichever header or footer animation started this
                                    // request.
                                    mRecyclerView.refreshComplete(pageSize);
                                } else {
                                    // An empty page hides the whole list in favour of the image,
                                    // including a page fetched by load-more.
                                    mRecyclerView.refreshComplete(pageSize);
                                    mRecyclerView.setVisibility(View.GONE);
                                    imageView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // A response with no page object ends the refresh, and the list
                                // visibility stays unchanged.
                                mRecyclerView.refreshComplete(0);
                            }

                        } else {
                            Toast.makeText(getActivity(), "获取信息失败！", Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // 请求失败：退回未取到的页码，结束刷新或加载状态并提示用户
                        if (currentPage > 1) currentPage--;
                        // Example: if loading page 3 fails, currentPage returns to 2, so the next
                        // load-more asks for page 3 again; a failed first page stays at 1.
                        mRecyclerView.refreshComplete(pageSize);
                        Toast.makeText(getActivity(), "获取信息失败！", Toast.LENGTH_SHORT).show();
                    }

                }, getActivity(), false), login_user_uuid, currentPage + "", pageSize + "");


    }

    private void initView() {
        mRecyclerView = (LRecyclerView) view.findViewById(R.id.rc_course_list);
        imageView = (ImageView) view.findViewById(R.id.iv_no_content);
        // Tapping the empty-state image runs the same refresh listener as a pull-down.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRecyclerView.refresh();
            }
        });

        //设置垂直方向的列表
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mCourseDataAdapter = new CourseDataAdapter(getActivity());
        // The wrapper is what the recycler view holds, so onNext notifies it rather than
        // mCourseDataAdapter.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mCourseDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);

        //设置下拉刷新，上拉加载的颜色
        mRecyclerView.setHeaderViewColor(R.color.common_select_color, R.color.common_select_color, android.R.color.white);
        mRecyclerView.setFooterViewColor(R.color.common_select_color, R.color.common_select_color, android.R.color.white);
        mRecyclerView.setFooterViewHint("拼命加载中", "我是有底线的", "网络不给力啊，点击再试一次吧");

        final DividerDecoration divider = new DividerDecoration.Builder(getActivity())
                .setHeight(R.dimen.default_divider_height)
                .setPadding(R.dimen.default_divider_padding)
                .setColorResource(R.color.line_bg)
                .build();

        mRecyclerView.addItemDecoration(divider);


        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {

                // A net type of 0 is handled as offline; refreshComplete still runs so the header
                // stops.
                if (CBSApplication.getNetType() == 0) {

                    //弹出提示网络不可用的Dialog
                    DialogUtils.showNetErrorDialog(getActivity(), 0);
                    mRecyclerView.refreshComplete(pageSize);

                } else {
                    // The state is reset before the request so page 1 replaces the list instead of
                    // being appended to it.
                    currentPage = 1;
                    totalNum = 0;
                    mCourseDataAdapter.clear();

                    mRecyclerView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                    initData();
                }
            }
        });


        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (CBSApplication.getNetType() == 0) {

                    //弹出提示网络不可用的Dialog
                    DialogUtils.showNetErrorDialog(getActivity(), 0);

                } else if (currentPage * pageSize >= totalNum) {

                    // Example with totalNum 20: after page 1, 9 < 20 and after page 2, 18 < 20, so
                    // both load more; after page 3, 27 >= 20, so the footer shows no more.
                    mRecyclerView.setNoMore(true);

                } else {
                    // Incremented before initData, which reads currentPage when it builds the
                    // request.
                    currentPage++;
                    initData();
                }
            }
        });

        // Fires onRefresh, so the refresh listener must already be set; this performs the first
        // load.
        mRecyclerView.refresh();


        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Stored for showAlert's confirm handler.
                mPosition = position;
                String url = null;
                if (CBSApplication.getNetType() == 0) {
                    //弹出提示网络不可用的Dialog
                    DialogUtils.showNetErrorDialog(getActivity(), 0);

                } else if (CBSApplication.getNetType() == 1) {

                    // The URL is the config prefix stored under config_register_course_information
                    // followed by the tapped item's content id.
                    String courseUrl = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE)
                            .getString("config_register_course_information", null);
                    url = courseUrl + mCourseDataAdapter.getDataList().get(position).getContentId();
                    Intent intent = new Intent(getActivity(), CommonsWebActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);

                } else if (CBSApplication.getNetType() == 2) {

                    // On net type 2 a message is shown and no page opens.
                    Toast.makeText(getActivity(), "当前为有线网络", Toast.LENGTH_SHORT).show();

                } else if (CBSApplication.getNetType() == 3) {


                    // The default is false, so the first mobile-network tap shows the alert.
                    boolean isallow_mob = getActivity().getSharedPreferences("setting_sp_name", Context.MODE_PRIVATE)
                            .getBoolean("setting_sp_isallow_mob", false);

                    if (isallow_mob) {

                        // Opens the page only after at least one non-empty response has been
                        // stored.
                        if (mUserCourseBean != null && mUserCourseBean.getPage() != null && mUserCourseBean.getPage().getList() != null) {
                            String courseUrl = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE)
                                    .getString("config_register_course_information", null);
                            url = courseUrl + mCourseDataAdapter.getDataList().get(position).getContentId();
                            Intent intent = new Intent(getActivity(), CommonsWebActivity.class);
                            intent.putExtra("url", url);
                            startActivity(intent);
                        }


                    } else {
                        //当前为移动网络，弹出确认继续提示框
                        showAlert();
                    }


                }


            }
        });

    }


    //提示用户现在是移动网络是否可以继续
    private void showAlert() {

        // Both the inflation and the builder use the context held by CBSApplication, which
        // onCreateView and onResume set to this fragment's activity.
        View view = View.inflate(CBSApplication.getmContext(), R.layout.alert_dialog_jiting, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(CBSApplication.getmContext(), R.style.AlertDialog);
        TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
        tv_message.setText("当前为移动网络确认继续");

        TextView tv_confirms = (TextView) view.findViewById(R.id.tv_confirms);
        tv_confirms.setText("继续");

        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_cancel.setText("取消");

        tv_confirms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // commit() writes synchronously, so from now on a mobile-network tap goes straight
                // to the page without this alert.
                getActivity().getSharedPreferences("setting_sp_name", Context.MODE_PRIVATE)
                        .edit()
                        .putBoolean("setting_sp_isallow_mob", true)
                        .commit();

                if (mUserCourseBean != null && mUserCourseBean.getPage() != null && mUserCourseBean.getPage().getList() != null) {
                    String courseUrl = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE)
                            .getString("config_register_course_information", null);
                    // Uses mPosition, saved by onItemClick, because this listener has no position
                    // of its own.
                    String url = courseUrl + mCourseDataAdapter.getDataList().get(mPosition).getContentId();
                    Intent intent = new Intent(getActivity(), CommonsWebActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }

                // Runs whether or not a page was opened, and clears the dialog field.
                dismissAlert();

            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAlert();
            }
        });

        builder.setView(view);
        dialog = builder.create();
        dialog.show();
        // The width is applied after show(), at 65% of the screen width: on a 1080 px wide screen,
        // 0.65 × 1080 gives 702 px; the height wraps the content.
        dialog.getWindow().setLayout((int) (0.65 * metrics.widthPixels), ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    private void dismissAlert() {
        // Does nothing when no dialog is shown, so repeated calls are harmless.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }


    /**
     * The cast requires the host to be MainActivity, otherwise it throws ClassCastException; it
     * passes the latest response's total count.
     */
    private void setData() {
        if (getActivity() == null) return; // 界面已离开，不再更新
        ((MainActivity) getActivity()).setCoursetUpdata(totalNum);
    }
}

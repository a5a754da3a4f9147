/*
 * Shows the signed-in user's weike courses as a pull-to-refresh, load-more list and opens a tapped
 * course in CommonsWebActivity. Each refresh or load-more calls initData, which asks HttpMethods
 * for one page of pageSize items using the uuid stored under "LOGIN". Each non-empty page is
 * appended both to the adapter and to mCourseList, and click positions index into mCourseList. An
 * empty or failed response swaps the list for a placeholder image, and tapping that image
 * refreshes again. Whether a tap opens a course depends on CBSApplication.getNetType() and a
 * stored allow flag, and the server's total count is passed to MainActivity.
 */
package com.garvavia.cbs.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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
import com.garvavia.cbs.adapter.CourseDataAdapter2;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment state lives in fields shared by the list callbacks, the network callback and the alert
 * dialog.
 */
public class WeikeListFragment extends Fragment {
    private LRecyclerView mRecyclerView = null;
    private CourseDataAdapter2 mCourseDataAdapter = null;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private UserCourseBean mUserCourseBean;
    // all items loaded so far, in the order shown by the adapter
    private List<UserCourseBean.Page.UserCourseSubBean> mCourseList = new ArrayList<>();
    /**
     * 1-based page number sent with each request. It is reset to 1 on refresh and incremented
     * before each load-more fetch.
     */
    private int currentPage = 1;
    /**
     * Items requested per page. The same value is passed to refreshComplete and used in the
     * load-more end test.
     */
    private int pageSize = 9;
    /**
     * Total item count parsed from the server's page count. It stays 0 until a non-empty page
     * arrives and is reset on refresh.
     */
    private int totalNum = 0;
    private View view;
    /**
     * Position of the last tapped item, kept so the alert's confirm button can open the same
     * course later.
     */
    private int mPosition;
    private static final int REQUEST_COUNT = 10;
    private static final int TOTAL_COUNTER = 100;
    private static int mCurrentCounter;
    /**
     * The alert currently shown, or null when none is open.
     */
    private Dialog dialog;
    private TextView tv_public_class;
    private TextView tv_school_class;
    private ImageView imageView;
    /**
     * Screen metrics filled in onCreateView and used by showAlert to size the dialog.
     */
    private DisplayMetrics metrics;


    /**
     * Both parameters are ignored, so every instance is built the same way.
     */
    public static WeikeListFragment newInstance(String param1, String param2) {
        WeikeListFragment fragment = new WeikeListFragment();
        return fragment;
    }

    public WeikeListFragment() {
        // Required empty public constructor

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_course_list, container, false);
        // The activity is stored in CBSApplication because showAlert builds its dialog from
        // CBSApplication.getmContext().
        CBSApplication.setmContext(getActivity());
        metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // initView runs after metrics is filled and ends by calling refresh(), which starts the
        // first load.
        initView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        CBSApplication.setmContext(getActivity());
        // A non-empty login flag other than "1" hides the list and shows the placeholder, whatever
        // items are loaded. The null checks cover a resume before initView has set the views.
        if (IsNonEmptyUtils.isString(IxvoNiaApplication.getIsLogin()) && !IxvoNiaApplication.getIsLogin().equals("1")
                && mRecyclerView != null && imageView != null) {
            mRecyclerView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        }
    }

    private void initData() {
        // If no uuid was saved, null is passed unchanged to the request.
        String uuid = getActivity().getSharedPreferences("LOGIN", getActivity().MODE_PRIVATE).getString("login_user_uuid", null);
        // The arguments after the subscriber are the uuid, the page number and the page size, the
        // last two sent as strings.
        HttpMethods.getInstance(null).getUserWeikeList(new ProgressSubscriber<UserCourseBean>(new SubscriberOnNextListener<UserCourseBean>() {
            @Override
            public void onNext(UserCourseBean userCourseBean) {
                if (userCourseBean != null) {
                    if (userCourseBean.getPage() != null) {
                        List<UserCourseBean.Page.UserCourseSubBean> userCourseSubBeanList = userCourseBean.getPage().getList();
                        if (IsNonEmptyUtils.isList(userCourseSubBeanList)) {
                            mUserCourseBean = userCourseBean;
                            // The count arrives as a string. It is re-read from every non-empty
                            // page, so the latest response sets totalNum.
                            totalNum = Integer.parseInt(userCourseBean.getPage().getCount());
                            // setData runs before the new items are added, so MainActivity
                            // receives the total first.
                            setData();
                            // The adapter and mCourseList get the same items in the same order.
                            // onItemClick indexes mCourseList by adapter position, so both must be
                            // filled and cleared together.
                            mCourseDataAdapter.addAll(userCourseBean.getPage().getList());
                            mCourseList.addAll(userCourseSubBeanList);
                            mLRecyclerViewAdapter.notifyDataSetChanged();
                            mRecyclerView.refreshComplete(pageSize);
                        } else {
                            mRecyclerView.refreshComplete(pageSize);
                            mRecyclerView.setVisibility(View.GONE);
                            imageView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A response without a page only closes the loading view. It keeps the
                        // list visible and adds nothing.
                        mRecyclerView.refreshComplete(0);
                    }
                } else {
                    // A null response shows only a toast, and the header is not told to finish.
                    Toast.makeText(getActivity(), "获取信息失败！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Errors lead to the same placeholder as an empty first page.
                mRecyclerView.refreshComplete(0);
                mRecyclerView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
            }
        }, getActivity(), false), uuid, currentPage + "", pageSize + "");
    }

    /**
     * 初始化view
     */
    private void initView() {
        mRecyclerView = (LRecyclerView) view.findViewById(R.id.rc_course_list);
        imageView = (ImageView) view.findViewById(R.id.iv_no_content);
        // Tapping the placeholder calls refresh() on the list, the same call initView makes at its
        // end to start loading.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecyclerView.refresh();
            }
        });
        //线性布局管理器
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mCourseDataAdapter = new CourseDataAdapter2(getActivity());
        // The wrapper adapter owns item clicks, so the click listener is set on it rather than on
        // CourseDataAdapter2.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mCourseDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);

        //设置头部加载颜色
        mRecyclerView.setHeaderViewColor(R.color.common_select_color, R.color.common_select_color, android.R.color.white);
        //设置底部加载颜色
        mRecyclerView.setFooterViewColor(R.color.common_select_color, R.color.common_select_color, android.R.color.white);
        //设置底部加载文字提示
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
                // With no network, only the error dialog is shown and the header closed. The page
                // counter and the loaded items stay unchanged.
                if (CBSApplication.getNetType() == 0) {
                    DialogUtils.showNetErrorDialog(getActivity(), 0);
                    mRecyclerView.refreshComplete(pageSize);
                } else {
                    // Refresh restarts from page 1 and empties both item stores, so the new first
                    // page is not appended to old data.
                    currentPage = 1;
                    totalNum = 0;
                    mCourseDataAdapter.clear();
                    mCourseList.clear();
                    // The list is made visible again here because an earlier empty or failed load
                    // may have hidden it.
                    mRecyclerView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                    initData();
                }
            }
        });
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Without network only the dialog is shown, and currentPage is left unchanged for
                // a later retry.
                if (CBSApplication.getNetType() == 0) {
                    DialogUtils.showNetErrorDialog(getActivity(), 0);
                } else {
                    // Stop once the pages already requested could cover the total. With pageSize 9
                    // and totalNum 20, pages 2 and 3 are fetched (9 and 18 do not reach 20), and
                    // the next call sets no-more because 27 >= 20; with totalNum 18, 18 >= 18.
                    if ((currentPage * pageSize) >= totalNum) {
                        mRecyclerView.setNoMore(true);
                    } else {
                        currentPage++;
                        initData();

                    }
                }


            }
        });

        // The first load is started before the click listener is attached, which is fine because
        // the fetch completes asynchronously.
        mRecyclerView.refresh();
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position is saved first so that the dialog path, reached later, can use it.
                mPosition = position;
                // Type 0 shows the network dialog, 1 opens the course at once, 2 only shows a
                // toast, 3 depends on the stored allow flag, and any other value does nothing.
                if (CBSApplication.getNetType() == 0) {
                    DialogUtils.showNetErrorDialog(getActivity(), 0);
                } else if (CBSApplication.getNetType() == 1) {
                    String config_register_weike = getActivity().getSharedPreferences("config", getActivity().MODE_PRIVATE).getString("config_register_weike_information", null);
                    // The course URL is the configured prefix from the "config" preferences
                    // followed by the item's contentId.
                    String urlAddress = config_register_weike + mCourseList.get(position).getContentId();
                    Intent intent = new Intent(getActivity(), CommonsWebActivity.class);
                    intent.putExtra("url", urlAddress);
                    startActivity(intent);
                } else if (CBSApplication.getNetType() == 2) {
                    Toast.makeText(getActivity(), "当前为有线网络", Toast.LENGTH_SHORT).show();
                }else if (CBSApplication.getNetType() == 3) {
                    // The flag defaults to false, so the first tap on this path always prompts.
                    // Confirming the prompt stores true, and later taps open directly.
                    boolean bool = getActivity().getSharedPreferences("setting_sp_name", getActivity().MODE_PRIVATE).getBoolean("setting_sp_isallow_mob", false);
                    if (bool) {
                        // Only mUserCourseBean is checked here, while the item itself is read from
                        // mCourseList.
                        if (mUserCourseBean != null && mUserCourseBean.getPage() != null && mUserCourseBean.getPage().getList() != null) {
                            String config_register_weike = getActivity().getSharedPreferences("config", getActivity().MODE_PRIVATE).getString("config_register_weike_information", null);
                            String urlAddress = config_register_weike + mCourseList.get(position).getContentId();
                            Intent intent = new Intent(getActivity(), CommonsWebActivity.class);
                            intent.putExtra("url", urlAddress);
                            startActivity(intent);
                        }
                    } else {
                        showAlert();
                    }

                }
            }
        });
    }

    /**
     * Builds a custom-view dialog asking whether to continue on the mobile network. Confirm stores
     * the allow flag, opens the course at mPosition and closes the dialog, and cancel only closes
     * it.
     */
    private void showAlert() {
        View view = View.inflate(CBSApplication.getmContext(), R.layout.alert_dialog_jiting, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(CBSApplication.getmContext(), R.style.AlertDialog);
        TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
        tv_message.setText("当前为移动网络确认继续");
        TextView tvConfirms = (TextView) view.findViewById(R.id.tv_confirms);
        tvConfirms.setText("继续");
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        tvCancel.setText("取消");
        tvConfirms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit() writes the flag synchronously, so it is saved before the course is
                // opened.
                getActivity().getSharedPreferences("setting_sp_name", getActivity().MODE_PRIVATE).edit().putBoolean("setting_sp_isallow_mob", true).commit();
                if (mUserCourseBean != null && mUserCourseBean.getPage() != null && mUserCourseBean.getPage().getList() != null) {

                    String config_register_weike = getActivity().getSharedPreferences("config", getActivity().MODE_PRIVATE).getString("config_register_weike_information", null);
                    String urlAddress = config_register_weike + mCourseList.get(mPosition).getContentId();
                    Intent intent = new Intent(getActivity(), CommonsWebActivity.class);
                    intent.putExtra("url", urlAddress);
                    startActivity(intent);
                }
                dismissAlert();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAlert();
            }
        });
        builder.setView(view);
        dialog = builder.create();
        dialog.show();
        // The dialog width is 65% of the screen width, for example 1080 px × 0.65 = 702 px, and
        // its height wraps the content.
        dialog.getWindow().setLayout((int) (metrics.widthPixels * 0.65), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Clearing the field makes repeated calls harmless and marks that no alert is open.
     */
    private void dismissAlert() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private void setData() {
            // This runs in the network callback, which may arrive after the fragment has left its
            // activity.
            if (getActivity() == null) return; // 界面已离开，不再更新
            // The host activity must be a MainActivity, or the cast fails.
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.setWeiKesetUpdata(totalNum);
    }
}

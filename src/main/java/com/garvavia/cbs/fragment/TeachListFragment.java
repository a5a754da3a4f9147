/*
 * Shows the signed-in user's courses as a three-column grid, loads them from the server page by
 * page, and opens a tapped course in CommonsWebActivity. onCreateView builds the views and starts
 * a refresh. The refresh and load-more listeners set currentPage and call initData, whose callback
 * fills both the adapter and mList, which item clicks index by position. The course total from
 * each response drives the load-more stop test and is passed to MainActivity through setData. Item
 * taps branch on CBSApplication.getNetType(), and for type 3 may ask through a dialog before
 * storing permission and opening the course.
 */
package com.garvavia.cbs.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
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
import com.garvavia.cbs.adapter.UserTeachAdapter;
import com.garvavia.cbs.bean.UserTeachBean;
import com.garvavia.cbs.constants.URLConstant;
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
import com.ixleria.android.ixvonia.IxvoNiaApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的通识课
 */

public class TeachListFragment extends Fragment {
    private static final int TOTAL_COUNTER = 100;
    /**
     * Page number sent with each request, starting at 1. A refresh resets it to 1, load-more
     * raises it before requesting, and a failed request lowers it again.
     */
    private int currentPage = 1;
    /**
     * Number of items asked for per request; 9 fills three rows of the three-column grid. It is
     * also passed to refreshComplete and used in the load-more stop test.
     */
    private int pageSize = 9;
    /**
     * Total item count from the last non-empty response. It is 0 after a refresh until a response
     * arrives, so during that window the stop test currentPage * pageSize >= totalNum holds.
     */
    private int totalNum = 0;
    private UserTeachAdapter mCourseDataAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private LRecyclerView mRecyclerView = null;

    private View view;
    /**
     * Placeholder shown instead of the grid when there is nothing to list; tapping it starts a
     * refresh.
     */
    private View noContent;
    /**
     * Position of the last tapped item, kept so the confirm button of the dialog from showAlert
     * opens that same item.
     */
    private int mPosition;
    /**
     * Dialog currently shown by showAlert, or null; dismissAlert dismisses and clears it.
     */
    private Dialog dialog;
    /**
     * Screen metrics captured in onCreateView; showAlert uses widthPixels to size its dialog.
     */
    private DisplayMetrics metrics;
    /**
     * Items in the same order as the adapter, so a click position from the grid can index this
     * list. The first page replaces it and later pages append to it.
     */
    private List<UserTeachBean.Page.UserTeachSubBean> mList = new ArrayList<>();
    /**
     * Last response that carried a non-empty list. Under type 3, item taps and the dialog confirm
     * open a course only once this is set.
     */
    private UserTeachBean mUserTeachBean;

    /**
     * Both parameters are ignored; the fragment is returned without arguments.
     */
    public static TeachListFragment newInstance(String param1, String param2) {
        TeachListFragment fragment = new TeachListFragment();
        return fragment;
    }

    public TeachListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_teach_list, container, false);
        // The host activity is stored in CBSApplication here and again in onResume; showAlert
        // builds its dialog from that stored context.
        CBSApplication.setmContext(getActivity());
        metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        initView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        CBSApplication.setmContext(getActivity());
        // When the stored login flag is a non-empty string other than "1", every resume hides the
        // grid and shows the placeholder. The null checks guard against views that are not yet
        // bound.
        if (IsNonEmptyUtils.isString(IxvoNiaApplication.getIsLogin())) {
            if (!IxvoNiaApplication.getIsLogin().equals("1")) {
                if (mRecyclerView != null && noContent != null) {
                    mRecyclerView.setVisibility(View.GONE);
                    noContent.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void initData() {
        String uuid = getActivity().getSharedPreferences("LOGIN", Context.MODE_PRIVATE).getString("login_user_uuid", null);
        // Both values come from the "LOGIN" preferences. A missing token still yields the text
        // "uid=null", because Java string concatenation writes null as "null".
        String token = "uid=" + getActivity().getSharedPreferences("LOGIN", Context.MODE_PRIVATE).getString("login_user_token", null);
        IxvoNiaApplication.getIsLogin();
        // Requests page currentPage of size pageSize for uuid, with both numbers sent as decimal
        // strings. Success reaches onNext below and failure reaches onError.
        HttpMethods.getInstance(token).
                getUserTeachList(new ProgressSubscriber<>(new SubscriberOnNextListener<UserTeachBean>() {
                    @Override
                    public void onNext(UserTeachBean userTeachBean) {
                        // A first page starts from a new mList, so items listed by an earlier load
                        // are dropped.
                        if (currentPage == 1) {
                            mList = new ArrayList<>();
                            if (userTeachBean != null) {
                                if (userTeachBean.getPage() != null) {
                                    if (IsNonEmptyUtils.isList(userTeachBean.getPage().getList())) {
                                        mUserTeachBean = userTeachBean;
                                        // The count is converted through Integer into totalNum
                                        // before setData runs, so MainActivity receives the new
                                        // total.
                                        totalNum = new Integer(userTeachBean.getPage().getCount());
                                        setData();
                                        mCourseDataAdapter.addAll(userTeachBean.getPage().getList());
                                        // Clearing and then adding leaves mList equal to this
                                        // page, matching the adapter that the refresh listener
                                        // cleared.
                                        mList.clear();
                                        mList.addAll(userTeachBean.getPage().getList());
                                        mLRecyclerViewAdapter.notifyDataSetChanged();
                                        mRecyclerView.refreshComplete(pageSize);
                                    } else {
                                        // An empty first page ends the header animation and shows
                                        // the placeholder instead of the grid.
                                        mRecyclerView.refreshComplete(pageSize);
                                        mRecyclerView.setVisibility(View.GONE);
                                        noContent.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    // A response without a page object passes 0 to refreshComplete
                                    // and leaves the views as they are.
                                    mRecyclerView.refreshComplete(0);
                                }
                            } else {
                                Toast.makeText(getActivity(), "获取信息失败！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Later pages append to both the adapter and mList, so positions keep
                            // lining up.
                            if (userTeachBean != null) {
                                if (userTeachBean.getPage() != null) {
                                    if (IsNonEmptyUtils.isList(userTeachBean.getPage().getList())) {
                                        mUserTeachBean = userTeachBean;
                                        totalNum = new Integer(userTeachBean.getPage().getCount());
                                        setData();
                                        mCourseDataAdapter.addAll(userTeachBean.getPage().getList());
                                        mList.addAll(userTeachBean.getPage().getList());
                                        mLRecyclerViewAdapter.notifyDataSetChanged();
                                        mRecyclerView.refreshComplete(pageSize);
                                    } else {
                                        // An empty later page also hides the grid and shows the
                                        // placeholder.
                                        mRecyclerView.refreshComplete(pageSize);
                                        mRecyclerView.setVisibility(View.GONE);
                                        noContent.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    mRecyclerView.refreshComplete(0);
                                }
                            } else {
                                Toast.makeText(getActivity(), "获取信息失败！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 请求失败：退回未取到的页码，结束刷新或加载状态并提示用户
                        if (currentPage > 1) currentPage--;
                        mRecyclerView.refreshComplete(pageSize);
                        Toast.makeText(getActivity(), "获取信息失败！", Toast.LENGTH_SHORT).show();
                    }
                }, getActivity(), false), uuid, currentPage + "", pageSize + "");
    }

    private void initView() {

        mRecyclerView = (LRecyclerView) view.findViewById(R.id.rc_teach_list);
        // The view is cast to ImageView but stored in a View field.
        noContent = (ImageView) view.findViewById(R.id.iv_no_content);
        noContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying from the placeholder uses the same refresh path as a pull.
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

        // With network type 0 a refresh only shows the error dialog, closes the header and keeps
        // the current items.
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (CBSApplication.getNetType() == 0) {
                    DialogUtils.showNetErrorDialog(getActivity(), 0);
                    mRecyclerView.refreshComplete(pageSize);
                } else {
                    // Paging is reset and the adapter cleared before page 1 is requested again.
                    // The grid is made visible again in case an earlier empty result hid it.
                    currentPage = 1;
                    totalNum = 0;
                    mCourseDataAdapter.clear();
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
                    // page 2 gives 18, which does not reach 20, so page 3 is loaded. Page 3 gives
                    // 27, so there is no more; with totalNum 18, page 2 already covers it.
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
                // Stored before the network check so that the confirm button in showAlert can find
                // this item.
                mPosition = position;
                if (CBSApplication.getNetType() == 0) {
                    DialogUtils.showNetErrorDialog(getActivity(), 0);
                } else if (CBSApplication.getNetType() == 1) {
                    // The URL is the stored config_register_book_information prefix followed by
                    // the item's content id; with no stored prefix it starts with "null". Only
                    // this branch also passes a cover image URL built from PIC_DOMAIN and the
                    // title image.
                    String bookUrl = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE).getString("config_register_book_information", null);
                    String url = bookUrl + mList.get(position).getContentId();
                    Intent intent = new Intent(getActivity(), CommonsWebActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("img", URLConstant.PIC_DOMAIN + mList.get(position).getContentTitleImg());
                    startActivity(intent);
                } else if (CBSApplication.getNetType() == 2) {
                    Toast.makeText(getActivity(), "当前为有线网络", Toast.LENGTH_SHORT).show();
                } else if (CBSApplication.getNetType() == 3) {
                    // Type 3 opens the course directly only when setting_sp_isallow_mob is true,
                    // and otherwise asks through showAlert. The mUserTeachBean check needs at
                    // least one non-empty response to have arrived.
                    boolean isAllowMob = getActivity().getSharedPreferences("setting_sp_name", Context.MODE_PRIVATE)
                            .getBoolean("setting_sp_isallow_mob", false);
                    if (isAllowMob) {
                        if (mUserTeachBean != null && mUserTeachBean.getPage() != null && mUserTeachBean.getPage().getList() != null) {
                            String bookUrl = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE).getString("config_register_book_information", null);
                            String url = bookUrl + mList.get(position).getContentId();
                            Intent intent = new Intent(getActivity(), CommonsWebActivity.class);
                            intent.putExtra("url", url);
                            startActivity(intent);
                        }
                    } else {
                        showAlert();
                    }
                }
            }
        });
    }

    private void showAlert() {
        // Inflated and built against the context held in CBSApplication, which onCreateView and
        // onResume set to this fragment's activity.
        View alertDialogView = View.inflate(CBSApplication.getmContext(), R.layout.alert_dialog_jiting, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(CBSApplication.getmContext(), R.style.AlertDialog);
        TextView tv_message = (TextView) alertDialogView.findViewById(R.id.tv_message);
        //设置提示内容
        tv_message.setText("当前为移动网络确认继续");
        //确定选项
        TextView tv_confirms = (TextView) alertDialogView.findViewById(R.id.tv_confirms);
        tv_confirms.setText("继续");
        //取消选项
        TextView tv_cancel = (TextView) alertDialogView.findViewById(R.id.tv_cancel);
        tv_cancel.setText("取消");
        tv_confirms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //允许使用移动网络
                getActivity().getSharedPreferences("setting_sp_name", Context.MODE_PRIVATE).edit().
                        putBoolean("setting_sp_isallow_mob", true).commit();


                if (mUserTeachBean != null && mUserTeachBean.getPage() != null && mUserTeachBean.getPage().getList() != null) {
                    String bookUrl = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE).getString("config_register_book_information", null);
                    // Uses mPosition, the position from the tap that opened this dialog.
                    String url = bookUrl + mList.get(mPosition).getContentId();
                    Intent intent = new Intent(getActivity(), CommonsWebActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
                // Dismissed after the course activity is started; dismissAlert also clears the
                // field.
                dismissAlert();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAlert();
            }
        });
        builder.setView(alertDialogView);
        dialog = builder.create();
        dialog.show();
        // The width is set after show(), at 65% of the screen width taken from metrics; a screen
        // 1080 px wide gives 702 px. The height wraps the content.
        dialog.getWindow().setLayout((int) (metrics.widthPixels * 0.65), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void dismissAlert() {
        // A second call finds dialog null and does nothing.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
    private void setData() {
        // Passes totalNum to the host. The host must be a MainActivity, or the cast throws
        // ClassCastException.
        if (getActivity() == null) return; // 界面已离开，不再更新
        ((MainActivity) getActivity()).setTeachtUpdata(totalNum);
    }
}

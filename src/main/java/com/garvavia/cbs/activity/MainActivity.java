/*
 * Runs the app's main screen, where five tab fragments share one container under a bottom
 * navigation bar and only one is visible at a time. onCreate builds the bar and registers a
 * connectivity receiver and an "UPDATA" receiver. It then creates or restores the fragments and
 * only after that picks the one to show. onSaveInstanceState stores the selected item id and each
 * added fragment under its class simple name, and initFragments reads them back under the same
 * keys. Network changes arrive in OnNetStateChange, which records the type in CBSApplication and
 * may open a dialog. Other code calls the public jump and update methods to switch tabs or send
 * counts to the learning-centre fragment.
 */
package com.garvavia.cbs.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvavia.cbs.CBSApplication;
import com.garvavia.cbs.R;
import com.garvavia.cbs.fragment.ClassListFragment;
import com.garvavia.cbs.fragment.HomeFragemnt;
import com.garvavia.cbs.fragment.LearningCenterFragment;
import com.garvavia.cbs.fragment.TeachBooksFragment;
import com.garvavia.cbs.fragment.TestFragment;
import com.garvavia.cbs.inter.OnNetStateChangeListener;
import com.garvavia.cbs.receiver.LoginBroadcast;
import com.garvavia.cbs.receiver.LoginDataService;
import com.garvavia.cbs.receiver.NetReceiver;
import com.garvavia.cbs.widget.BottomNavigationViewHelper;

import java.util.List;

/**
 * Implements OnNetStateChangeListener so that NetReceiver can pass each connectivity change to
 * OnNetStateChange as a numeric state.
 */
public class MainActivity extends AppCompatActivity implements
        OnNetStateChangeListener {

    /**
     * Bundle key for the bar's selected item id. onSaveInstanceState writes it and onCreate reads
     * it to choose the restored tab.
     */
    private static final String KEY_BOTTOM_NAVIGATION_VIEW_SELECTED_ID =
            "KEY_BOTTOM_NAVIGATION_VIEW_SELECTED_ID";

    /**
     * The five tab fragments are set in initFragments before any showFragment call. showFragment
     * uses all five in every branch, so each must be non-null by then.
     */
    private HomeFragemnt mHomeFragment;
    private TeachBooksFragment mCourseFragment;
    private LearningCenterFragment mLearningCenterFragment;
    private ClassListFragment mClassListFragment;
    private TestFragment mTestFragment;
    /**
     * Registered in initBroadcastNetWork and unregistered in onDestroy.
     */
    private NetReceiver mNetReceiver;
    private LoginBroadcast updataReceiver;
    /**
     * Holds either the logout dialog from showDialog or the exit confirmation from showAlert;
     * dismissAlert sets it back to null.
     */
    private Dialog dialog;
    /**
     * Holds the network-state dialog and is non-null only while that dialog is open.
     */
    private Dialog dialog1;
    private BottomNavigationView navigation;

    /**
     * Filled in onCreate. Every dialog here takes its width from widthPixels, so no dialog may be
     * built before this is set.
     */
    private DisplayMetrics metrics;
    private int width;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags are OR-ed with FLAG_TRANSLUCENT_STATUS, which keeps the existing flags; the
        // flag is applied only from API 19 up.
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 19) {
            WindowManager.LayoutParams localLayoutParams =
                    getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.
                    FLAG_TRANSLUCENT_STATUS |
                    localLayoutParams.flags);
        }
        setContentView(R.layout.activity_main);
        // Makes this activity the application's current context and main activity. onResume sets
        // the context again each time the activity returns.
        CBSApplication.setmContext(this);
        ((CBSApplication) getApplication()).setMainActivity(this);
        // initView binds the navigation bar that onSaveInstanceState and the jump methods rely on.
        initView();
        metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The receiver must exist before initBroadcastNetWork registers it. Setting this activity
        // as its listener sends its state codes to OnNetStateChange.
        mNetReceiver = new NetReceiver();
        initBroadcastNetWork();
        LoginBroadCast();
        mNetReceiver.setNetStateChangeListener(this);
        // Fragments have to be created or restored first, because every showFragment call below
        // touches all five.
        initFragments(savedInstanceState);
        // On restore the saved id picks the tab, and a missing key falls back to navigation_home.
        // An id that matches no case leaves the restored fragments as they are.
        if (savedInstanceState != null) {
            switch (savedInstanceState.getInt(KEY_BOTTOM_NAVIGATION_VIEW_SELECTED_ID,
                    R.id.navigation_home)) {
                case R.id.navigation_home:
                    showFragment(mHomeFragment);
                    break;
                case R.id.navigation_book:
                    showFragment(mCourseFragment);
                    break;
                case R.id.navigation_learning:
                    showFragment(mLearningCenterFragment);
                    break;
                case R.id.navigation_course:
                    showFragment(mClassListFragment);
                    break;
                case R.id.navigation_exam:
                    showFragment(mTestFragment);
                    break;
            }
        } else {
            showFragment(mHomeFragment);
        }
        // An absent extra reads as 0 and changes nothing. For example, index=2 selects
        // navigation_learning after the default tab was shown and ends on the learning centre.
        int jumpId = getIntent().getIntExtra("index", 0);
        if (jumpId == 2) {
            jumpLearningCenterFragment();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The selected id is saved first so onCreate can reselect the tab. putFragment is called
        // only for added fragments, since FragmentManager throws IllegalStateException for a
        // fragment it does not hold.
        outState.putInt(KEY_BOTTOM_NAVIGATION_VIEW_SELECTED_ID, navigation.
                getSelectedItemId());
        FragmentManager mFragmentManager = getSupportFragmentManager();
        if (mHomeFragment.isAdded()) {
            mFragmentManager.putFragment(outState,
                    HomeFragemnt.class.getSimpleName(), mHomeFragment);
        }
        if (mCourseFragment.isAdded()) {
            mFragmentManager.putFragment(outState,
                    TeachBooksFragment.class.getSimpleName(),
                    mCourseFragment);
        }
        if (mLearningCenterFragment.isAdded()) {
            mFragmentManager.putFragment(outState,
                    LearningCenterFragment.class.getSimpleName(),
                    mLearningCenterFragment);
        }
        if (mClassListFragment.isAdded()) {
            mFragmentManager.putFragment(outState,
                    ClassListFragment.class.getSimpleName(),
                    mClassListFragment);
        }
        if (mTestFragment.isAdded()) {
            mFragmentManager.putFragment(outState,
                    TestFragment.class.getSimpleName(),
                    mTestFragment);
        }

    }

    /**
     * 监听登陆的广播
     */
    private void LoginBroadCast() {
        // Registers for "UPDATA" and then sends that action once, so the receiver runs at startup.
        // It is unregistered in the back-press confirm path or in onDestroy.
        updataReceiver = new LoginBroadcast();
        IntentFilter updataFilter = new IntentFilter();
        updataFilter.addAction("UPDATA");
        registerReceiver(updataReceiver, updataFilter);
        Intent updataIntent = new Intent("UPDATA");
        sendBroadcast(updataIntent);
    }

    /**
     * 点击底部菜单响应事件
     */
    private BottomNavigationView.OnNavigationItemSelectedListener
            mOnNavigationItemSelectedListener = new BottomNavigationView
            .OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // Each item calls isOnline and then showFragment, which commits its own transaction.
            // Returning true lets the bar mark the tapped item as selected, even for an id that
            // matches no case.
            FragmentTransaction mFragmentTransaction = getSupportFragmentManager().
                    beginTransaction();
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    isOnline();
                    showFragment(mHomeFragment);
                    break;
                case R.id.navigation_book:
                    isOnline();
                    showFragment(mCourseFragment);
                    break;
                case R.id.navigation_learning:
                    isOnline();
                    showFragment(mLearningCenterFragment);
                    break;
                case R.id.navigation_course:
                    isOnline();
                    showFragment(mClassListFragment);
                    break;
                case R.id.navigation_exam:
                    isOnline();
                    showFragment(mTestFragment);
                    break;
            }
            mFragmentTransaction.commit();
            return true;
        }
    };

    /**
     * 展示Fragment
     */
    private void showFragment(Fragment mFragment) {
        // Chooses the branch by the runtime type of the argument. It shows that fragment and hides
        // the other four in one commit. An argument of any other type matches no branch and
        // changes nothing.
        FragmentManager mFragmentManager = getSupportFragmentManager();

        if (mFragment instanceof HomeFragemnt) {
            mFragmentManager.beginTransaction().show(mHomeFragment)
                    .hide(mCourseFragment).hide(mLearningCenterFragment)
                    .hide(mClassListFragment).hide(mTestFragment).commit();
        } else if (mFragment instanceof TeachBooksFragment) {
            mFragmentManager.beginTransaction().show(mCourseFragment).
                    hide(mHomeFragment).hide(mLearningCenterFragment).
                    hide(mTestFragment).hide(mClassListFragment).commit();
        } else if (mFragment instanceof LearningCenterFragment) {
            mFragmentManager.beginTransaction().show(mLearningCenterFragment).
                    hide(mHomeFragment).hide(mTestFragment).
                    hide(mCourseFragment).hide(mClassListFragment).
                    commit();
        } else if (mFragment instanceof ClassListFragment) {
            mFragmentManager.beginTransaction().show(mClassListFragment).
                    hide(mHomeFragment).hide(mTestFragment).
                    hide(mCourseFragment).hide(mLearningCenterFragment).
                    commit();
        } else if (mFragment instanceof TestFragment) {
            mFragmentManager.beginTransaction().show(mTestFragment).
                    hide(mHomeFragment).hide(mCourseFragment).
                    hide(mClassListFragment).hide(mLearningCenterFragment).
                    commit();
        }

    }

    /**
     * 初始化Fragment
     */
    private void initFragments(Bundle savedInstanceState) {
        // On a fresh start this makes five new instances. On restore each one is looked up under
        // the class-simple-name key that onSaveInstanceState wrote.
        FragmentManager mFragmentManager = getSupportFragmentManager();
        if (savedInstanceState == null) {
            mHomeFragment = HomeFragemnt.newInstance();
            mCourseFragment = TeachBooksFragment.newInstance();
            mLearningCenterFragment = LearningCenterFragment.newInstance();
            mClassListFragment = ClassListFragment.newInstance();
            mTestFragment = TestFragment.newInstance();
        } else {
            mHomeFragment = (HomeFragemnt) mFragmentManager.
                    getFragment(savedInstanceState,
                            HomeFragemnt.class.getSimpleName());
            mCourseFragment = (TeachBooksFragment) mFragmentManager.
                    getFragment(savedInstanceState,
                            TeachBooksFragment.class.getSimpleName());
            mLearningCenterFragment = (LearningCenterFragment)
                    mFragmentManager.getFragment(savedInstanceState,
                            LearningCenterFragment.class.getSimpleName());
            mClassListFragment = (ClassListFragment) mFragmentManager.
                    getFragment(savedInstanceState,
                            ClassListFragment.class.getSimpleName());
            mTestFragment = (TestFragment) mFragmentManager.
                    getFragment(savedInstanceState,
                            TestFragment.class.getSimpleName());
        }
        // Each fragment not yet added gets its own add transaction into R.id.container, tagged
        // with its class simple name. Restored fragments are already added and are skipped, so
        // none is added twice.
        if (!mHomeFragment.isAdded()) {
            mFragmentManager.beginTransaction().
                    add(R.id.
                                    container,
                            mHomeFragment,
                            HomeFragemnt.class.getSimpleName()).
                    commit();
        }
        if (!mCourseFragment.isAdded()) {
            mFragmentManager.beginTransaction().add(R.id.
                            container,
                    mCourseFragment,
                    TeachBooksFragment.class.getSimpleName())
                    .commit();
        }
        if (!mLearningCenterFragment.isAdded()) {
            mFragmentManager.beginTransaction().add(R.id.
                            container,
                    mLearningCenterFragment,
                    LearningCenterFragment.class.getSimpleName()).
                    commit();
        }
        if (!mClassListFragment.isAdded()) {
            mFragmentManager.beginTransaction().add(R.id
                            .container,
                    mClassListFragment,
                    ClassListFragment.class.getSimpleName()).
                    commit();
        }
        if (!mTestFragment.isAdded()) {
            mFragmentManager.beginTransaction().add(R.id.
                            container,
                    mTestFragment,
                    TestFragment.class.getSimpleName()).
                    commit();
        }

    }

    /**
     * 初始化视图
     */
    private void initView() {

        // ColorStateList uses the first state set that matches. A checked item fails the negated
        // first set, matches the second and takes common_select_color. An unchecked item matches
        // the first set and takes common_unselect_color.
        int[][] state1 = new int[][]{
                new int[]{-android.R.attr.state_checked},//正常情况下的状态
                new int[]{android.R.attr.state_checked}//选中情况下的状态
        };
        int[] color1 = new int[]{getResources().
                getColor(R.color.common_unselect_color),//未选中的颜色
                getResources().
                        getColor(R.color.common_select_color)};//选中的颜色
        navigation = (BottomNavigationView)
                findViewById(R.id.navigation);
        BottomNavigationViewHelper.disableShiftMode(navigation);
        // Taps on the bar reach mOnNavigationItemSelectedListener, and the same colour list tints
        // both the item text and the icons.
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        ColorStateList colorList = new ColorStateList(state1, color1); //颜色状态集
        navigation.setItemTextColor(colorList);
        navigation.setItemIconTintList(colorList);
    }

    @Override
    protected void onDestroy() {
        // The "UPDATA" receiver goes too, unless showAlert's confirm path already unregistered it.
        unregisterReceiver(mNetReceiver);
        if (updataReceiver != null) {
            unregisterReceiver(updataReceiver);
        }
        super.onDestroy();
    }

    /**
     * 注册网络监听广播
     */
    private void initBroadcastNetWork() {
        // Listens only for ConnectivityManager.CONNECTIVITY_ACTION, which NetReceiver turns into
        // the state codes handled in OnNetStateChange.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetReceiver, filter);
    }

    /**
     * 网络监听
     *
     * @param statue
     */
    @Override
    public void OnNetStateChange(int statue) {
        // Each handled code (0 to 3) is stored through CBSApplication.setNetType. Codes 0 and 3
        // also open the network dialog, code 1 shows a short toast and any other value is ignored.
        switch (statue) {
            case 0:// 网络不可用
                showNetErrorDialog(0);
                CBSApplication.setNetType(0);
                break;

            case 1:// WIFI连接
                Toast.makeText(MainActivity.this, "当前为WIFI状态！", Toast.LENGTH_SHORT).show();
                CBSApplication.setNetType(1);
                break;

            case 2:// 联通网
                CBSApplication.setNetType(2);
                break;
            case 3:// 移动网
                showNetErrorDialog(3);
                CBSApplication.setNetType(3);
                break;
        }
    }

    /**
     * 提示网络错误状态dialog
     */
    private void showNetErrorDialog(int netState) {
        // The dialog is built only while dialog1 is null. While one is open, later calls do
        // nothing, so its text stays from the first state. Every button, and the back key that
        // cancels it, resets dialog1 to null so the next change can show a new dialog.
        if (dialog1 == null) {
            dialog1 = new Dialog(MainActivity.this, R.style.dialog_style_default);
            View dialogView = View.inflate(MainActivity.this,
                    R.layout.dialog_re_login, null);
            TextView mTvTitle = (TextView) dialogView
                    .findViewById(R.id.common_dialog_title);

            LinearLayout mLlBtnLayout = (LinearLayout) dialogView.findViewById(R.id.common_dialog_btn_layout);
            TextView mTvCancel = (TextView) dialogView.findViewById(R.id.common_dialog_btn_left);
            TextView mTvConfirm = (TextView) dialogView
                    .findViewById(R.id.common_dialog_btn_right);
            TextView mTvCenter = (TextView) dialogView.findViewById(R.id.common_dialog_btn_center);

            // Only states 0 and 3 reach this point. State 0 hides the two-button row and shows a
            // single centre button. State 3 shows the row, with the right button labelled to
            // continue.
            switch (netState) {
                case 0:
                    mTvTitle.setText("网络连接异常");
                    mLlBtnLayout.setVisibility(View.GONE);
                    mTvCenter.setVisibility(View.VISIBLE);
                    mTvCenter.setText("确定");
                    break;
                case 3:
                    mTvTitle.setText("当前为移动网络状态！");
                    mLlBtnLayout.setVisibility(View.VISIBLE);
                    mTvCenter.setVisibility(View.GONE);
                    mTvConfirm.setText("继续");
                    break;
            }
            // The left button ends the process with System.exit(0).
            mTvCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    System.exit(0);
                    dialog1.dismiss();
                    dialog1.cancel();
                    dialog1 = null;
                }
            });
            mTvConfirm.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog1.dismiss();
                    dialog1.cancel();
                    dialog1 = null;
                }
            });
            mTvCenter.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog1.dismiss();
                    dialog1.cancel();
                    dialog1 = null;
                }
            });
            // The check against the dialog passed in means a cancel from an older dialog cannot
            // clear a newer one stored in dialog1.
            dialog1.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface canceled) {
                    if (dialog1 == canceled) {
                        dialog1 = null;
                    }
                }
            });
            // The dialog is shown before its window is resized to half the screen width, for
            // example 500 px on a 1000 px display. setContentView runs last.
            dialog1.show();
            WindowManager.LayoutParams lp = dialog1.getWindow().getAttributes();
            lp.width = (int) (metrics.widthPixels * 0.5);
            dialog1.getWindow().setAttributes(lp);
            dialog1.setCanceledOnTouchOutside(false);
            dialog1.setContentView(dialogView);

        }

    }


    public void isOnline() {
        // Reads "before_code" from the private "LOGIN" preferences, and a missing entry gives
        // null.
        SharedPreferences sp = getSharedPreferences("LOGIN",
                Context.MODE_PRIVATE);
        String token = sp.getString("before_code", null);
    }

    /**
     * 显示退出登录dialog提示框
     */
    private void showDialog() {
        // Built only while dialog is null and reused after that. Its width is 60% of the screen,
        // for example 600 px on a 1000 px display.
        if (dialog == null) {
            dialog = new Dialog(MainActivity.this, R.style.dialog_style_default);
            View dialogView = View.inflate(MainActivity.this,
                    R.layout.dialog_re_login, null);
            TextView mTvCenter = (TextView) dialogView.findViewById(R.id.common_dialog_btn_center);
            mTvCenter.setText("确定");
            mTvCenter.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    getApplication();
                    // Clearing "LOGIN" removes every stored login value. Then each open activity
                    // tracked by the application that is not already finishing is finished, and
                    // LoginActivity is started.
                    getSharedPreferences("LOGIN", Context.MODE_PRIVATE).edit().clear().apply();

                    dialog.dismiss();
                    List<Activity> current_activitys = ((CBSApplication) getApplication()).getOpenActivity();
                    Log.e("current_activitys", "当前存活的activity数量==" + current_activitys.size());
                    for (int i = 0; i < current_activitys.size(); i++) {
                        if (!current_activitys.get(i).isFinishing()) {
                            current_activitys.get(i).finish();
                        }
                    }
                    Intent mainIntent = new Intent(MainActivity.this,
                            LoginActivity.class);
                    startActivity(mainIntent);
                }
            });
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = (int) (metrics.widthPixels * 0.6);
            dialog.getWindow().setAttributes(lp);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(dialogView);

        }
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull
    int[] grantResults) {

    }

    private int WRITE_SETTING = 3;

    @Override
    public void onBackPressed() {
        // Back never finishes the activity directly; it always asks for confirmation first.
        showAlert();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // showAlert inflates its layout with CBSApplication.getmContext(), so the value is reset
        // here to this activity each time it resumes.
        CBSApplication.setmContext(this);
    }

    private void showAlert() {
        // Each back press builds a new dialog and stores it in the shared dialog field, replacing
        // whatever was there.
        View layout = View.inflate(CBSApplication.getmContext(), R.layout.alert_dialog_jiting, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(CBSApplication.getmContext(),
                R.style.AlertDialog);
        TextView tv_message = (TextView) layout.findViewById(R.id.tv_message);
        tv_message.setText("您确定要退出应用？");
        View confirm = layout.findViewById(R.id.tv_confirms);
        View cancel = layout.findViewById(R.id.tv_cancel);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The receiver is unregistered and set to null before finishing, so onDestroy
                // skips it. unregisterReceiver throws IllegalArgumentException for a receiver that
                // is not registered.
                if (updataReceiver != null) {
                    unregisterReceiver(updataReceiver);
                    updataReceiver = null;
                }
                // The activity finishes and LoginDataService is stopped. Then the process is
                // killed, which ends everything still running in it.
                MainActivity.this.finish();
                Intent intent = new Intent(MainActivity.this, LoginDataService.class);
                MainActivity.this.stopService(intent);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAlert();
            }
        });
        builder.setView(layout);
        dialog = builder.create();
        dialog.show();
        // The window size is set after show. The width is 65% of the screen, for example 650 px on
        // a 1000 px display, and the height wraps its content.
        dialog.getWindow().setLayout((int) (metrics.widthPixels * 0.65), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    private void dismissAlert() {
        // The null check makes repeated calls harmless. Clearing the field lets showDialog build a
        // new dialog the next time it runs.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }


    public void setTeachtUpdata(int text) {
        // These update methods pass counts to the learning-centre fragment and work only after
        // onCreate has set mLearningCenterFragment.
        mLearningCenterFragment.setTeachText(text);
    }

    public void setCoursetUpdata(int text) {
        mLearningCenterFragment.setCourseText(text);
    }

    public void setWeiKesetUpdata(int text) {
        mLearningCenterFragment.setWeikeText(text);
    }


    public void jumpCourseFragment() {
        // setSelectedItemId marks the tab and runs the item listener through the bar, the same as
        // a tap. showFragment then shows the same fragment directly.
        navigation.setSelectedItemId(R.id.navigation_book);
        isOnline();
        showFragment(mCourseFragment);
    }

    public void jumpLearningCenterFragment() {
        navigation.setSelectedItemId(R.id.navigation_learning);
        isOnline();
        showFragment(mLearningCenterFragment);
    }

    public void jumpPublicClassFragment() {
        navigation.setSelectedItemId(R.id.navigation_course);
        isOnline();
        showFragment(mClassListFragment);
        // The public or school mode is applied after the class-list fragment is shown;
        // jumpSchoolClassFragment below does the same with setSchoolClass.
        mClassListFragment.setPublicClass();

    }

    public void jumpSchoolClassFragment() {
        navigation.setSelectedItemId(R.id.navigation_course);
        isOnline();
        showFragment(mClassListFragment);
        mClassListFragment.setSchoolClass();
    }


}

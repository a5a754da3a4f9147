/*
 * Base for activities that need a shared startup sequence and common dialogs. onCreate makes the
 * status bar translucent on KitKat and later and registers a connectivity receiver with the
 * activity as its listener. It then sets the subclass layout, reads the display metrics and
 * finally calls initView; onDestroy unregisters the receiver. Helpers cover private
 * SharedPreferences and a single loading dialog. An online check against the server can show a
 * re-login dialog that clears login data and finishes the open activities. Network state changes 0
 * and 3 produce a notice dialog.
 */
package com.garvavia.cbs.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvavia.cbs.CBSApplication;
import com.garvavia.cbs.R;
import com.garvavia.cbs.activity.LoginActivity;
import com.garvavia.cbs.bean.IsLoginBean;
import com.garvavia.cbs.inter.OnNetStateChangeListener;
import com.garvavia.cbs.net.HttpMethods;
import com.garvavia.cbs.receiver.NetReceiver;
import com.garvavia.cbs.subscribers.ProgressSubscriber;
import com.garvavia.cbs.subscribers.SubscriberOnNextListener;
import com.garvavia.cbs.utils.DensityUtil;

import java.util.List;

public abstract class BaseActivity extends AppCompatActivity implements OnNetStateChangeListener {
	private DisplayMetrics metrics; 
	private int width;
	private int height;
	private NetReceiver mNetReceiver;
	private Dialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The translucent-status flag is OR'd into the existing window flags so the flags already
        // set are kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }

		mNetReceiver = new NetReceiver();
		initBroadcastNetWork();
		// NetReceiver reports changes to this activity through OnNetStateChange.
		mNetReceiver.setNetStateChangeListener(this);

		// The layout is set and the metrics are filled before initView, so subclasses can find
		// their views and call getWidth or getHeight inside initView.
		setContentView(getLayoutId());
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate so the receiver is not left registered after the
		// activity is gone.
		unregisterReceiver(mNetReceiver);
		super.onDestroy();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
	
	/**
	 * 获取手机的宽   px
	 * @return   
	 */
	public int getWidth(){
		// metrics is filled in onCreate; before that it is null.
		return metrics.widthPixels;
	}
	
	/**
	 * 获取手机的高    px
	 * @return   
	 */
	public int getHeight(){
		return metrics.heightPixels;
	}
	
	/**
	 * 获取SharedPreferences
	 * @param spFileName
	 * @return   
	 */
	public SharedPreferences getSP(String spFileName){
		return getSharedPreferences(spFileName, Context.MODE_PRIVATE);
	}
	
	/**
	 * @param sp
	 * @param key
	 * @param value   
	 * @param type 0->int  1->String  2->boolean  3->long
	 */
	public void setSharePreference(SharedPreferences sp ,String key, String value ,int type){
		// The value string is parsed per type: for example, type 0 with "42" stores the int 42. A
		// non-numeric value for type 0 or 3 throws NumberFormatException. Boolean.valueOf gives
		// false for anything but "true", ignoring case. An unknown type writes nothing but still
		// commits.
		SharedPreferences.Editor edit = sp.edit();
		switch (type) {
		case 0:
			edit.putInt(key, Integer.valueOf(value));
			break;
		case 1:
			edit.putString(key, value);
			break;
		case 2:
			edit.putBoolean(key, Boolean.valueOf(value));
			break;
		case 3:
			edit.putLong(key, Long.valueOf(value));
			break;
		}
		// commit writes synchronously on the calling thread.
		edit.commit();
	}

	/**
	 * 加载loading框
	 */
	public void initLoadingDialog(String msg) {
		// A dialog is built and shown only when none exists, so a second call keeps the first
		// message. dismissLoadingDialog clears the field so the next call builds a fresh one.
		if(loadingDialog == null){
			loadingDialog = new Dialog(this,R.style.prograssBarStyle);
			// 获取Dialog布局的视图
			View v = View.inflate(this, R.layout.dialog_loading, null);
			TextView tv = (TextView) v.findViewById(R.id.tv_loading_tip);
			// A null msg falls back to the default loading text.
			tv.setText(msg==null?"正在加载":msg+"");
			// 设置自己定义的布局
			loadingDialog.setContentView(v);
			loadingDialog.setCancelable(false);
			if(!loadingDialog.isShowing()){
				loadingDialog.show();
				// The window is sized after show to 120 by 90 dp, converted through
				// DensityUtil.dip2px.
				WindowManager.LayoutParams params = loadingDialog.getWindow().getAttributes();
				params.width = DensityUtil.dip2px(120);
				params.height = DensityUtil.dip2px(90);
				loadingDialog.getWindow().setAttributes(params);
			}
		}
	}

	/**
	 * 关闭loading dialog
	 */
	public void dismissLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	/**
	 * 判断当前是否被挤下线
	 */
	public void isOnline() {
		SharedPreferences sp = getSP("LOGIN");
		// The stored "before_code" value, or null if absent, goes both to HttpMethods.getInstance
		// and to the request itself.
		String loginId = sp.getString("before_code", null);
		HttpMethods.getInstance(loginId).isLoginOnline(new ProgressSubscriber<IsLoginBean>(new SubscriberOnNextListener<IsLoginBean>() {
			@Override
			public void onNext(IsLoginBean isLoginBean) {
				Log.e("isLoginBean", isLoginBean.getUserName());
				// A user name of "0" in the response opens the re-login dialog. onError does
				// nothing, so a failed check shows no dialog.
				if(isLoginBean.getUserName().equals("0")){
					showDialog();
				}
			}

			@Override
			public void onError(Throwable e) {

			}
		},BaseActivity.this,false),loginId);
	}

	private Dialog dialog;
	private void showDialog(){
		// The dialog is built once and reused; later calls only show it again.
		if (dialog == null) {
			//dialog的显示
			dialog = new Dialog(this, R.style.dialog_style_default);
			View view = View.inflate(this, R.layout.dialog_re_login, null);
			TextView tv_content = (TextView) view.findViewById(R.id.common_dialog_btn_center);
			tv_content.setText("确定");
			tv_content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Confirming clears the whole LOGIN preferences file and finishes each open
					// activity the application tracks that is not already finishing. It then
					// starts LoginActivity.
					SharedPreferences sp = getSharedPreferences("LOGIN",Context.MODE_PRIVATE);
					sp.edit().clear().commit();
					dialog.dismiss();
					CBSApplication app = (CBSApplication) getApplication();
					List<Activity> current_activitys = app.getOpenActivity();
					Log.e("current_activitys","当前存活的activity数量=="+current_activitys.size());
					for (int i = 0; i < current_activitys.size(); i++) {
						if (!current_activitys.get(i).isFinishing()) {
							current_activitys.get(i).finish();
						}
					}
					startActivity(new Intent(BaseActivity.this, LoginActivity.class));
				}
			});
			WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
			// The width is 60% of the screen width: for example, 1080 px gives 648.
			params.width = (int) (getWidth()*0.6);
			dialog.getWindow().setAttributes(params);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setContentView(view);
		}
		dialog.show();

	}

	public abstract void initView();
	
	public abstract int getLayoutId();

	/**
	 * ------------------------------   网络广播检测处理    ----------------------------------------------
	 */

	private Dialog netErrorDialog;
	/**
	 * Registers for connectivity broadcasts; must run before onDestroy unregisters the same
	 * receiver.
	 */
	private void initBroadcastNetWork() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mNetReceiver, mFilter);
	}

	// type 0: no network available, type 3: mobile network
	private void showNetErrorDialog(int  type){
		// Each call creates a new dialog and replaces the field.
		netErrorDialog = new Dialog(this,R.style.dialog_style_default);
		View view = View.inflate(this,R.layout.dialog_re_login,null);
		TextView dialog_title = (TextView) view.findViewById(R.id.common_dialog_title);
		LinearLayout layout_dialog_btn = (LinearLayout) view.findViewById(R.id.common_dialog_btn_layout);
		TextView btn_center = (TextView) view.findViewById(R.id.common_dialog_btn_center);
		TextView btn_left = (TextView) view.findViewById(R.id.common_dialog_btn_left);
		TextView btn_right = (TextView) view.findViewById(R.id.common_dialog_btn_right);

		// Type 0 shows a single center button; type 3 shows the left and right button row. Other
		// types leave the layout's defaults.
		switch (type) {
			case 0:
				dialog_title.setText("网络连接异常");
				layout_dialog_btn.setVisibility(View.GONE);
				btn_center.setVisibility(View.VISIBLE);
				btn_center.setText("我知道了");
				break;
			case 3:
				dialog_title.setText("当前为移动网络状态！");
				layout_dialog_btn.setVisibility(View.VISIBLE);
				btn_center.setVisibility(View.GONE);
				btn_right.setText("继续");
				break;
			default:
				break;
		}

		// The left button calls System.exit(0).
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.exit(0);
				netErrorDialog.dismiss();
				netErrorDialog.cancel();
				netErrorDialog = null;
			}
		});
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				netErrorDialog.dismiss();
				netErrorDialog.cancel();
				netErrorDialog = null;
			}
		});
		btn_center.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				netErrorDialog.dismiss();
				netErrorDialog.cancel();
				netErrorDialog = null;
			}
		});
		// The dialog is shown first, then sized to half the screen width (1080 px gives 540), and
		// then its content view is set.
		netErrorDialog.show();
		WindowManager.LayoutParams params = netErrorDialog.getWindow().getAttributes();
		params.width = (int) (getWidth()*0.5);
		netErrorDialog.getWindow().setAttributes(params);
		netErrorDialog.setCanceledOnTouchOutside(false);
		netErrorDialog.setContentView(view);
	}
	
	@Override
	public void OnNetStateChange(int netstate) {
		// Only states 0 and 3 open a dialog; every other state is ignored.
		switch (netstate) {
			case 0:
			case 3:
				showNetErrorDialog(netstate);
				break;
			default:
				break;
		}
	}
	
}

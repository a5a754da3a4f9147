/*
 * Turns each connectivity-change broadcast into a number stored through CBSApplication.setNetType:
 * 1 for Wi-Fi, 2 for Ethernet, 3 for mobile and 0 when no usable network is active. After that,
 * the registered listener, if any, gets the value read back through CBSApplication.getNetType.
 */
package com.garvavia.cbs.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.garvavia.cbs.CBSApplication;
import com.garvavia.cbs.inter.OnNetStateChangeListener;

/**
 * 网络变化广播接收者(关于网络的监听都可以用广播接收者来做)
 * 
 */
public class NetReceiver extends BroadcastReceiver {
	
	private static final String LOG = "NetReceiver";

	private OnNetStateChangeListener mOnNetStateChangeListener;
	private ConnectivityManager mConnectivityManager;
	private NetworkInfo netInfo;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Intents with any other action are ignored.
		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			netInfo = mConnectivityManager.getActiveNetworkInfo();
			if (netInfo != null && netInfo.isAvailable()) {

				netInfo.getTypeName();

				// For other network types setNetType is not called, so the listener receives
				// whatever getNetType already returns.
				if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					/**WIFI网络*/
					CBSApplication.setNetType(1);

				} else if (netInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
					/**有线网络*/
					CBSApplication.setNetType(2);

				} else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
					/**3g网络*/
					CBSApplication.setNetType(3);

				}
			} else {
				/**网络关闭的状态*/
				CBSApplication.setNetType(0);
			}
			if (mOnNetStateChangeListener != null) {
				mOnNetStateChangeListener.OnNetStateChange(CBSApplication.getNetType());
			}
		}
	}

	/**
	 * A null argument is only logged and the previous listener stays, so the listener cannot be
	 * cleared through this method.
	 */
	public void setNetStateChangeListener(OnNetStateChangeListener l) {
		if (null != l) {
			mOnNetStateChangeListener = l;
		} else {
			Log.e(LOG, "OnNetStateChangeListener is null!");
		}
	}

}

/*
 * Shows the home screen as a web page in a WebView inside a pull-to-refresh layout and a scroll
 * view, with two stacked header bars that cross-fade as the page scrolls. onCreateView calls
 * initView once, which finds the views and wires the scan, search, profile and activation-popup
 * clicks. It then sets a login cookie, configures the WebView and loads the address stored in the
 * "config" preferences. The page calls back through MyWebViewClient, whose named handlers switch
 * fragments on MainActivity or open a page in CommonsWebActivity, while its page start and finish
 * callbacks drive the refresh spinner. The cancel button, mask tap and activation result all close
 * the shared jiHuoPopupWindow and hide the mask.
 */
package com.garvavia.cbs.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.zxing.activity.CaptureActivity;
import com.garvavia.cbs.CBSApplication;
import com.garvavia.cbs.R;
import com.garvavia.cbs.activity.CommonsWebActivity;
import com.garvavia.cbs.activity.MainActivity;
import com.garvavia.cbs.activity.PersonalActivity;
import com.garvavia.cbs.activity.SearchActivity;
import com.garvavia.cbs.bean.JiHuoBean;
import com.garvavia.cbs.constants.URLConstant;
import com.garvavia.cbs.inter.JiHuoInterface;
import com.garvavia.cbs.inter.MyScrollViewListener;
import com.garvavia.cbs.jsBridge.WVJBWebViewClient;
import com.garvavia.cbs.utils.AnimationUtils;
import com.garvavia.cbs.utils.DialogUtils;
import com.garvavia.cbs.utils.IsNonEmptyUtils;
import com.garvavia.cbs.utils.PhotoChangeUtil;
import com.garvavia.cbs.widget.CircleImageView;
import com.garvavia.cbs.widget.JiHuoPopupWindow;
import com.garvavia.cbs.widget.MyScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment itself is handed to PhotoChangeUtil.getJihuoPopupWindow twice and to MyScrollView,
 * so its onClick, success and onScrollChanged are called by the popup and the scroll view rather
 * than by its own views.
 */
public class HomeFragemnt extends Fragment
implements OnClickListener,
MyScrollViewListener, JiHuoInterface {

	private WebView mWebView;
	private ImageView img_erweima, img_erweima1,img_erweimasaomiao,
	tv_active;

	private View view;
	private CircleImageView userPhoto,userPhoto1;
	private JiHuoPopupWindow jiHuoPopupWindow;
	private View viewMask;
	private RelativeLayout rl_head,rl_default,rl_search;
	private MyScrollView myscroll;
	/**
	 * Scroll offsets bounding the header fade: up to start only rl_default shows, and from top_ll
	 * on only rl_head shows.
	 */
	private float top_ll = 450;
	private float start = 200;
	private DisplayMetrics metrics;

	
	/**
	 * urlresult is the trimmed page address, or null when none is configured; urlDomian receives
	 * that address's host.
	 */
	private String urlresult,urlDomian;

	/**
	 * @Fields swipeLayout : 刷新
	 */
	private SwipeRefreshLayout swipeLayout;

	public static HomeFragemnt newInstance() {
		return new HomeFragemnt();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root is kept in view because initView looks up every child through it.
		view = inflater.inflate(R.layout.fragemnt_home, container, false);
		// The current activity is handed to CBSApplication here, and again in onResume on each
		// return.
		CBSApplication.setmContext(getActivity());
		initView();
		return view;
	}

	private void initView() {
		rl_head = (RelativeLayout) view.findViewById(R.id.rl_head);
		// These starting alphas match what onScrollChanged sets for any offset up to start, so the
		// first scroll event causes no jump.
		rl_head.setAlpha(0);
		
		rl_default = (RelativeLayout) view.findViewById(R.id.rl_default);
		rl_default.setAlpha(1);
		myscroll = (MyScrollView) view.findViewById(R.id.myscroll);
		myscroll.setScrollViewListener(this);
		metrics = new DisplayMetrics();
		
		img_erweima = (ImageView) view.findViewById(R.id.img_erweima);
		img_erweima1 = (ImageView) view.findViewById(R.id.img_erweima1);
		img_erweimasaomiao = (ImageView) view.findViewById(R.id.img_erweimasaomiao);
		// Both scan icons open the same CaptureActivity.
		img_erweima.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), CaptureActivity.class);
				startActivity(i);
			}
		});

		// The popup is stored so the mask, the cancel button and success can close it later; the
		// mask fades in behind it.
		img_erweima1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				jiHuoPopupWindow = PhotoChangeUtil
						.getJihuoPopupWindow(getActivity(),
								HomeFragemnt.this, HomeFragemnt.this,tv_active);
				AnimationUtils.showAlpha(viewMask);
			}
		});

		
		img_erweimasaomiao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), CaptureActivity.class);
				startActivity(i);
			}
		});
		
		
		rl_search = (RelativeLayout) view.findViewById(R.id.rl_search);
		rl_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 搜索页面
				Intent i = new Intent(getActivity(), SearchActivity.class);
				startActivity(i);
			}
		});
		
		userPhoto = (CircleImageView) view
				.findViewById(R.id.iv_user_icon);
		userPhoto1 = (CircleImageView) view
				.findViewById(R.id.iv_user_icon1);
		
		
		tv_active = (ImageView) view.findViewById(R.id.tv_active);
		tv_active.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				jiHuoPopupWindow = PhotoChangeUtil
						.getJihuoPopupWindow(getActivity(),
								HomeFragemnt.this, HomeFragemnt.this,tv_active);
				AnimationUtils.showAlpha(viewMask);
			}
		});
		
		userPhoto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),
						PersonalActivity.class));
			}
		});
		
		
		userPhoto1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),
						PersonalActivity.class));
			}
		});
		
		// The avatar path is relative and is joined to PIC_DOMAIN; a null or empty stored value
		// leaves the default icons. onResume repeats this so a changed photo appears on return.
		SharedPreferences sp = getActivity().getSharedPreferences(
				"user_infor_sp", getActivity().MODE_PRIVATE);
		String userPhotoRes = sp.getString("user_infor_photo", null);
		if (IsNonEmptyUtils.isString(userPhotoRes) && userPhoto != null
				&& userPhoto1 != null) {
			String picurl = URLConstant.PIC_DOMAIN + userPhotoRes;
			ImageLoader.getInstance().displayImage(picurl, userPhoto);
			ImageLoader.getInstance().displayImage(picurl, userPhoto1);
		}

		viewMask = view.findViewById(R.id.viewMask);
		// Taps on the mask do nothing until some popup has been created.
		viewMask.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (HomeFragemnt.this.jiHuoPopupWindow != null) {
					HomeFragemnt.this.jiHuoPopupWindow.dismiss();
					AnimationUtils.hideAlpha(viewMask);
				}
			}
		});

		swipeLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.swipe_container);

		mWebView = (WebView) view.findViewById(R.id.iv_webview);


		// A refresh reloads the page even with no network, after showing the error dialog;
		// onPageFinished stops the spinner.
		swipeLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (CBSApplication.getNetType() == 0) {
					DialogUtils.showNetErrorDialog(getActivity(), 0);
				}
				mWebView.reload();
			}
		});

		swipeLayout.setColorSchemeColors(
				getResources().getColor(R.color.holo_blue_bright),
				getResources().getColor(R.color.holo_green_light),
				getResources().getColor(R.color.holo_orange_light),
				getResources().getColor(R.color.holo_red_light));

		// The home page address comes from the "config" store and may be absent.
		SharedPreferences spconfig = getActivity().getSharedPreferences(
				"config", getActivity().MODE_PRIVATE);
		String index_url = spconfig.getString("config_index_url", null);
		
		System.out.println("home========="+index_url);
		
		// The stored login code becomes the value of the EZMSSO cookie.
		SharedPreferences mysp = getActivity().getSharedPreferences(
				"LOGIN", getActivity().MODE_PRIVATE);
		String myuser = mysp.getString("before_code", null);
		String cookie = "EZMSSO="+myuser;
		
		// The sync manager is created before the CookieManager is used, as older Android versions
		// require.
		CookieSyncManager.createInstance(getActivity());
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);

		// The host is parsed before the cookies are set, so a malformed address throws past both
		// setCookie calls and no cookie is written.
		if (index_url != null) {
			urlresult = index_url.trim();
			try {
				URL url = new URL(urlresult);
				urlDomian = url.getHost();
				System.out.println("courseUrlDomian========="+urlDomian);				
				
				cookieManager.setCookie(".course-site.example", cookie);
				cookieManager.setCookie(".edu-site.example", cookie);
				cookieManager.acceptCookie();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}					
		} else {
			// With no configured address, the user sees a toast and urlresult is cleared to null.
			Toast.makeText(getActivity(), "首页地址错误，请联系后台！", Toast.LENGTH_SHORT).show();
			urlresult = null;
		}
		
		// 设置使用缓存的模式：不使用缓存
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 是否支持JavaScript
		mWebView.getSettings().setJavaScriptEnabled(true);
		// 打开WebView的存储权限
		mWebView.getSettings().setDomStorageEnabled(true); 
		
		mWebView.getSettings().setAppCacheEnabled(true); // 设置允许加载离线存储应用
		mWebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);	// 设置离线存储可以使用的最大空间
		
		
		// 设置缓存路径
		String appCachePath = getActivity().getApplicationContext().getCacheDir().getAbsolutePath();
		mWebView.getSettings().setAppCachePath(appCachePath);// 设置离线存储数据保存的路径
		
		// The database path is built from the package name under the app's private data folder.
		mWebView.getSettings().setDatabasePath(
				"/data/data/" + mWebView.getContext().getPackageName()
						+ "/databases/"); // 设置数据库存储路径
		mWebView.getSettings().setAllowFileAccess(true); // 可以读取文件缓存(manifest生效)
		
		
		// The alert hook only defers to the default behaviour.
		mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
									 JsResult result) {

				return super.onJsAlert(view, url, message, result);
			}

		});

		// The bridge client is attached before loadUrl, so its handlers are registered before the
		// page can call them.
		MyWebViewClient wvc = new MyWebViewClient(mWebView);

		mWebView.setWebViewClient(wvc);

		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);

		mWebView.loadUrl(urlresult);

	}

	/**
	 * Only the img_cancel id acts; it closes the popup and hides the mask, as a mask tap does.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_cancel:
			if (jiHuoPopupWindow != null) {
				jiHuoPopupWindow.dismiss();
				AnimationUtils.hideAlpha(viewMask);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * The popup is closed whatever the outcome. Only a true conn moves MainActivity to the
	 * learning centre, and the cast assumes that activity hosts this fragment.
	 */
	@Override
	public void success(boolean conn, JiHuoBean jiHuoBean) {
		if (jiHuoPopupWindow != null) {
			jiHuoPopupWindow.dismiss();
			AnimationUtils.hideAlpha(viewMask);
		}
		if (conn) {
			((MainActivity) getActivity()).jumpLearningCenterFragment();
		}
	}

	/**
	 * Example with start 200 and top_ll 450: y = 325 gives percent 125 / 250 = 0.5, alpha
	 * (int)(127.5 + 0.5) = 128, rl_head alpha 128/255 ≈ 0.502 and rl_default ≈ 0.498.
	 */
	@Override
	public void onScrollChanged(MyScrollView scrollView, int x, int y,
								int oldx, int oldy) {
		float percent = 0f;
		float y1 = (float) y;
		
		if (y1 > start) {
			rl_head.setVisibility(View.VISIBLE);
			percent = (y1 - start) / (top_ll - start);
			if (percent > 1) {
				percent = 1f;
			}
			
			// Adding 0.5 before the int cast rounds each non-negative channel to the nearest whole
			// value.
			int alpha = (int) (255 * percent  + 0.5f);
			int red = (int) (2 * percent + 0.5f);
			int green = (int) (153 * percent + 0.5f);
			int blue = (int) (236 * percent + 0.5f);
			int color = Color.argb(alpha, red, green, blue);
			
			// The header alpha is derived from the rounded alpha, so the two bars' alphas always
			// add up to 1.
			float percentFloat = alpha/255.0f;
			rl_head.setAlpha(percentFloat);
			percentFloat = 1 - percentFloat;
			rl_default.setAlpha(percentFloat);
			// rl_default is removed from layout only at full fade, once y reaches top_ll. It
			// becomes visible again only when y drops back to start or below.
			if(percentFloat == 0f) {
				rl_default.setVisibility(View.GONE);
			}
			Log.i("========alpha========>", alpha+"==="+percentFloat);
		} else {
			rl_head.setAlpha(0);
			rl_head.setVisibility(View.INVISIBLE);
			rl_default.setAlpha(1);
			rl_default.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDestroy() {
		// The cache is cleared and the WebView destroyed before the fragment itself is torn down.
		if (mWebView != null) {
			mWebView.clearCache(true);
			mWebView.destroy();
		}
		super.onDestroy();
	}

	

	@Override
	public void onResume() {
		super.onResume();
		CBSApplication.setmContext(getActivity());
		SharedPreferences sp = getActivity().getSharedPreferences(
				"user_infor_sp", getActivity().MODE_PRIVATE);
		String userPhotoRes = sp.getString("user_infor_photo", null);
		if (IsNonEmptyUtils.isString(userPhotoRes) && userPhoto != null
				&& userPhoto1 != null) {
			String picurl = URLConstant.PIC_DOMAIN + userPhotoRes;
			ImageLoader.getInstance().displayImage(picurl, userPhoto);
			ImageLoader.getInstance().displayImage(picurl, userPhoto1);
		}

		// 无网络时提示
		if (CBSApplication.getNetType() == 0) {
			DialogUtils.showNetErrorDialog(getActivity(), 0);			
		}

	}

	/**
	 * MyWebViewClient is an inner class so its handlers can reach the host activity and
	 * swipeLayout.
	 */
	class MyWebViewClient extends WVJBWebViewClient {

		public MyWebViewClient(WebView webView) {

			// The handler passed to the super constructor answers with a fixed text.
			super(webView, new WVJBWebViewClient.WVJBHandler() {

				@Override
				public void request(Object data, WVJBResponseCallback callback) {
					callback.callback("Response for message from ObjC!");
				}
			}, HomeFragemnt.this.getContext());

			// 01课程app页面跳转方法
			this.registerHandler("bookListApi", new WVJBHandler() {
				@Override
				public void request(Object data, WVJBResponseCallback callback) {

					// 无网络时提示
					if (CBSApplication.getNetType() == 0) {
						DialogUtils.showNetErrorDialog(getActivity(), 0);						
					} else {
						if (data != null && !"".equals(data)) {
							((MainActivity) getActivity()).jumpCourseFragment();
						}
					}
				}
			});
			// 02首页 个人信息获取
			this.registerHandler("user", new WVJBHandler() {
				@Override
				public void request(Object data, WVJBResponseCallback callback) {
					SharedPreferences spp = getContext()
							.getSharedPreferences("user_infor_sp", Context.MODE_PRIVATE);
					String loginName = spp.getString("user_infor_loginname",
							null);
					String userId = spp.getString("user_infor_user_id", null);
					String userPhoto = spp.getString("user_infor_photo",
							null);					
					JSONObject jsuserInfor = new JSONObject();
					try {
						jsuserInfor.put("userId", userId);
						jsuserInfor.put("username", loginName);
						jsuserInfor.put("avatar", userPhoto);

					} catch (Exception e) {
						e.printStackTrace();
					}
					callback.callback(jsuserInfor);
				}
			});
			// 03课程app页面跳转方法

			this.registerHandler("moocList", new WVJBHandler() {
				@Override
				public void request(Object data, WVJBResponseCallback callback) {
					// 无网络时提示
					if (CBSApplication.getNetType() == 0) {
						DialogUtils.showNetErrorDialog(getActivity(), 0);						
					} else {
						if (data != null && !data.toString().equals("")) {
							((MainActivity) getActivity())
									.jumpPublicClassFragment();
						}
					}
				}
			});
			// 04课程app页面跳转方法

			this.registerHandler("spocList", new WVJBHandler() {
				@Override
				public void request(Object data, WVJBResponseCallback callback) {
					// 无网络时提示
					if (CBSApplication.getNetType() == 0) {
						DialogUtils.showNetErrorDialog(getActivity(), 0);						
					} else {
						if (data != null && !"".equals(data)) {
							((MainActivity) getActivity())
									.jumpSchoolClassFragment();
						}
					}
				}
			});
			// 05(h5交互)打开网页

			this.registerHandler("location", new WVJBHandler() {
				@Override
				public void request(Object data, WVJBResponseCallback callback) {
					// 无网络时提示
					if (CBSApplication.getNetType() == 0) {
						DialogUtils.showNetErrorDialog(getActivity(), 0);						
					} else {
						if (data != null && !"".equals(data)) {
							try {
								JSONObject result = new JSONObject(data
										.toString());
								String url = result.getString("url");
								Intent intent = new Intent(getActivity(),
										CommonsWebActivity.class);
								intent.putExtra("url", url);
								HomeFragemnt.this.startActivity(intent);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
						}
					}
				}
			});

		}

		/**
		 * The spinner turns on for every page start, including loads not begun by a pull.
		 */
		@Override
		public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
			super.onPageStarted(webView, url, bitmap);
			swipeLayout.setRefreshing(true);
		}

		@Override
		public void onPageFinished(WebView webView, String url) {
			super.onPageFinished(webView, url);
			swipeLayout.setRefreshing(false);

		}

		/**
		 * URL loading is left to the bridge client's own handling.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);

		}

	}

}

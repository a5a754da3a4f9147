/*
 * Runs the book-reading screen. It builds the page views and adds reader popups and named actions
 * to the shared IxvoNiaApp. Once the book collection service is bound, it opens the book carried
 * by the launch intent. Across its lifecycle it handles screen brightness, a battery-driven wake
 * lock and a per-second login check. It also drives read-aloud: speak hands page text to
 * KeDaSpeakUtils, copies highlight coordinates from the speech listener into static fields of
 * IxvoNiaApplication, and turns the page when a page finishes. The order is that onCreate must
 * create popups and hold the intent, onStart attaches the popups, and onResume opens the held
 * book.
 */
package com.ixleria.android.ixvonia;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixleria.android.ixvonia.api.IxvoNiaIntents;
import com.ixleria.android.ixvonia.httpd.DataService;
import com.ixleria.android.ixvonia.libraryService.BookCollectionShadow;
import com.ixleria.android.util.UIMessageUtil;
import com.ixleria.android.util.UIUtil;
import com.ixleria.klibrary.core.application.ZLApplication;
import com.ixleria.klibrary.core.application.ZLApplicationWindow;
import com.ixleria.klibrary.core.filesystem.ZLFile;
import com.ixleria.klibrary.core.options.Config;
import com.ixleria.klibrary.core.util.ZLColor;
import com.ixleria.klibrary.core.view.ZLViewWidget;
import com.ixleria.klibrary.text.view.ZLTextView;
import com.ixleria.klibrary.ui.android.R;
import com.ixleria.klibrary.ui.android.curl.CurlView;
import com.ixleria.klibrary.ui.android.view.AndroidFontUtil;
import com.ixleria.klibrary.ui.android.view.ZLAndroidCurlWidget;
import com.ixleria.klibrary.ui.android.view.ZLAndroidPaintContext;
import com.ixleria.klibrary.ui.android.view.ZLAndroidWidget;
import com.ixleria.ixvonia.Paths;
import com.ixleria.ixvonia.book.Book;
import com.ixleria.ixvonia.book.BookUtil;
import com.ixleria.ixvonia.book.Bookmark;
import com.ixleria.ixvonia.bookmodel.BookModel;
import com.ixleria.ixvonia.ixvonia.IxvoNiaApp;
import com.ixvonia.util.KeDaSpeakUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

/**
 * 阅览界面
 */
public final class IxvoNia extends IxvoNiaMainActivity implements ZLApplicationWindow {
	public static final int RESULT_DO_NOTHING = 1;
	private static final String SAMPLE_DIR_NAME = "Download";
	private static final String TEXT_MODEL_NAME = "bd_etts_text.dat";
	private static final String SPEECH_MALE_MODEL_NAME = "bd_etts_common_speech_f7_mand_eng_high_am-mix_v3.0.0_20170512.dat";	
	private static final String SPEECH_FEMALE_MODEL_NAME = "bd_etts_common_speech_as_mand_eng_high_am_v3.0.0_20170516.dat";
	private static final String SPEECH_M15_MODEL_NAME = "bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat";
	private static final String SPEECH_YYJW_MODEL_NAME = "bd_etts_common_speech_yyjw_mand_eng_high_am-mix_v3.0.0_20170512.dat";
	private static final String LICENSE_FILE_NAME = "temp_license_2016-04-05";
	/**
	 * Runs a login check once per second on the main thread. While IxvoNiaApplication.getIsLogin()
	 * returns "1", message 0 posts itself again one second later. Otherwise it shows the re-login
	 * dialog and posts nothing more, so the check ends. onDestroy removes any pending message 0.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only message 0 is handled; other what values pass through to the superclass and are
			// ignored here.
			if(msg.what == 0){
				if(IxvoNiaApplication.getIsLogin().equals("1")){
					mHandler.sendEmptyMessageDelayed(0, 1000);
				}else{
					//进行弹框提示 跳转登录
					showLoginDialog();
				}
			}
		};
	};
	
	/**用户失效*/
	private Dialog dialog1;
	/**
	 * Builds and shows the re-login dialog at half the screen width, and touching outside it does
	 * not close it. The left button calls System.exit(0). The right and center buttons close this
	 * activity and drop the dialog reference.
	 */
	private void showLoginDialog() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Width in pixels, used below to size the dialog. For example, a 1080-pixel-wide screen
		// gives a 540-pixel dialog.
		int screenWidth = metrics.widthPixels;
		dialog1 = new Dialog(this, R.style.dialog_style_default);
		View viewShare = View.inflate(this, R.layout.dialog_re_login, null);
		TextView dialog_title = (TextView) viewShare.findViewById(R.id.common_dialog_title);
		
		LinearLayout llBtn = (LinearLayout) viewShare.findViewById(R.id.common_dialog_btn_layout);
		
		TextView btn_cancle_left = (TextView) viewShare.findViewById(R.id.common_dialog_btn_left);
		
		TextView btn_cancle_right = (TextView) viewShare.findViewById(R.id.common_dialog_btn_right);
		
		
		TextView btn_cancle_center = (TextView) viewShare.findViewById(R.id.common_dialog_btn_center);
		btn_cancle_center.setText("确定");
		
		btn_cancle_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				System.exit(0);
				dialog1.dismiss();
				dialog1.cancel();
				dialog1 = null;
			}
		});
		
		btn_cancle_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				finish();
				dialog1.dismiss();
				dialog1.cancel();
				dialog1 = null;
			}
		});
		
		btn_cancle_center.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				dialog1.dismiss();
				finish();
				dialog1.cancel();
				dialog1 = null;
			}
		});
		
		dialog1.show();
		WindowManager.LayoutParams params = dialog1.getWindow().getAttributes();
		// The cast truncates toward zero, so an odd width such as 1081 gives 540.
		params.width = (int) (screenWidth * 0.5);
		dialog1.getWindow().setAttributes(params);
		dialog1.setCanceledOnTouchOutside(false);
		dialog1.setContentView(viewShare);
	}

	/**
	 * Page-curl view that hideViewWidget swaps with myMainView. Only one of the two is visible at
	 * a time.
	 */
	private ZLAndroidCurlWidget myCurlView;
	/**
	 * Text widget that getViewWidget returns and that gets the first chance at key events.
	 */
	public ZLAndroidWidget myMainView;
	private RelativeLayout myRootView;

	/** 顶部view */
	public LinearLayout ll_head;
	
	public ImageView image_head;

	private IxvoNiaApp myIxvoNiaApp;

	/**
	 * Book currently opened through openBook. Null means nothing is open yet, which lets an
	 * unforced openBook proceed. It is volatile because the runnables run from binding callbacks.
	 */
	private volatile Book myBook;

	final DataService.Connection DataConnection =
		new DataService.Connection();
	/**
	 * Set in onPause and cleared in onResume.
	 */
	volatile boolean IsPaused = false;
	/**
	 * Launch intent kept from onCreate until the first onResume uses it and resets it to null, so
	 * the intent's book is opened once.
	 */
	private Intent myOpenBookIntent = null;

	/**
	 * Set on each resume and cleared by createWakeLock after it starts the app timer, so the timer
	 * starts once per resume.
	 */
	private boolean myStartTimer;

	/**
	 * 打开阅读界面
	 * @param context
	 * @param book 要打开的书
	 * @param bookmark 书签
	 */
	public static void openBookActivity(Context context, Book book, Bookmark bookmark) {
		// FLAG_ACTIVITY_CLEAR_TOP reuses an existing IxvoNia in the task instead of stacking
		// another. The book and bookmark travel as extras that openBook reads back.
		Intent intent = new Intent(context, IxvoNia.class);
		intent.setAction("android.ixvonia.action.VIEW");
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		IxvoNiaIntents.putBookExtra(intent, book);
		IxvoNiaIntents.putBookmarkExtra(intent, bookmark);
		context.startActivity(intent);
	}

	/**
	 * Resolves the book and hands it to the app. The book comes from the intent's book extra,
	 * looked up in the collection, or failing that from the data URI path via createBookForFile.
	 * If the book's file is missing, an error is shown and the book becomes null. The app is still
	 * called with the null book. Without force, an already opened book makes this return early.
	 * The method is synchronized so two callbacks cannot resolve at once.
	 */
	private synchronized void openBook(Intent intent, final Runnable action, boolean force) {
		if (!force && myBook != null) {
			return;
		}
		myBook = IxvoNiaIntents.getBookExtra(intent, myIxvoNiaApp.Collection);

		final Bookmark bookmark = IxvoNiaIntents.getBookmarkExtra(intent);
		if (myBook == null) {
			final Uri data = intent.getData();
			if (data != null) {
				myBook = createBookForFile(ZLFile.createFileByPath(data.getPath()));
			}
		}
		if (myBook != null) {
			ZLFile file = BookUtil.fileByBook(myBook);
			if (!file.exists()) {
				UIMessageUtil.showErrorMessage(
					this,
					"fileNotFound",
					(file.getPhysicalFile() != null ? file.getPhysicalFile() : file).getPath()
				);
				myBook = null;
			}
		}

		// The app's openBook runs only after Config is connected. The font cache is cleared after
		// that call returns.
		Config.Instance().runOnConnect(new Runnable() {
				public void run() {
					myIxvoNiaApp.openBook(myBook, bookmark, action);
					AndroidFontUtil.clearFontCache();
				}
			});
	}

	/**
	 * Finds a book for a file path in the collection. For an archive it returns the first child
	 * whose path the collection knows. It returns null for a null file or when nothing matches.
	 */
	private Book createBookForFile(ZLFile file) {
		if (file == null) {
			return null;
		}
		Book book = myIxvoNiaApp.Collection.getBookByFile(file.getPath());
		if (book != null) {
			return book;
		}
		if (file.isArchive()) {
			for (ZLFile child : file.children()) {
				book = myIxvoNiaApp.Collection.getBookByFile(child.getPath());
				if (book != null) {
					return book;
				}
			}
		}
		return null;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);

		myRootView = (RelativeLayout) findViewById(R.id.root_view);
		myMainView = (ZLAndroidWidget) findViewById(R.id.main_view);
		myCurlView = (ZLAndroidCurlWidget) findViewById(R.id.curl_view);	
		image_head = (ImageView)this.findViewById(R.id.image_head);	
		image_head.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View paramView) {
				System.out.println("NavigationPopup==========image_head==");
				NavigationPopup navigation = (NavigationPopup)myIxvoNiaApp.getPopupById("NavigationPopup");
				navigation.hide_();
			}
		});
		
		
		// Starts the login polling. The first check runs one second after creation.
		mHandler.sendEmptyMessageDelayed(0, 1000);
		
		ll_head = (LinearLayout) findViewById(R.id.ll_head);
		// The curl view's margins are set to zero now and again in every size-change callback,
		// along with single-page mode.
		myCurlView.setMargins(0, 0, 0, 0);

		myCurlView.setSizeChangedObserver(new CurlView.SizeChangedObserver() {
			@Override
			public void onSizeChanged(int w, int h) {
				myCurlView.setMargins(0, 0, 0, 0);
				// 单页显示
				myCurlView.setViewMode(1);
			}
		});

		// 初始化
		myIxvoNiaApp = (IxvoNiaApp) IxvoNiaApp.Instance();
		// Reuses the app instance when one already exists. This is why each popup below is created
		// only when getPopupById finds no popup with that id.
		if (myIxvoNiaApp == null) {
			myIxvoNiaApp = new IxvoNiaApp(Paths.systemInfo(this), new BookCollectionShadow());
		}

		// 绑定服务
		getCollection().bindToService(this, null);
		// Cleared so the forced openBook from onResume starts from an empty state.
		myBook = null;
		myIxvoNiaApp.setWindow(this);
		myIxvoNiaApp.initWindow();

		// 全屏显示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// onStart casts these lookups to concrete types and calls setPanelInfo on each one. All
		// five ids must therefore resolve by then: NavigationPopup, SettingPopup, SelectionPopup,
		// SeacherTextPop and HeadTextPop, the last being a HeadSetTextPop.
		if (myIxvoNiaApp.getPopupById("NavigationPopup") == null) {
			new NavigationPopup(myIxvoNiaApp);// 导航
		}
		if (myIxvoNiaApp.getPopupById("SettingPopup") == null) {
			new SettingPopup(myIxvoNiaApp);// 设置
		}
		if (myIxvoNiaApp.getPopupById("SelectionPopup") == null) {
			new SelectionPopup(myIxvoNiaApp); // 选取字体后
		}
		if (myIxvoNiaApp.getPopupById("SeacherTextPop") == null) {
			new SeacherTextPop(myIxvoNiaApp); // 搜索
		}
		if (myIxvoNiaApp.getPopupById("HeadTextPop") == null) {
			new HeadSetTextPop(myIxvoNiaApp); // listen
			
		}

		// Actions are stored under string ids. runAction, used for example by myMenuListener,
		// later looks them up by these ids.
		myIxvoNiaApp.addAction("navigate", new ShowNavigationAction(this, myIxvoNiaApp));
		myIxvoNiaApp.addAction("processHyperlink", new ProcessHyperlinkAction(this, myIxvoNiaApp));
		myIxvoNiaApp.addAction("video", new OpenVideoAction(this, myIxvoNiaApp));
		myIxvoNiaApp.addAction("hideToast", new HideToastAction(this, myIxvoNiaApp));

		myIxvoNiaApp.addAction("selectionBookmark", new SelectionBookmarkAction(this, myIxvoNiaApp));
		myIxvoNiaApp.addAction("selectionShowPanel", new SelectionShowPanelAction(this, myIxvoNiaApp));
		myIxvoNiaApp.addAction("selectionHidePanel", new SelectionHidePanelAction(this, myIxvoNiaApp));

		/** 复制 */
		myIxvoNiaApp.addAction("selectionCopyToClipboard", new SelectionCopyAction(this, myIxvoNiaApp));
		 
		/** 分享 */
		myIxvoNiaApp.addAction("selectionShare", new SelectionShareAction(this, myIxvoNiaApp));
		 
		/** 图片 */
		new OpenPhotoAction(this, myIxvoNiaApp, myRootView);

		// Held for onResume, which opens the book after the collection service binds.
		myOpenBookIntent = getIntent();
		// Sets a static reference on the paint context class, shared by every paint context, to
		// this app.
		ZLAndroidPaintContext.myReader = myIxvoNiaApp;
		myIxvoNiaApp.getTextView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		NavigationPopup navigation =
			(NavigationPopup) myIxvoNiaApp.getPopupById("NavigationPopup");
		navigation.setPanelInfo(this, myRootView);

		SettingPopup setting =
			(SettingPopup) myIxvoNiaApp.getPopupById("SettingPopup");
		setting.setPanelInfo(this, myRootView);
		SeacherTextPop seacher =
			(SeacherTextPop) myIxvoNiaApp.getPopupById("SeacherTextPop");
		seacher.setPanelInfo(this, myRootView);
		
		HeadSetTextPop Head =
			(HeadSetTextPop) myIxvoNiaApp.getPopupById("HeadTextPop");
		Head.setPanelInfo(this, myRootView);

		final PopupPanel selectionPopup =
			(PopupPanel) myIxvoNiaApp.getPopupById("SelectionPopup");
		selectionPopup.setPanelInfo(this, myRootView);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The wake lock is wanted only while the window has focus and the battery is above the
		// configured threshold. With a threshold of 50, a level of 60 requests it and a level of
		// 50 does not, because the comparison is strict.
		switchWakeLock(
			hasFocus &&
			getZLibrary().BatteryLevelToTurnScreenOffOption.getValue() <
			myIxvoNiaApp.getBatteryLevel()
		);
	}

	@Override
	protected void onResume() {
		super.onResume();
        // Resumes the OpenGL surface of the curl view.
        if (myCurlView != null) {
        	myCurlView.onResume();
        }
        
        // The timer does not start here. The next createWakeLock call starts it.
        myStartTimer = true;
		
		Config.Instance().runOnConnect(new Runnable() {
			@Override
			public void run() {
				// A brightness value of 0 means automatic brightness. Any other value is applied
				// to the view widget directly.
				final int brightnessLevel =
					getZLibrary().ScreenBrightnessLevelOption.getValue();
				if (brightnessLevel != 0) {
					getViewWidget().setScreenBrightness(brightnessLevel);
				} else {
					setScreenBrightnessAuto();
				}
				// After binding, the current model's book is reloaded from the collection by its
				// id and passed to onPreferencesUpdate. This step is skipped when there is no
				// model or the model has no book.
				getCollection().bindToService(IxvoNia.this, new Runnable() {
					public void run() {
						BookModel model = myIxvoNiaApp.Model;
						if (model != null && model.Book != null) {
							final Book book = myIxvoNiaApp.Collection.getBookById(model.Book.getId());
							onPreferencesUpdate(book);
						}
					}
				});
			}
		});
			// The battery receiver is registered here and unregistered in onPause, so battery
			// updates arrive only while the activity is resumed. ACTION_BATTERY_CHANGED is a
			// sticky broadcast, so the current level arrives right after registration.
			registerReceiver(myBatteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			IsPaused = false;
		
			// The held intent is moved to a local and the field is cleared before binding. A later
			// resume therefore does not reopen it, and force makes openBook replace any existing
			// book.
			if (myOpenBookIntent != null) {
			final Intent intent = myOpenBookIntent;
			myOpenBookIntent = null;
			getCollection().bindToService(this, new Runnable() {
				public void run() {
					openBook(intent, null, true);
				}
			});
		}
	}

	@Override
	protected void onPause() {
		// The curl view's surface is paused only when that view is showing.
		IsPaused = true;
		if (myCurlView != null && myCurlView.getVisibility() == View.VISIBLE) {
        	myCurlView.onPause();
        }
		try {
			unregisterReceiver(myBatteryInfoReceiver);
		} catch (IllegalArgumentException e) {
			// do nothing, this exception means that myBatteryInfoReceiver was not registered
		}
		// Stops the app timer that createWakeLock started, then tells the app that the window is
		// closing.
		myIxvoNiaApp.stopTimer();
		myIxvoNiaApp.onWindowClosing();
		super.onPause();
	}

	@Override
	protected void onStop(){
		// Resets the static flag on OpenPhotoAction each time the activity stops.
		OpenPhotoAction.isOpen = false;
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		// Unbinds the collection service and removes pending login checks, so the handler does not
		// show a dialog after destroy.
		getCollection().unbind();
		if (mHandler != null) {
			mHandler.removeMessages(0);
		}
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		myIxvoNiaApp.onWindowClosing();
		super.onLowMemory();
	}

	/** 展示搜索面板 */
	public void setShowSeacher() {
		myIxvoNiaApp.showPopup("SeacherTextPop");
	}

	/** 展示选择的面板 */
	public void showSelectionPanel() {
		final ZLTextView textView = myIxvoNiaApp.getTextView();
		final SelectionPopup selectionPopup =
			(SelectionPopup) myIxvoNiaApp.getPopupById("SelectionPopup");
		// The popup is moved using the selection's start and end y values before it is shown.
		selectionPopup.move(textView.getSelectionStartY(), textView.getSelectionEndY());
		textView.getEndCursor().getElement();
		myIxvoNiaApp.showPopup("SelectionPopup");
	}

	/** 隐藏选择的面板 */
	public void hideSelectionPanel() {
		final ZLApplication.PopupPanel popup = myIxvoNiaApp.getActivePopup();
		if (popup != null && popup.getId() == "SelectionPopup") {
			myIxvoNiaApp.hideActivePopup();
		}
	}

	@Override
	public void refresh() {

	}

	// 升级更新
	private void onPreferencesUpdate(Book book) {
		// The font cache is cleared before the book update is passed to the app.
		AndroidFontUtil.clearFontCache();
		myIxvoNiaApp.onBookUpdated(book);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 6 with result 7 sets the selection background color and skips the superclass.
		// For request 1, result 1 does nothing. Any other result reads a book from the returned
		// data and refreshes it after binding. Both request-1 paths return, so they never fall
		// into default, and only other request codes reach the superclass.
		switch (requestCode) {
			case 6:
				if (resultCode == 7) {// 修改选中背景颜色回调
					int selectColor =
						data.getIntExtra("selectColor", 0x9640BD);
					myIxvoNiaApp.ViewOptions.getColorProfile().SelectionBackgroundOption.setValue(new ZLColor(selectColor));
				}
				break;
			case 1:
				switch (resultCode) {
					case 1:
						return;
					default:
						final Book fileBook =
							data != null
								? IxvoNiaIntents.getBookExtra(data, myIxvoNiaApp.Collection)
								: null;
						if (fileBook != null) {
							getCollection().bindToService(this, new Runnable() {
								public void run() {
									onPreferencesUpdate(fileBook);
								}
							});
						}
						return;
				}
			default:
				super.onActivityResult(requestCode, resultCode, data);
		}
	}

	//解释模式
	@Override
	public void hideDictionarySelection() {
		// Hides the outline on the text view, then resets and repaints the widget so the change
		// shows.
		myIxvoNiaApp.getTextView().hideOutline();
		myIxvoNiaApp.getViewWidget().reset();
		myIxvoNiaApp.getViewWidget().repaint();
	}

	public void navigate() {
		System.out.println("NavigationPopup========");
		((NavigationPopup) myIxvoNiaApp.getPopupById("NavigationPopup")).runNavigation();
	}

	/** 设置字体*/
	public void setting() {
		((SettingPopup) myIxvoNiaApp.getPopupById("SettingPopup")).runNavigation();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The main view gets each key first. The superclass sees the key only when the main view
		// is absent or does not handle it.
		if (myMainView != null && myMainView.onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		System.out.println("keyCode===" + keyCode);
		if (myMainView != null && myMainView.onKeyUp(keyCode, event)) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	private boolean myWakeLockToCreate;
	/**
	 * Creates and acquires the screen wake lock only after switchWakeLock has requested it. The
	 * flag is checked again inside the lock so two threads cannot both create one. It also starts
	 * the app timer once after each resume.
	 */
	public final void createWakeLock() {
		if (myWakeLockToCreate) {
			synchronized (this) {
				if (myWakeLockToCreate) {
					myWakeLockToCreate = false;
					myWakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
						.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "IxvoNia");
					myWakeLock.acquire();
				}
			}
		}
		if (myStartTimer) {
			myIxvoNiaApp.startTimer();
			myStartTimer = false;
		}
	}

	private PowerManager.WakeLock myWakeLock;
	/**
	 * Turning the lock on only sets a request flag for createWakeLock, and only when no lock is
	 * held. Turning it off releases and clears any held lock right away.
	 */
	private final void switchWakeLock(boolean on) {
		if (on) {
			if (myWakeLock == null) {
				myWakeLockToCreate = true;
			}
		} else {
			if (myWakeLock != null) {
				synchronized (this) {
					if (myWakeLock != null) {
						myWakeLock.release();
						myWakeLock = null;
					}
				}
			}
		}
	}

	private BroadcastReceiver myBatteryInfoReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// The level defaults to 100 when the broadcast has no level extra. It is stored for
			// getBatteryLevel and then compared with the threshold using the same strict rule as
			// onWindowFocusChanged.
			final int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 100);
			setBatteryLevel(level);
			switchWakeLock(
				hasWindowFocus() &&
				getZLibrary().BatteryLevelToTurnScreenOffOption.getValue() <
				level
			);
		}
	};

	/**
	 * Assumes the app's collection is a BookCollectionShadow, which is what onCreate creates when
	 * it builds a new app.
	 */
	private BookCollectionShadow getCollection() {
		return (BookCollectionShadow)myIxvoNiaApp.Collection;
	}

	/** 菜单项与动作 id 的对应 */
	private final HashMap<MenuItem,String> myMenuItemMap =
		new HashMap<MenuItem,String>();
	private final MenuItem.OnMenuItemClickListener myMenuListener =
		new MenuItem.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				myIxvoNiaApp.runAction(myMenuItemMap.get(item));
				return true;
			}
		};

	@Override
	public void showErrorMessage(String key) {
		UIMessageUtil.showErrorMessage(this, key);
	}

	@Override
	public void showErrorMessage(String key, String parameter) {
		UIMessageUtil.showErrorMessage(this, key, parameter);
	}

	@Override
	public ZLApplication.SynchronousExecutor createExecutor(String key) {
		return UIUtil.createExecutor(this, key);
	}

	/**
	 * Latest battery percentage from myBatteryInfoReceiver. It stays 0 until the first broadcast
	 * arrives.
	 */
	private int myBatteryLevel;

	@Override
	public int getBatteryLevel() {
		return myBatteryLevel;
	}

	private void setBatteryLevel(int percent) {
		myBatteryLevel = percent;
	}

	/** 停止听书：翻页后不再朗读 */
	public void stop() {
		// Clearing IsPlay makes the speech finish callback stop turning pages.
		IxvoNiaApplication.IsPlay = false;
	}

	/** 停止朗读并清除标记 */
	public void Destory() {
		// Calls onDestroy on the speech utility. speak must have run first, because instance is
		// assigned only there.
		instance.onDestroy();
	}

	@Override
	public void close() {
		
		
		
		finish();
		
	}

	@Override
	public ZLViewWidget getViewWidget() {
		return myMainView;
	}

	@Override
	public void hideViewWidget(boolean hide) {
		// Passing true shows the curl view and hides the main view, and false does the reverse. If
		// either view is missing, a toast is shown and nothing changes.
		if(myCurlView==null || myMainView==null){
			Toast.makeText(this, "view 切换错误", Toast.LENGTH_SHORT).show();
			return;
			}
		if(hide){
			myCurlView.setVisibility(View.VISIBLE);
			myMainView.setVisibility(View.GONE);
			}else{
				myCurlView.setVisibility(View.GONE);
				myMainView.setVisibility(View.VISIBLE);
			}
	}

	@Override
	public void processException(Exception exception) {
		// Sends the exception to a fixed package as an ERROR intent. The exception's simple class
		// name is the URI scheme, and the message and full stack trace go in extras. If no
		// activity handles the intent, the failure is only printed.
		exception.printStackTrace();
		final Intent intent =
			new Intent(
				"android.ixvonia.action.ERROR",
				new Uri.Builder().scheme(exception.getClass().getSimpleName()).build()
			);
		intent.setPackage("com.garvavia.cbs");
		intent.putExtra("ixvonia.message", exception.getMessage());
		final StringWriter stackTrace = new StringWriter();
		exception.printStackTrace(new PrintWriter(stackTrace));
		intent.putExtra("ixvonia.stacktrace", stackTrace.toString());
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Speech utility set by speak. It is null before the first speak call.
	 */
	public KeDaSpeakUtils instance;
	/**
	 * Marks playback as active, attaches the finish and line listeners, calls initData after the
	 * listener is in place, and then hands the current page to the speech.
	 */
	public void speak(){
		//是否播放中
		IxvoNiaApplication.IsPlay = true;
		//1.获取实例
		instance = KeDaSpeakUtils.getInstance(getApplicationContext());
		//2.播放完成后的监听 
		instance.setOnPlayFinish(new KeDaSpeakUtils.PlayFinish() {
			
			@Override
			public void finish() {
				System.out.println("翻页===");
				// Progress is reset on every page finish. The page turns only if playback has not
				// been stopped through stop.
				IxvoNiaApplication.CurrentProgress = 0;
				if(IxvoNiaApplication.IsPlay){
					//播放中...
					IxvoNiaApplication.ISPlayFinish = false;
				
					//翻到下一页
					myMainView.fanye(890, 720);
				}
			}
			
			//画线中
			@Override
			public void drawLine(int i1X, int i1Y, int f_1X, int f_1Y) {
				// Each drawLine overload copies its points into the same-named static fields of
				// IxvoNiaApplication. The shorter overloads leave the other fields with the values
				// from earlier calls.
				IxvoNiaApplication.i1X = i1X;
				IxvoNiaApplication.i1Y = i1Y;
				IxvoNiaApplication.f_1X = f_1X;
				IxvoNiaApplication.f_1Y = f_1Y;
			}
			@Override
			public void drawLine(int i1X, int i1Y, int f_1X, int f_1Y, int fX,
					int fY, int i2X, int i2Y) {
				IxvoNiaApplication.i1X = i1X;
				IxvoNiaApplication.i1Y = i1Y;
				IxvoNiaApplication.f_1X = f_1X;
				IxvoNiaApplication.f_1Y = f_1Y;
				IxvoNiaApplication.fX = fX;
				IxvoNiaApplication.fY = fY;
				
				IxvoNiaApplication.i2X = i2X;
				IxvoNiaApplication.i2Y = i2Y;
			}
			@Override
			public void drawLine(int i1X, int i1Y, int f_1X, int f_1Y, int fX,
					int fY, int s_1X, int s_1Y, int sX, int sY, int i2X, int i2Y) {
				IxvoNiaApplication.i1X = i1X;
				IxvoNiaApplication.i1Y = i1Y;
				IxvoNiaApplication.f_1X = f_1X;
				IxvoNiaApplication.f_1Y = f_1Y;
				IxvoNiaApplication.fX = fX;
				IxvoNiaApplication.fY = fY;
				IxvoNiaApplication.s_1X = s_1X;
				IxvoNiaApplication.s_1Y = s_1Y;
				IxvoNiaApplication.sX = sX;
				IxvoNiaApplication.sY = sY;
				
				IxvoNiaApplication.i2X = i2X;
				IxvoNiaApplication.i2Y = i2Y;
			}
			@Override
			public void drawLine(int i1X, int i1Y, int f_1X, int f_1Y, int fX,
					int fY, int s_1X, int s_1Y, int sX, int sY, int t_1X,
					int t_1Y, int tX, int tY, int i2X, int i2Y) {
				IxvoNiaApplication.i1X = i1X;
				IxvoNiaApplication.i1Y = i1Y;
				IxvoNiaApplication.f_1X = f_1X;
				IxvoNiaApplication.f_1Y = f_1Y;
				IxvoNiaApplication.fX = fX;
				IxvoNiaApplication.fY = fY;
				IxvoNiaApplication.s_1X = s_1X;
				IxvoNiaApplication.s_1Y = s_1Y;
				IxvoNiaApplication.sX = sX;
				IxvoNiaApplication.sY = sY;
				IxvoNiaApplication.t_1X = t_1X;
				IxvoNiaApplication.t_1Y = t_1Y;
				IxvoNiaApplication.tX = tX;
				IxvoNiaApplication.tY = tY;
				
				IxvoNiaApplication.i2X = i2X;
				IxvoNiaApplication.i2Y = i2Y;
			}
			@Override
			public void drawLine(int i1X, int i1Y, int f_1X, int f_1Y, int fX,
					int fY, int s_1X, int s_1Y, int sX, int sY, int t_1X,
					int t_1Y, int tX, int tY, int fo_1X, int fo_1Y, int foX,
					int foY, int i2X, int i2Y) {
				IxvoNiaApplication.i1X = i1X;
				IxvoNiaApplication.i1Y = i1Y;
				IxvoNiaApplication.f_1X = f_1X;
				IxvoNiaApplication.f_1Y = f_1Y;
				IxvoNiaApplication.fX = fX;
				IxvoNiaApplication.fY = fY;
				IxvoNiaApplication.s_1X = s_1X;
				IxvoNiaApplication.s_1Y = s_1Y;
				IxvoNiaApplication.sX = sX;
				IxvoNiaApplication.sY = sY;
				IxvoNiaApplication.t_1X = t_1X;
				IxvoNiaApplication.t_1Y = t_1Y;
				IxvoNiaApplication.tX = tX;
				IxvoNiaApplication.tY = tY;
				
				IxvoNiaApplication.foX = foX;
				IxvoNiaApplication.foY = foY;
				IxvoNiaApplication.fo_1X = fo_1X;
				IxvoNiaApplication.fo_1Y = fo_1Y;
				
				IxvoNiaApplication.i2X = i2X;
				IxvoNiaApplication.i2Y = i2Y;
			}
			@Override
			public void drawLine(int i1X, int i1Y, int f_1X, int f_1Y, int fX,
					int fY, int s_1X, int s_1Y, int sX, int sY, int t_1X,
					int t_1Y, int tX, int tY, int fo_1X, int fo_1Y, int foX,
					int foY, int fif_1X, int fif_1Y, int fifX, int fifY,
					int i2X, int i2Y) {
				IxvoNiaApplication.i1X = i1X;
				IxvoNiaApplication.i1Y = i1Y;
				IxvoNiaApplication.f_1X = f_1X;
				IxvoNiaApplication.f_1Y = f_1Y;
				IxvoNiaApplication.fX = fX;
				IxvoNiaApplication.fY = fY;
				IxvoNiaApplication.s_1X = s_1X;
				IxvoNiaApplication.s_1Y = s_1Y;
				IxvoNiaApplication.sX = sX;
				IxvoNiaApplication.sY = sY;
				IxvoNiaApplication.t_1X = t_1X;
				IxvoNiaApplication.t_1Y = t_1Y;
				IxvoNiaApplication.tX = tX;
				IxvoNiaApplication.tY = tY;
				
				IxvoNiaApplication.foX = foX;
				IxvoNiaApplication.foY = foY;
				IxvoNiaApplication.fo_1X = fo_1X;
				IxvoNiaApplication.fo_1Y = fo_1Y;
				
				IxvoNiaApplication.fifX = fifX;
				IxvoNiaApplication.fifY = fifY;
				IxvoNiaApplication.fif_1X = fif_1X;
				IxvoNiaApplication.fif_1Y = fif_1Y;
				
				IxvoNiaApplication.i2X = i2X;
				IxvoNiaApplication.i2Y = i2Y;
			}
			
			@Override
			public void drawLine(int i1X, int i1Y, int f_1X, int f_1Y, int fX,
					int fY, int s_1X, int s_1Y, int sX, int sY, int t_1X,
					int t_1Y, int tX, int tY, int fo_1X, int fo_1Y, int foX,
					int foY, int fif_1X, int fif_1Y, int fifX, int fifY,
					int six_1X, int six_1Y, int sixX, int sixY, int i2X, int i2Y) {
				IxvoNiaApplication.i1X = i1X;
				IxvoNiaApplication.i1Y = i1Y;
				IxvoNiaApplication.f_1X = f_1X;
				IxvoNiaApplication.f_1Y = f_1Y;
				IxvoNiaApplication.fX = fX;
				IxvoNiaApplication.fY = fY;
				IxvoNiaApplication.s_1X = s_1X;
				IxvoNiaApplication.s_1Y = s_1Y;
				IxvoNiaApplication.sX = sX;
				IxvoNiaApplication.sY = sY;
				IxvoNiaApplication.t_1X = t_1X;
				IxvoNiaApplication.t_1Y = t_1Y;
				IxvoNiaApplication.tX = tX;
				IxvoNiaApplication.tY = tY;
				
				IxvoNiaApplication.foX = foX;
				IxvoNiaApplication.foY = foY;
				IxvoNiaApplication.fo_1X = fo_1X;
				IxvoNiaApplication.fo_1Y = fo_1Y;
				
				IxvoNiaApplication.fifX = fifX;
				IxvoNiaApplication.fifY = fifY;
				IxvoNiaApplication.fif_1X = fif_1X;
				IxvoNiaApplication.fif_1Y = fif_1Y;
				
				IxvoNiaApplication.sixX = sixX;
				IxvoNiaApplication.sixY = sixY;
				IxvoNiaApplication.six_1X = six_1X;
				IxvoNiaApplication.six_1Y = six_1Y;
				
				
				IxvoNiaApplication.i2X = i2X;
				IxvoNiaApplication.i2Y = i2Y;
			}
			@Override
			public void drawLineend(int x, int y) {
				// Invalidates the view with this id so it is redrawn once the line ends.
				findViewById(R.id.wegiht_view).invalidate();
			}
			
		});
	
		//3.默认不在播放
		IxvoNiaApplication.ISPlayFinish = true;
		
		
		// ISPlayFinish is set after the listener is attached. The finish callback sets it back to
		// false whenever it turns a page during playback.
		System.out.println("初始化了");
		//初始化
		instance.initData();
		// The text comes from the static IxvoNiaApplication.ReadText, so it must be filled before
		// speak is called.
		instance.setText(IxvoNiaApplication.ReadText);
	}
	
}

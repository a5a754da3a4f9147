/*
 * Robolectric tests of the main screen: tab switching and the exit prompt, the network-lost dialog
 * and the receivers left after destroy, the home web page, the scan buttons and the activation
 * code. Most tests begin from Screens.main. It stores a first-install flag and a login, then
 * launches through SplashActivity. The private shown helper returns the one fragment not hidden
 * and fails the test if two are visible at once. scrolled feeds scroll positions straight to the
 * scroll view, because the page cannot really be scrolled here.
 */
package com.garvavia.cbs.fragment;

import static com.garvavia.cbs.Ui.*;
import static com.garvavia.cbs.fragment.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;

import com.garvavia.cbs.R;
import com.garvavia.cbs.TestServer;
import com.garvavia.cbs.activity.CommonsWebActivity;
import com.garvavia.cbs.activity.MainActivity;
import com.garvavia.cbs.activity.PersonalActivity;
import com.garvavia.cbs.activity.WebTest;
import com.google.zxing.activity.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Jobs C1-C3: the main screen's tabs and back, the home page, the scan buttons. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Wraps all tests of the class once.
     */
    @ClassRule
    public static final TestRule SERVER = TestServer.RULE;
    /**
     * Applied around each test separately.
     */
    @Rule
    public final TestRule quiet = TestServer.QUIET;

    @Before
    public void setUp() {
        // Gives every test the same server data regardless of run order.
        TestServer.reset();
    }

    @After
    public void tearDown() {
        leave();
    }

    /**
     * Walks every fragment the manager holds and returns the one not hidden, or null if all are
     * hidden. Every caller therefore also checks that tabs are shown one at a time.
     */
    private static Fragment shown(MainActivity main) {
        Fragment shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (!f.isHidden()) {
                // A second visible fragment fails here, before it can replace the first.
                assertEquals(null, shown);
                shown = f;
            }
        return shown;
    }

    /** The page scrolled to y (Robolectric's WebView has no height to scroll through). */
    private static void scrolled(View scroll, int y) {
        // Invokes the protected View.onScrollChanged by reflection with new position (0, y) and
        // old (0, 0). Method.invoke dispatches to the scroll view's own override, if it has one,
        // as a real scroll would.
        ReflectionHelpers.callInstanceMethod(View.class, scroll, "onScrollChanged", ClassParameter.from(int.class, 0),
                ClassParameter.from(int.class, y), ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0));
    }

    @Test
    public void c1_tabsSwitchKeepTheirStateAndBackAsksBeforeLeaving() {
        MainActivity main = main();
        assertTrue(shown(main) instanceof HomeFragemnt);
        tap(main, R.id.navigation_book);
        // The tab switch may be carried out later on the looper, so the test polls for it instead
        // of asserting at once.
        TestServer.waitFor(() -> shown(main) instanceof TeachBooksFragment);
        rows(tab(main, TeachBooksFragment.class).findViewById(R.id.rv_content), 9);
        tap(main, R.id.navigation_exam);
        TestServer.waitFor(() -> shown(main) instanceof TestFragment);
        tap(main, R.id.navigation_book);
        TestServer.waitFor(() -> shown(main) instanceof TeachBooksFragment);
        // Read without waiting: still 9 rows right after coming back means the fragment and its
        // loaded list were kept, not rebuilt empty.
        assertEquals(9, inner(tab(main, TeachBooksFragment.class).findViewById(R.id.rv_content)));

        // The first back press only raises the confirm dialog; the activity keeps running.
        main.onBackPressed();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("您确定要退出应用？", text(alert.getWindow().getDecorView(), R.id.tv_message));
        tap(alert.getWindow().getDecorView(), R.id.tv_cancel);
        assertFalse(alert.isShowing());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        // Confirming the dialog is what finishes the activity.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_confirms);
        assertTrue(main.isFinishing());
    }

    /** A16: the network dialog closed with the back key comes again on the next change; a main screen gone leaves no login receiver. */
    @Test
    public void a16_netDialogComesAgainAfterBackAndTheScreenTakesItsReceiversAlong() {
        // The controller is kept so the same screen can be driven to destroy at the end.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the connectivity broadcast reports a lost connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        Dialog lost = ShadowDialog.getLatestDialog();
        assertEquals("网络连接异常", text(lost.getWindow().getDecorView(), R.id.common_dialog_title));
        // Cancels the dialog as the back key would, not through one of its buttons.
        lost.onBackPressed(); // the system back key
        settle();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        // A different dialog object must be showing, so the one closed with back does not stop the
        // next notice.
        assertTrue(ShadowDialog.getLatestDialog() != lost && ShadowDialog.getLatestDialog().isShowing());

        // After pause, stop and destroy, no receiver for the UPDATA action may remain registered
        // with the application.
        screen.pause().stop().destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("UPDATA")).isEmpty());
    }

    @Test
    public void c2_homePageLoadsTheConfiguredPageAndTheHeaderFadesOnScroll() throws Exception {
        MainActivity main = main();
        WebView page = (WebView) main.findViewById(R.id.iv_webview);
        // The expected URL is the config_index_url stored in preferences, with its spaces trimmed.
        assertEquals(sp("config").getString("config_index_url", null).trim(), shadowOf(page).getLastLoadedUrl());
        View head = main.findViewById(R.id.rl_head), plain = main.findViewById(R.id.rl_default);
        // the pull's callback (its spinner animation does not run without drawing)
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(main.findViewById(R.id.swipe_container), "mListener")).onRefresh();
        // Exactly one reload per pull: a second call would mean the refresh reloads twice.
        assertEquals(1, shadowOf(page).getReloadInvocations());
        View scroll = main.findViewById(R.id.myscroll);
        // Alpha 0.5 at 325 px and full alpha at 500 px pin the fade's curve. Changing its range or
        // step fails here.
        scrolled(scroll, 325);
        assertEquals(0.5f, head.getAlpha(), 0.01f);
        scrolled(scroll, 500);
        assertEquals(1f, head.getAlpha(), 0.01f);
        assertEquals(View.GONE, plain.getVisibility());
        // Back at the top, the plain bar returns and the faded header becomes invisible, not
        // merely transparent.
        scrolled(scroll, 0);
        assertEquals(View.VISIBLE, plain.getVisibility());
        assertEquals(View.INVISIBLE, head.getVisibility());
        // the page's calls, as its buttons send them
        String index = shadowOf(page).getLastLoadedUrl();
        // The page source must contain the user handler call, so the bridge handler name the app
        // registers stays in step with the page.
        assertTrue(WebTest.get(index).contains("callHandler(\"user\",{},function(u){alert(u.username)})"));
        // Each pageMessage is the bridge call the page sends for that handler name. location opens
        // the book page for contentId b1.
        WebTest.send(page, WebTest.pageMessage(index, "location"));
        assertOpens(CommonsWebActivity.class, "url", TestServer.url() + "page/book?contentId=b1");
        // spocList is sent before moocList, so the pager is seen moving to item 1 and then back to
        // 0, not merely staying at 0.
        WebTest.send(page, WebTest.pageMessage(index, "spocList"));
        assertEquals(1, ((ViewPager) tab(main, ClassListFragment.class).findViewById(R.id.vp_content)).getCurrentItem());
        WebTest.send(page, WebTest.pageMessage(index, "moocList"));
        assertEquals(0, ((ViewPager) tab(main, ClassListFragment.class).findViewById(R.id.vp_content)).getCurrentItem());
        // bookListApi switches the main screen to the textbook tab.
        WebTest.send(page, WebTest.pageMessage(index, "bookListApi"));
        assertTrue(shown(main) instanceof TeachBooksFragment);
        tap(main, R.id.iv_user_icon1);
        started(PersonalActivity.class);
    }

    @Test
    public void c3_bothScanButtonsOpenTheScanner() {
        MainActivity main = main();
        tap(main, R.id.img_erweima);
        assertTrue(shows(next(CaptureActivity.class).getWindow().getDecorView(), "扫一扫"));
        // At 500 px the header is fully shown (as c2 checks), which is where the second scan
        // button lives.
        scrolled(main.findViewById(R.id.myscroll), 500);
        tap(main, R.id.img_erweimasaomiao);
        assertTrue(shows(next(CaptureActivity.class).getWindow().getDecorView(), "扫一扫"));
    }

    @Test
    public void c4_aCodeFromTheServerActivatesItsTextbookAndLeadsToTheLearningCentre() {
        MainActivity main = main();
        BottomNavigationView nav = (BottomNavigationView) main.findViewById(R.id.navigation);
        // Fetched before activation, so later waits read the learning tab's own view.
        View learning = tab(main, LearningCenterFragment.class);
        tap(main, R.id.img_erweima1);
        type(popup(), R.id.et_jihuoma, "JH-XX-2017");
        tap(popup(), R.id.tv_jihuo);
        // A code the server rejects leaves the home tab selected.
        waitToast("激活码无效");
        assertEquals(R.id.navigation_home, nav.getSelectedItemId());
        tap(main, R.id.tv_active);
        type(popup(), R.id.et_jihuoma, "JH-B2-2017");
        tap(popup(), R.id.tv_jihuo);
        // The valid code moves the bottom navigation to the learning tab once the server answers.
        TestServer.waitFor(() -> nav.getSelectedItemId() == R.id.navigation_learning);
        TestServer.waitFor(() -> learning.findViewById(R.id.rc_teach_list) != null);
        View list = learning.findViewById(R.id.rc_teach_list);
        // pullDown scrolls to the top, drags 500 px down in ten moves over 200 ms, releases at 250
        // ms and idles a second. The list is refreshed before its two rows are read.
        pullDown(list);
        rows(list, 2);
        assertTrue(shows(row(list, 1), "生理学"));
    }
}

package com.garvavia.cbs.fragment;

import static com.garvavia.cbs.Ui.*;
import static com.garvavia.cbs.fragment.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.garvavia.cbs.R;
import com.garvavia.cbs.TestServer;
import com.garvavia.cbs.activity.CommonsWebActivity;
import com.garvavia.cbs.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The rules the content lists rest on: no network, mobile data. */
@RunWith(RobolectricTestRunner.class)
public class ContentRulesTest {
    @ClassRule
    public static final TestRule SERVER = TestServer.RULE;
    @Rule
    public final TestRule quiet = TestServer.QUIET;

    @Before
    public void setUp() {
        TestServer.reset();
    }

    @After
    public void tearDown() {
        leave();
    }

    @Test
    public void withoutNetworkTheListsShowTheNetworkDialogAndKeepTheirRows() {
        MainActivity main = main();
        tap(main, R.id.navigation_book);
        View books = tab(main, TeachBooksFragment.class);
        View grid = rows(books.findViewById(R.id.rv_content), 9);
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        assertEquals("网络连接异常", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.common_dialog_title));
        row(books.findViewById(R.id.rv_item1), 1).performClick();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("我知道了", text(notice.getWindow().getDecorView(), R.id.common_dialog_btn_center));
        tap(notice.getWindow().getDecorView(), R.id.common_dialog_btn_center);
        pullDown(grid);
        assertTrue(ShadowDialog.getLatestDialog() != notice && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(9, inner(grid));
        row(grid, 0).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void onMobileDataAMyTextbookAsksUntilAllowedThenOpensDirectly() {
        MainActivity main = main();
        tap(main, R.id.navigation_learning);
        View list = rows(tab(main, LearningCenterFragment.class).findViewById(R.id.rc_teach_list), 1);
        row(list, 0).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("当前为移动网络确认继续", text(ask.getWindow().getDecorView(), R.id.tv_message));
        tap(ask.getWindow().getDecorView(), R.id.tv_cancel);
        assertFalse(ask.isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        row(list, 0).performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_confirms);
        String book = sp("config").getString("config_register_book_information", null) + "b1";
        assertOpens(CommonsWebActivity.class, "url", book);
        Dialog last = ShadowDialog.getLatestDialog();
        row(list, 0).performClick();
        assertOpens(CommonsWebActivity.class, "url", book);
        assertTrue(ShadowDialog.getLatestDialog() == last);
    }
}

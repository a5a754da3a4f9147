/*
 * Checks how the content lists behave when things go wrong: no network, server errors, a last page
 * that is exactly full, and mobile data. Connectivity is cut by clearing the shadow's active
 * network and broadcasting the change. Failures come from taking the test server down for one
 * action until that action's toast appears, then bringing it back up. The helpers build on each
 * other: a failed action must end its spinner, so that the next pull or scroll can ask again and
 * fill the expected rows. The server is reset before each test and leave() runs after it.
 */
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
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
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
import org.robolectric.shadows.ShadowToast;

/** The rules the content lists rest on: no network, failed requests, the last page, mobile data. */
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
        // Nine rows load while online; then connectivity drops, and the receiver must show the
        // network error dialog at once.
        View grid = rows(books.findViewById(R.id.rv_content), 9);
        offline(main);
        assertEquals("网络连接异常", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.common_dialog_title));
        // Choosing a level while offline shows a one-button notice instead of loading, and the
        // notice is dismissed before the grid is pulled.
        row(books.findViewById(R.id.rv_item1), 1).performClick();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("我知道了", text(notice.getWindow().getDecorView(), R.id.common_dialog_btn_center));
        tap(notice.getWindow().getDecorView(), R.id.common_dialog_btn_center);
        // Each offline pull must open a fresh dialog. A second pull bringing yet another dialog
        // shows the header was closed after the first pull rather than left refreshing.
        pullDown(grid);
        assertTrue(ShadowDialog.getLatestDialog() != notice && ShadowDialog.getLatestDialog().isShowing());
        Dialog first = ShadowDialog.getLatestDialog();
        pullDown(grid); // the header was closed: the list can be pulled again
        assertTrue(ShadowDialog.getLatestDialog() != first);
        // The 9 rows loaded before going offline stay in the adapter, and tapping one starts no
        // activity.
        assertEquals(9, inner(grid));
        row(grid, 0).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static void offline(MainActivity main) {
        // A null active network is how the shadowed connectivity manager reports being offline.
        // The broadcast and settle let the receivers react before the test moves on.
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
    }

    /** The server fails the request this action sends; waits until the app tells so. */
    private static void failing(Runnable action, String toast) {
        // Toasts are cleared first so that waitToast cannot match a toast left over from an
        // earlier step.
        ShadowToast.reset();
        // The server is down only while this one action runs and its toast appears; it is brought
        // back up afterwards so later steps reach a working server.
        TestServer.setDown(true);
        action.run();
        waitToast(toast);
        TestServer.setDown(false);
    }

    /** A refresh of the list fails; the list can be pulled again and shows its rows. */
    private static void failedRefresh(View list, int count, String toast) {
        // The first pull fails. The second pull, made with the server back up, must be accepted
        // and must load the rows, which only happens if the failure ended the first refresh.
        failing(() -> pullDown(list), toast);
        pullDown(list);
        rows(list, count);
    }

    /** A finger scrolls up a little and flicks the list to its end again. */
    private static void scrollAgain(View list) {
        ((RecyclerView) list).scrollBy(0, -300);
        // After a failed page load the list still sits at its end, so it is first moved up 300
        // pixels to make the next flick a new scroll to the end that can ask for the page again.
        scrollDown(list);
    }

    @Test
    public void c6_aFailedPageOrRefreshOfTheGridEndsItsSpinnerAndIsAskedAgain() {
        MainActivity main = main();
        tap(main, R.id.navigation_book);
        View grid = rows(tab(main, TeachBooksFragment.class).findViewById(R.id.rv_content), 9);
        // The second page fails while 9 rows show, and the retry scroll then loads it for 12.
        // After that, a failed refresh followed by a good one brings the grid back to page one, 9
        // rows.
        failing(() -> scrollDown(grid), "获取数据失败！");
        scrollAgain(grid);
        rows(grid, 12);
        failedRefresh(grid, 9, "获取数据失败！");
    }

    @Test
    public void c7_c9_aFailedRefreshOfMyListsAndTheTestsEndsItsSpinner() {
        MainActivity main = main();
        tap(main, R.id.navigation_exam);
        View tests = rows(tab(main, TestFragment.class).findViewById(R.id.rc_teach_list), 1);
        // The tests list and the learning centre's book and course lists use the same failure
        // toast, and each must be refreshable again with its single row afterwards.
        failedRefresh(tests, 1, "获取信息失败！");
        tap(main, R.id.navigation_learning);
        View learning = tab(main, LearningCenterFragment.class);
        View books = rows(learning.findViewById(R.id.rc_teach_list), 1);
        failedRefresh(books, 1, "获取信息失败！");
        tap(learning, R.id.tv_course_list);
        View courses = rows(learning.findViewById(R.id.rc_course_list), 1);
        failedRefresh(courses, 1, "获取信息失败！");
        tap(learning, R.id.tv_teach_list);
        settle();
        // Back on the book list while offline, a pull must show the dialog and close the header,
        // so a second pull produces a new dialog.
        offline(main);
        pullDown(books); // without network: the dialog, and the header closes
        Dialog first = ShadowDialog.getLatestDialog();
        pullDown(books);
        assertTrue(ShadowDialog.getLatestDialog() != first);
    }

    @Test
    public void c8_aFailedPageOrRefreshOfTheCoursesEndsItsSpinnerAndIsAskedAgain() {
        View courses = courses(main());
        View open = rows(courses.findViewById(R.id.rc_course_list), 9);
        // Same pattern as the book grid, with the catalogue's 9 and then 10 rows; the school tab
        // then gets a failed refresh of its own.
        failing(() -> scrollDown(open), "获取数据失败！");
        scrollAgain(open);
        rows(open, 10);
        failedRefresh(open, 9, "获取数据失败！");
        tap(courses, R.id.tv_school_class);
        settle();
        View school = ((ViewPager) courses.findViewById(R.id.vp_content)).getChildAt(1).findViewById(R.id.rc_course_list);
        rows(school, 1);
        failedRefresh(school, 1, "获取数据失败！");
    }

    /** A channel or list of exactly one page (nine) ends at that page and keeps its rows. */
    @Test
    public void aListOfExactlyOnePageEndsThereAndKeepsItsRows() {
        // This user's book list and tests list each hold nine rows, exactly one full page.
        MainActivity main = main("reader");
        tap(main, R.id.navigation_learning);
        View mine = rows(tab(main, LearningCenterFragment.class).findViewById(R.id.rc_teach_list), 9);
        // A full first page could mean more rows follow; scrolling to the end must show the end
        // marker while the list stays visible.
        scrollDown(mine);
        assertTrue(mine.isShown() && shows(mine, "我是有底线的"));
        tap(main, R.id.navigation_exam);
        View tests = rows(tab(main, TestFragment.class).findViewById(R.id.rc_teach_list), 9);
        scrollDown(tests);
        assertTrue(tests.isShown() && shows(tests, "我是有底线的"));
        tap(main, R.id.navigation_book);
        View books = tab(main, TeachBooksFragment.class);
        View grid = rows(books.findViewById(R.id.rv_content), 9);
        // The second level empties the grid; its second subject then holds exactly nine books, one
        // full page.
        row(books.findViewById(R.id.rv_item1), 1).performClick(); // 专科
        TestServer.waitFor(() -> books.findViewById(R.id.iv_no_content).isShown());
        row(books.findViewById(R.id.rv_item2), 1).performClick(); // 中药: nine textbooks
        rows(grid, 9);
        scrollDown(grid);
        assertTrue(grid.isShown() && shows(grid, "我是有底线的"));
    }

    @Test
    public void c8_aChannelOfExactlyOnePageOfCoursesEndsThereWithoutAFailure() {
        View courses = courses(main());
        View open = rows(courses.findViewById(R.id.rc_course_list), 9);
        tap(courses, R.id.ll_level);
        settle();
        row(popup().findViewById(R.id.lrv_pop_item), 1).performClick(); // 专科
        rows(open, 1);
        tap(courses, R.id.ll_profession);
        settle();
        row(popup().findViewById(R.id.lrv_pop_item), 1).performClick(); // 中药: nine courses
        rows(open, 9);
        // With toasts cleared, a null latest toast after the scroll shows the last page was
        // reached without any failure message, and the count stays at 9.
        ShadowToast.reset();
        scrollDown(open);
        TestServer.waitFor(() -> shows(open, "我是有底线的"));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(9, inner(open));
    }

    @Test
    public void onMobileDataAMyTextbookAsksUntilAllowedThenOpensDirectly() {
        MainActivity main = main();
        tap(main, R.id.navigation_learning);
        View list = rows(tab(main, LearningCenterFragment.class).findViewById(R.id.rc_teach_list), 1);
        row(list, 0).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("当前为移动网络确认继续", text(ask.getWindow().getDecorView(), R.id.tv_message));
        // Cancel closes the dialog and starts nothing, so the next tap on the row asks again.
        tap(ask.getWindow().getDecorView(), R.id.tv_cancel);
        assertFalse(ask.isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        row(list, 0).performClick();
        // Confirming opens the book, and the choice is then kept. A third tap opens the book
        // directly without a new dialog, which shows in the latest dialog still being the same
        // object.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_confirms);
        String book = sp("config").getString("config_register_book_information", null) + "b1";
        assertOpens(CommonsWebActivity.class, "url", book);
        Dialog last = ShadowDialog.getLatestDialog();
        row(list, 0).performClick();
        assertOpens(CommonsWebActivity.class, "url", book);
        assertTrue(ShadowDialog.getLatestDialog() == last);
    }
}

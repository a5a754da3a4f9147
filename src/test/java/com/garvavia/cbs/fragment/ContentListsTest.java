/*
 * Runs the main content lists against a test server that is reset before each test: search, the
 * textbook grid filtered by channels, the learning centre, the course catalogue and the tests
 * list. Each test starts the main screen through the Screens helpers and drives it with the Ui
 * helpers' taps, scrolls and pulls. It then waits for row counts that match the server's paging.
 * Opened items are checked by the activity and url extra they start, with the url built from
 * config prefixes that the splash screen stored in shared preferences.
 */
package com.garvavia.cbs.fragment;

import static com.garvavia.cbs.Ui.*;
import static com.garvavia.cbs.fragment.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garvavia.cbs.R;
import com.garvavia.cbs.TestServer;
import com.garvavia.cbs.activity.ClassStudyActivity;
import com.garvavia.cbs.activity.CommonsWebActivity;
import com.garvavia.cbs.activity.LoginActivity;
import com.garvavia.cbs.activity.MainActivity;
import com.garvavia.cbs.activity.SearchActivity;
import com.garvavia.cbs.net.HttpMethods;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs C5-C9: search, textbooks by channel, the learning centre, the course catalogue, the tests list. */
@RunWith(RobolectricTestRunner.class)
public class ContentListsTest {
    @ClassRule
    public static final TestRule SERVER = TestServer.RULE;
    @Rule
    public final TestRule quiet = TestServer.QUIET;

    @Before
    public void setUp() {
        // The reset restores the server's data, so a sign-in or user added by one test does not
        // change the counts another test waits for.
        TestServer.reset();
    }

    @After
    public void tearDown() {
        leave();
    }

    /**
     * Reads a URL prefix from the config preferences; if the key was never stored this returns
     * null, and the expected URL would then begin with the text null.
     */
    private static String config(String key) {
        return sp("config").getString(key, null);
    }

    @Test
    public void c5_searchPagesToTheLastPageRefreshesAndOpensACourseOrABook() {
        MainActivity main = main();
        tap(main, R.id.rl_search);
        SearchActivity search = next(SearchActivity.class);
        type(search, R.id.et_search, "学");
        tap(search, R.id.tv_confirm);
        // The first search page holds 20 rows; one scroll to the end loads the second and last
        // page, giving 25 in all.
        View list = rows(search.findViewById(R.id.rc_search_list), 20);
        scrollDown(list);
        rows(list, 25);
        View row = row(list, 21);
        assertTrue(shows(row, "眼科学"));
        row.performClick();
        // Row 21 sits on the second page, so opening it shows that paged rows are clickable and
        // map to their own course id, c9, under the course prefix.
        assertOpens(CommonsWebActivity.class, "url", config("config_register_course_information") + "c9");
        // paging stops at the last page and a refresh starts again from the first
        scrollDown(list);
        assertTrue(shows(list, "我是有底线的"));
        // Once the end marker shows, a further scroll must not fetch again, so the adapter still
        // holds exactly 25 items.
        assertEquals(25, inner(list));
        // A pull-to-refresh replaces the rows with page one, 20 rows, and paging then works again
        // from that point.
        pullDown(list);
        rows(list, 20);
        scrollDown(list);
        rows(list, 25);
        row(list, 0).performClick(); // a textbook (no curriculum) opens the book page
        assertOpens(CommonsWebActivity.class, "url", config("config_register_book_information") + "b1");
        type(search, R.id.et_search, "PT+OT"); // the keyword reaches the server as typed
        tap(search, R.id.tv_confirm);
        // The single expected row is the course whose name holds the typed text, plus sign
        // included.
        assertTrue(shows(row(rows(list, 1), 0), "康复医学（PT+OT）"));
    }

    @Test
    public void c5_aSearchThatFailsEndsItsRefresh() {
        // Nothing listens on port 1 of the loopback address, so each search request fails. The
        // stored search URL is replaced before the screen starts, so the screen reads the failing
        // one.
        sp("config").edit().putString("config_search_url", "http://127.0.0.1:1/api/v1/search?search=&pageNo=&pageSize=").commit(); // no server answers
        View list = start(SearchActivity.class).findViewById(R.id.rc_search_list);
        pullDown(list);
        // The test passes when the refresh header returns to its idle pull label, which shows the
        // failure ended the refresh instead of leaving it spinning.
        TestServer.waitFor(() -> shows(list, "下拉刷新"));
    }

    @Test
    public void c6_channelsListTheirTextbooksInPagesAndATextbookOpens() {
        MainActivity main = main();
        tap(main, R.id.navigation_book);
        View books = tab(main, TeachBooksFragment.class);
        // The grid's first page holds 9 books, and one scroll loads 3 more for 12 in all.
        View grid = rows(books.findViewById(R.id.rv_content), 9);
        scrollDown(grid);
        rows(grid, 12);
        // Choosing the second level empties the grid, which the test detects through the
        // no-content image, while that level's subject list still fills.
        row(books.findViewById(R.id.rv_item1), 1).performClick(); // 专科: 药学 has no textbooks
        TestServer.waitFor(() -> books.findViewById(R.id.iv_no_content).getVisibility() == View.VISIBLE);
        assertTrue(shows(row(books.findViewById(R.id.rv_item2), 0), "药学"));
        // Going back to the first level restores 9 rows; its second subject then narrows the grid
        // to one book, which a refresh keeps at one row and which opens b3.
        row(books.findViewById(R.id.rv_item1), 0).performClick(); // 本科
        rows(grid, 9);
        row(books.findViewById(R.id.rv_item2), 1).performClick(); // 护理学
        rows(grid, 1);
        pullDown(grid);
        rows(grid, 1);
        row(grid, 0).performClick();
        assertOpens(CommonsWebActivity.class, "url", config("config_register_book_information") + "b3");
    }

    @Test
    public void c7_learningCentreShowsTheUserSignsInOnceContinuesStudyAndListsTheirContent() {
        MainActivity main = main();
        tap(main, R.id.navigation_learning);
        View learning = tab(main, LearningCenterFragment.class);
        assertEquals("王明", text(learning, R.id.tv_username));
        // All five values come from the server, so the test polls until every one has arrived
        // rather than checking them one by one.
        TestServer.waitFor(() -> text(learning, R.id.tv_text_tip).equals("上次学习:内科学")
                && text(learning, R.id.tv_sign_days).equals(" 0 ") && text(learning, R.id.tv_teach_list).equals("图书（1)")
                && text(learning, R.id.tv_course_list).equals("课程（1)") && text(learning, R.id.tv_weike_list).equals("微课（1)"));
        // Signing in must show its toast and raise the day count from 0 to 1 straight away.
        tap(learning, R.id.tv_sign_in);
        waitToast("签到成功！");
        assertEquals(" 1 ", text(learning, R.id.tv_sign_days));
        tap(learning, R.id.tv_goonstudy);
        // Continue study opens the class study screen with the fixed study URL plus the last
        // studied course id, c1.
        assertOpens(ClassStudyActivity.class, "url", HttpMethods.CLASSSTUDYURL + "c1");
        tap(learning, R.id.tv_course_list);
        settle();
        row(rows(learning.findViewById(R.id.rc_course_list), 1), 0).performClick();
        // The test network counts as mobile data, so opening a course first shows a confirm
        // dialog, and confirming lets the course page open.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_confirms); // on mobile data: go on
        assertOpens(CommonsWebActivity.class, "url", config("config_register_course_information") + "c1");

        // A freshly started main screen must read the sign-in back from the server: the button
        // label changes and the count stays at 1.
        View again = tab(main(), LearningCenterFragment.class);
        TestServer.waitFor(() -> text(again, R.id.tv_sign_in).equals("已签到") && text(again, R.id.tv_sign_days).equals(" 1 "));
    }

    /** The splash opens the main screen without a login when its login call fails: 签到 then asks for one. */
    @Test
    public void c7_signInWithoutALoginOpensTheLoginScreen() {
        fresh();
        MainActivity main = start(MainActivity.class);
        tap(main, R.id.navigation_learning);
        tap(tab(main, LearningCenterFragment.class), R.id.tv_sign_in);
        // Without a login, the sign-in tap must start the login screen.
        started(LoginActivity.class);
    }

    @Test
    public void c8_levelAndSubjectPopupsChooseTheChannelAndBothTabsPageTheirCourses() {
        View courses = courses(main());
        // The open catalogue shows 9 rows on its first page, and a scroll adds the last one for
        // 10.
        View open = rows(courses.findViewById(R.id.rc_course_list), 9);
        scrollDown(open);
        rows(open, 10);
        // The level popup's second entry switches the channel and cuts the list to a single
        // course; the subject popup then narrows it again, still to one row.
        tap(courses, R.id.ll_level);
        settle();
        row(popup().findViewById(R.id.lrv_pop_item), 1).performClick();
        assertEquals("专科", text(courses, R.id.tv_cengci));
        rows(open, 1);
        assertTrue(shows(row(open, 0), "药理学"));
        tap(courses, R.id.ll_profession);
        settle();
        row(popup().findViewById(R.id.lrv_pop_item), 0).performClick();
        assertEquals("药学", text(courses, R.id.tv_zhuanye));
        rows(open, 1);
        tap(courses, R.id.tv_school_class);
        settle();
        // The school tab is the ViewPager's second child and has its own list under the same id,
        // so the test reaches it through the pager.
        RecyclerView school = (RecyclerView) ((android.support.v4.view.ViewPager) courses.findViewById(R.id.vp_content)).getChildAt(1).findViewById(R.id.rc_course_list);
        row(rows(school, 1), 0).performClick();
        assertOpens(CommonsWebActivity.class, "url", config("config_register_course_information") + "c2");
    }

    @Test
    public void c9_theTestsListOpensATest() {
        MainActivity main = main();
        tap(main, R.id.navigation_exam);
        View tests = tab(main, TestFragment.class);
        row(rows(tests.findViewById(R.id.rc_teach_list), 1), 0).performClick();
        // The tests list opens its item under the exercise prefix rather than the book information
        // prefix.
        assertOpens(CommonsWebActivity.class, "url", config("config_exercise_url") + "b1");
    }
}

/*
 * Robolectric tests that walk through the textbook and course screens against TestServer's data.
 * They check what each screen lists and which screen it starts next, with which extras. setUp
 * calls TestServer.reset before every test and tearDown calls leave after it, so no test depends
 * on the order JUnit runs them in. Lists are read through the Screens helpers, which wait until a
 * list holds an exact row count and let the main looper run before any row is read.
 */
package com.garvavia.cbs.fragment;

import static com.garvavia.cbs.Ui.*;
import static com.garvavia.cbs.fragment.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSONObject;
import com.garvavia.cbs.R;
import com.garvavia.cbs.TestServer;
import com.garvavia.cbs.activity.BooksShowActivity;
import com.garvavia.cbs.activity.CapterListActivity;
import com.garvavia.cbs.activity.CommonsWebActivity;
import com.garvavia.cbs.activity.CourseDetialActivity;
import com.garvavia.cbs.activity.CourseLearningActivity;
import com.garvavia.cbs.activity.FullScreenActivity;
import com.garvavia.cbs.activity.MainActivity;
import com.garvavia.cbs.activity.ReadBookActivity;
import com.garvavia.cbs.jsBridge.WVJBWebViewClient;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs C13 and C15: a textbook's chapter tree; course detail, book show, course learning and full-screen video. */
@RunWith(RobolectricTestRunner.class)
public class ContentScreensTest {
    /**
     * A JUnit class rule wraps all tests of the class once, unlike the per-test rule below.
     */
    @ClassRule
    public static final TestRule SERVER = TestServer.RULE;
    /**
     * Applied around each test method separately.
     */
    @Rule
    public final TestRule quiet = TestServer.QUIET;

    @Before
    public void setUp() {
        // Runs before every test, so a test that changes server-side data cannot affect the next.
        TestServer.reset();
    }

    @After
    public void tearDown() {
        leave();
    }

    @Test
    public void c13_aTextbookPageOpensItsChapterTreeWhichFoldsAndOpensAChapter() {
        MainActivity main = main();
        tap(main, R.id.navigation_book);
        // rows waits until the textbook list holds exactly 9 rows of its own. row then maps inner
        // position 2 to an adapter position past any headers, scrolls it into view and settles
        // before the click.
        row(rows(tab(main, TeachBooksFragment.class).findViewById(R.id.rv_content), 9), 2).performClick();
        CommonsWebActivity page = next(CommonsWebActivity.class);
        WebView web = (WebView) page.findViewById(R.id.iv_webview);
        // the page's 阅读教材 button: a book read online (no epub address)
        JSONObject book = new JSONObject().fluentPut("url", "").fluentPut("resourceName", "组织学与胚胎学")
                .fluentPut("titleImg", "/img/b1.png").fluentPut("booksId", "bk4").fluentPut("contentId", "b4");
        // Sends the bridge message by calling the WebView client's shouldOverrideUrlLoading
        // directly. The message is MESSAGE_URL followed by the URI-encoded JSON with handlerName
        // readBook and the book as data, which is the URL form a page button would load.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, WVJBWebViewClient.MESSAGE_URL
                + Uri.encode(new JSONObject().fluentPut("handlerName", "readBook").fluentPut("data", book).toJSONString()));
        // Runs up to 100 ms of pending main-looper work, so the dialog the message raises is
        // showing before its button is tapped.
        settle();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_confirms); // on mobile data: go on
        CapterListActivity chapters = next(CapterListActivity.class);
        View list = rows(chapters.findViewById(R.id.rc_classstudy_list), 2);
        // Taken before the taps, so both fold checks look at the same container of chapter 0.
        ViewGroup sections = (ViewGroup) row(list, 0).findViewById(R.id.ll_layout);
        // img_tag toggles the chapter: the first tap opens its sections and the second tap folds
        // them again.
        tap(row(list, 0), R.id.img_tag);
        assertEquals(View.VISIBLE, sections.getVisibility());
        assertEquals(2, sections.getChildCount());
        assertTrue(shows(sections.getChildAt(1), "第二节 腺上皮"));
        tap(row(list, 0), R.id.img_tag);
        assertEquals(View.GONE, sections.getVisibility());
        // The chapter name of the second row opens the reader. Its extras take bookid from the
        // JSON sent above (bk4) and the chapter id from the server's chapter data (z2).
        tap(row(list, 1), R.id.tv_captername);
        Intent read = started(ReadBookActivity.class);
        assertEquals("bk4", read.getStringExtra("bookid"));
        assertEquals("z2", read.getStringExtra("capterId"));
    }

    /** C13: a row reused further down the tree shows its own chapter, not the sections of the open one, which it keeps. */
    @Test
    public void c13_anOpenChapterKeepsItsSectionsToItselfWhenTheListScrolls() {
        // Started directly with bk5/b7, whose chapter list on the server has 14 entries. That is
        // more than fit on screen, so row views get reused.
        CapterListActivity chapters = start(CapterListActivity.class, new Intent(RuntimeEnvironment.getApplication(), CapterListActivity.class)
                .putExtra("bookid", "bk5").putExtra("contentId", "b7"));
        RecyclerView list = rows(chapters.findViewById(R.id.rc_classstudy_list), 14);
        tap(row(list, 0), R.id.img_tag);
        // scrollDown scrolls by 100000 px, far past the end, and settles before and after. The
        // holders of the top rows are then bound again further down.
        scrollDown(list);
        // Every row on screen after the scroll is checked: none may show chapter 0's title or its
        // open section.
        for (int i = 0; i < list.getChildCount(); i++)
            assertFalse(shows(list.getChildAt(i), "第一章") || shows(list.getChildAt(i), "第一节 适应"));
        // row scrolls back to position 0 before returning it, so this checks that the open chapter
        // still holds its section after being reused and bound again.
        assertTrue(shows(row(list, 0).findViewById(R.id.ll_layout), "第二节 损伤"));
    }

    @Test
    public void c15_courseDetailBookShowCourseLearningAndFullScreenVideoOpenWithTheirContent() {
        // setup drives the activity through create, start and resume, so its button is live when
        // tapped.
        CourseDetialActivity detail = Robolectric.buildActivity(CourseDetialActivity.class).setup().get();
        tap(detail, R.id.btn_jump);
        BooksShowActivity books = next(BooksShowActivity.class);
        View shelf = books.findViewById(R.id.rl_content);
        // The condition itself calls settle, so each poll advances the main looper and lets the
        // delayed rows arrive. It holds once the shelf holds exactly 40 rows.
        TestServer.waitFor(() -> { settle(); return inner(shelf) == 40; }); // its rows arrive after a second
        tap(books, R.id.ll_course_learning);
        CourseLearningActivity learning = next(CourseLearningActivity.class);
        // Fifty rows make seven full groups and one partial group of seven.
        View list = rows(learning.findViewById(R.id.rl_content), 50);
        // sticky headers: the first row of each group of seven leaves room for its header
        int header = row(list, 7).getTop() - row(list, 6).getBottom();
        assertTrue(header > 10);
        assertEquals(row(list, 7).getTop() - row(list, 6).getBottom(), row(list, 14).getTop() - row(list, 13).getBottom());
        row(list, 3).performClick();
        // The toast text ends with the clicked position, here 3.
        assertEquals("-----3", ShadowToast.getTextOfLatestToast());

        // The video is served from TestServer, so the check below compares full URLs.
        String video = TestServer.url() + "files/r1.mp4";
        FullScreenActivity full = Robolectric.buildActivity(FullScreenActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FullScreenActivity.class).putExtra("playurl", video)).setup().get();
        // The VideoView is taken as the first child of rl_video. The assert depends on that child
        // order.
        VideoView player = (VideoView) ((ViewGroup) full.findViewById(R.id.rl_video)).getChildAt(0);
        // The playurl extra must reach the player unchanged.
        assertEquals(video, shadowOf(player).getVideoURIString());
    }
}

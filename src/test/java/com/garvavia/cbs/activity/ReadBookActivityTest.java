/*
 * Checks both book readers against the test server. ReadBookActivity shows chapter text in a
 * WebView, turns chapters on horizontal swipes, and opens the image viewer through its JavaScript
 * interface. TeachReadBookActivity shows a course book's text. Both readers are also given unknown
 * content, where only the progress dialog's dismissal is checked. Each test calls WebTest.login,
 * then builds the reader with Robolectric from an intent with bookid, contentId and capterId. page
 * returns the first WebView inside ll_webview, and swipe sends a down, move and up sequence to the
 * activity.
 */
package com.garvavia.cbs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvavia.cbs.R;
import com.garvavia.cbs.TestServer;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReadBookActivityTest {
    @ClassRule
    public static final TestRule SERVER = TestServer.RULE;
    @Rule
    public final TestRule quiet = TestServer.QUIET;

    /** R1: a chapter heading (no text of its own) shows its first section, a swipe to the left (long or short) loads the next chapter, a tap that slips right none, a tapped image opens the viewer. */
    @Test
    public void chapterShowsSwipeTurnsToNextChapterAndImageOpensViewer() {
        WebTest.login();
        ReadBookActivity activity = Robolectric.buildActivity(ReadBookActivity.class, new Intent(WebTest.app(), ReadBookActivity.class)
                .putExtra("bookid", "bk1").putExtra("contentId", "b1").putExtra("capterId", "k1")).setup().get();
        final TextView title = (TextView) activity.findViewById(R.id.tv_header_title);
        TestServer.waitFor(() -> "第一节 解剖学的定义".equals(title.getText().toString()));
        assertTrue(shadowOf(page(activity)).getLastLoadDataWithBaseURL().data.contains("人体解剖学是研究正常人体形态结构的科学"));

        // From x 600 to 300, a 300 px swipe to the left, which must load the next section.
        swipe(activity, 600, 300);
        TestServer.waitFor(() -> "第二节 解剖学姿势".equals(title.getText().toString()));
        WebView page = page(activity);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("身体直立"));

        // the page finished: the asset's script hooks every image to window.readBookActivity
        shadowOf(page).getWebViewClient().onPageFinished(page, null);
        // The hooking script arrives through a loaded URL, so it is read from getLastLoadedUrl
        // rather than from the page data.
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("window.readBookActivity.startPhotoActivity(this.src)"));
        String image = TestServer.url() + "img/k12.png";
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("src=\"" + image + "\""));
        ((ReadBookActivity.JavascriptInterface) shadowOf(page).getJavascriptInterface("readBookActivity")).startPhotoActivity(image);
        // Calling the interface method must start PhotoImgActivity, which is then built from that
        // intent and has to show the image.
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoImgActivity.class.getName(), viewer.getComponent().getClassName());
        ImageView photo = (ImageView) Robolectric.buildActivity(PhotoImgActivity.class, viewer).setup().get().findViewById(R.id.photoview);
        TestServer.waitFor(() -> photo.getDrawable() != null);
        // The latest dialog is kept before the slipped tap; any dialog shown by that tap would
        // replace it, so assertSame shows none appeared.
        Dialog loading = ShadowDialog.getLatestDialog();
        swipe(activity, 600, 615); // a tap that slips 15 px to the right loads no chapter
        // Runs the main looper's queued tasks so anything the tap posted has happened before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(loading, ShadowDialog.getLatestDialog());

        // A shorter 100 px swipe to the left still moves on, here to the next chapter's first
        // section.
        swipe(activity, 600, 500);
        TestServer.waitFor(() -> "第一节 骨的分类".equals(title.getText().toString()));
    }

    /** R2: a course's attached book (as the chapter list opens it) shows its text under the attachment's name. */
    @Test
    public void courseBookShowsItsText() throws Exception {
        WebTest.login();
        // The course book address is the server's COURSE_BOOK_URL, stored under
        // config_course_book_url before the screen is built.
        WebTest.app().getSharedPreferences("config", 0).edit()
                .putString("config_course_book_url", WebTest.config("COURSE_BOOK_URL")).commit();
        TeachReadBookActivity activity = Robolectric.buildActivity(TeachReadBookActivity.class,
                new Intent(WebTest.app(), TeachReadBookActivity.class).putExtra("bookid", "bk2").putExtra("contentId", "c1")
                        .putExtra("capterId", "cc1").putExtra("title", "生理学（配套教材）")).setup().get();
        final ViewGroup pages = (ViewGroup) activity.findViewById(R.id.ll_webview);
        // One WebView child is expected. Its data must hold both sections' text and the image
        // served by the test server, under the title extra.
        TestServer.waitFor(() -> pages.getChildCount() == 1);
        String text = shadowOf((WebView) pages.getChildAt(0)).getLastLoadDataWithBaseURL().data;
        assertTrue(text, text.contains("细胞膜具有物质转运和信号转导功能") && text.contains("血液由血浆和血细胞组成")
                && text.contains("src=\"" + TestServer.url() + "img/s1.png\""));
        assertEquals("生理学（配套教材）", ((TextView) activity.findViewById(R.id.tv_header_title)).getText().toString());
    }

    /** R1, R2: a chapter or a course book that the server does not have closes the progress dialog. */
    @Test
    public void unknownChapterOrBookClosesTheProgressDialog() throws Exception {
        WebTest.login();
        WebTest.app().getSharedPreferences("config", 0).edit()
                .putString("config_course_book_url", WebTest.config("COURSE_BOOK_URL")).commit();
        // Both readers get the unknown book bk9 and chapter k9 in turn; each must hide the
        // progress dialog it showed.
        List<Class<? extends Activity>> screens = Arrays.asList(ReadBookActivity.class, TeachReadBookActivity.class);
        for (Class<? extends Activity> screen : screens) {
            Robolectric.buildActivity(screen, new Intent(WebTest.app(), screen)
                    .putExtra("bookid", "bk9").putExtra("contentId", "c1").putExtra("capterId", "k9")).setup();
            // Read right after setup, so it is the dialog this screen has just shown.
            final Dialog progress = ShadowDialog.getLatestDialog();
            TestServer.waitFor(() -> !progress.isShowing());
        }
    }

    static WebView page(android.app.Activity activity) {
        return (WebView) ((ViewGroup) activity.findViewById(R.id.ll_webview)).getChildAt(0);
    }

    /**
     * Sends a down at (fromX, 400), then a move and an up at (toX, 410), 50 ms apart. toX below
     * fromX makes a swipe to the left; 600 to 615 is a slip of 15 px to the right.
     */
    static void swipe(ReadBookActivity activity, int fromX, int toX) {
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 400, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, 410, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 410, 0));
    }
}

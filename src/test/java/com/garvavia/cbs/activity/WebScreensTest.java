/*
 * Drives the web screens in Robolectric against the shared test server. Each test logs a user in
 * through WebTest, opens a screen with a URL or attachment extra, and checks the URL its WebView
 * loaded. Bridge traffic is simulated: the callHandler snippets are read from the served page,
 * turned into message URLs, and handed to the WebView client. The next started activity's
 * component and extras then show what each handler did. The server rule is class-wide, so all
 * tests share one running server; the quiet rule is applied per test.
 */
package com.garvavia.cbs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.garvavia.cbs.R;
import com.garvavia.cbs.TestServer;
import com.garvavia.cbs.Ui;
import com.tencent.liteav.demo.play.NewVodPlayerActivity;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {
    @ClassRule
    public static final TestRule SERVER = TestServer.RULE;
    @Rule
    public final TestRule quiet = TestServer.QUIET;

    /**
     * Builds the activity with its one extra and runs the full setup lifecycle, so the screen has
     * already started loading its web view when this returns.
     */
    static <T extends Activity> T open(Class<T> screen, String key, String value) {
        return Robolectric.buildActivity(screen, new Intent(WebTest.app(), screen).putExtra(key, value)).setup().get();
    }

    /**
     * All three screens tested here keep their WebView under the same id, so one lookup serves
     * each of them.
     */
    static WebView webView(Activity activity) {
        return (WebView) activity.findViewById(R.id.iv_webview);
    }

    /** C10: the course page (as the lists open it) loads; a tapped image opens the viewer; its buttons' bridge calls do their work. */
    @Test
    public void generalPageLoadsAndItsBridgeCallsDoTheirWork() throws Exception {
        // The login has to come before the screen opens, since login() writes the token and the
        // login flag that the screen reads while starting.
        WebTest.login();
        String page = WebTest.config("COURSE_INFORMATION") + "c1";
        CommonsWebActivity activity = open(CommonsWebActivity.class, "url", page);
        // Wi-Fi is raised only after setup, so the screen's registered connectivity receiver is
        // there to hear the broadcast.
        WebTest.wifi();
        WebView web = webView(activity);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        // Robolectric runs no page scripts, so onPageFinished is called by hand; the client then
        // injects its image-click script through loadUrl, which is why the last loaded URL
        // afterwards holds the listener call.
        shadowOf(web).getWebViewClient().onPageFinished(web, page);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("window.imagelistner.startPhotoActivity(this.src)"));
        ((CommonsWebActivity.JavascriptInterface) shadowOf(web).getJavascriptInterface("imagelistner")).startPhotoActivity(TestServer.url() + "img/c1.png");
        // The interface registered as imagelistner is called directly, as the injected script
        // would call it, and the viewer intent must carry the tapped source unchanged.
        assertEquals(TestServer.url() + "img/c1.png", shadowOf(activity).getNextStartedActivity().getStringExtra("image_url"));

        // With no handler given, pageMessage takes the first callHandler call in the page source;
        // for this course page that call must open the chapter list built from course id c1.
        WebTest.send(webView(activity), WebTest.pageMessage(page));
        Intent chapters = shadowOf(activity).getNextStartedActivity();
        assertEquals(ClassStudyActivity.class.getName(), chapters.getComponent().getClassName());
        assertEquals(TestServer.url() + "qcloud/api/v1/chapter/list/c1", chapters.getStringExtra("url"));

        // The playVideo message carries the page's resource data, and the player intent must take
        // its document id and file URL from that data.
        WebTest.send(webView(activity), WebTest.pageMessage(page, "playVideo"));
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewVodPlayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("doc-r1", video.getStringExtra("docId"));
        assertEquals(TestServer.url() + "files/r1.mp4", video.getStringExtra("playurl"));

        // the page's other calls, as its buttons send them: each does its work with the page's data
        assertTrue(WebTest.get(page).contains("callHandler(\"user\",{},function(u){alert(u.username)})"));
        // Parallel arrays: calls[i] is the handler sent and screens[i] the activity it must start.
        // For i below 3 the started screen gets the config book prefix plus b1 as its url; login,
        // the fourth, passes no url extra, so null is expected.
        String[] calls = {"location", "locationTopRefresh", "locationNoSwiper", "login"};
        Class<?>[] screens = {CommonsWebActivity.class, ChapterWebActivity.class, CommonsWebActivity.class, LoginActivity.class};
        for (int i = 0; i < calls.length; i++) {
            WebTest.send(webView(activity), WebTest.pageMessage(page, calls[i]));
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals(i < 3 ? WebTest.config("BOOK_INFORMATION") + "b1" : null, next.getStringExtra("url"));
        }
        // Share opens a popup of platforms; clicking its first child must end in the success toast
        // that Ui.waitToast waits for.
        WebTest.send(webView(activity), WebTest.pageMessage(page, "share"));
        ((ViewGroup) shadowOf(WebTest.app()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_share_platforms)).getChildAt(0).performClick();
        Ui.waitToast("分享成功");
        // The back handler finishes the activity itself rather than navigating inside the web
        // view.
        WebTest.send(webView(activity), WebTest.pageMessage(page, "back"));
        assertTrue(activity.isFinishing());
    }

    /** C11: the chapter pages load with the login cookie; the chapter page opens the text page, whose book call fetches the book. */
    @Test
    public void chapterPagesLoadWithTheLoginCookieAndHandOnTheBook() throws Exception {
        // The returned token is the value the chapter screens must set as their uid cookie.
        String token = WebTest.login();
        String course = WebTest.config("COURSE_INFORMATION") + "c1";
        String book = WebTest.config("BOOK_INFORMATION") + "b1";
        ChapterWebActivity chapter = open(ChapterWebActivity.class, "url", course);
        WebTest.wifi();
        assertEquals(course, shadowOf(webView(chapter)).getLastLoadedUrl());
        // The cookie check shows the chapter screen wrote the login token into the CookieManager
        // for the course host during setup.
        assertTrue(CookieManager.getInstance().getCookie(".site-one.example").contains("uid=" + token));

        WebTest.send(webView(chapter), WebTest.pageMessage(course, "locationNoSwiper"));
        Intent next = shadowOf(chapter).getNextStartedActivity();
        assertEquals(ChapterWebTextActivity.class.getName(), next.getComponent().getClassName());
        // The recorded intent is replayed by hand, because Robolectric records started activities
        // but does not launch them.
        ChapterWebTextActivity text = Robolectric.buildActivity(ChapterWebTextActivity.class, next).setup().get();
        assertEquals(book, shadowOf(webView(text)).getLastLoadedUrl());
        // The text screen must set the same uid cookie for a second host, the one serving the book
        // page.
        assertTrue(CookieManager.getInstance().getCookie(".portal-one.example").contains("uid=" + token));

        // The first bridge call on the book page must start the EPUB loader with the file URL the
        // server holds for b1.
        WebTest.send(webView(text), WebTest.pageMessage(book));
        Intent download = shadowOf(text).getNextStartedActivity();
        assertEquals(LoaderEpubActivity.class.getName(), download.getComponent().getClassName());
        assertEquals(TestServer.url() + "files/epub/bk1.epub", download.getStringExtra("url"));
    }

    /** C14: a document attachment's resource file comes from the server and shows under its name. */
    @Test
    public void documentAttachmentShows() {
        // Only an attachment id is passed; the screen fetches the resource itself, so the title is
        // polled until the server's name arrives.
        WebViewJsActivity activity = open(WebViewJsActivity.class, "attachmentId", "r3");
        final TextView title = (TextView) activity.findViewById(R.id.tv_commons_title);
        TestServer.waitFor(() -> "心电图图解".equals(title.getText().toString()));
        // The resource body is shown through loadDataWithBaseURL, and its image tag must point at
        // the server's file for r3.
        assertTrue(shadowOf(webView(activity)).getLastLoadDataWithBaseURL().data.contains("<img src=" + TestServer.url() + "img/r3.png "));
    }
}

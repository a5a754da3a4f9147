/*
 * Covers edge cases of the web screens and their JavaScript bridge: messages before the page
 * loads, calls that need a login, calls without data, back through page history, the mobile-data
 * alert before playback, and refresh spinners. Screens are opened with WebScreensTest.open, and
 * page messages are delivered with WebTest.send. confirm taps the latest dialog's confirm button
 * and returns what that started. text gathers all TextView text under a view, depth first.
 */
package com.garvavia.cbs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garvavia.cbs.R;
import com.garvavia.cbs.TestServer;
import com.garvavia.cbs.jsBridge.WVJBWebViewClient;
import com.garvavia.cbs.recyclerview.LRecyclerView;
import com.garvavia.cbs.recyclerview.LRecyclerViewAdapter;
import com.ixleria.android.ixvonia.IxvoNiaApplication;
import com.tencent.liteav.demo.play.NewStudyVoicePlayerActivity;
import com.tencent.liteav.demo.play.NewVodPlayerActivity;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebFaultsTest {
    @ClassRule
    public static final TestRule SERVER = TestServer.RULE;
    @Rule
    public final TestRule quiet = TestServer.QUIET;

    /** Native messages wait for the page to load; page and native answer each other's calls through the bridge. */
    @Test
    public void bridgeQueuesUntilLoadedAndCarriesAnswersBothWays() {
        WebTest.login();
        ChapterWebActivity activity = WebScreensTest.open(ChapterWebActivity.class, "url", TestServer.url() + "page/courses");
        WebView page = WebScreensTest.webView(activity);
        // Before onPageFinished nothing has been evaluated, so the native call is still held.
        // Finishing the page sends the queued call to testJavascriptHandler.
        assertNull(shadowOf(page).getLastEvaluatedJavascript());
        shadowOf(page).getWebViewClient().onPageFinished(page, TestServer.url() + "page/courses");
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("testJavascriptHandler"));

        // A page message with callbackId cb_7 must be answered with responseId cb_7. The escaped
        // quotes show the answer is embedded as a JSON string inside evaluated script.
        WebTest.send(page, WVJBWebViewClient.MESSAGE_URL + "{\"data\":\"hi\",\"callbackId\":\"cb_7\"}");
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("{\\\"responseId\\\":\\\"cb_7\\\",\\\"responseData\\\":\\\"Response for message from ObjC!\\\"}"));
        // A message with a responseId answers the native call objc_cb_2, and the native callback
        // shows its data in a toast.
        WebTest.send(page, WVJBWebViewClient.MESSAGE_URL + "{\"responseId\":\"objc_cb_2\",\"responseData\":\"done\"}");
        assertEquals("ObjC call testJavascriptHandler got response! :done", ShadowToast.getTextOfLatestToast());
    }

    /** Logged out (as after a fresh start), a page call that needs a login opens the login screen. */
    @Test
    public void loggedOutPageCallOpensLogin() throws Exception {
        // A null login flag matches a fresh start with nobody logged in.
        IxvoNiaApplication.setIsLogin(null);
        // The page address is the configured COURSE_INFORMATION prefix plus course c1, and
        // pageMessage builds the call that page sends.
        String page = WebTest.config("COURSE_INFORMATION") + "c1";
        CommonsWebActivity activity = WebScreensTest.open(CommonsWebActivity.class, "url", page);
        WebTest.send(WebScreensTest.webView(activity), WebTest.pageMessage(page));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** A page call without data (on mobile data) does nothing. */
    @Test
    public void pageCallsWithoutDataDoNothing() {
        WebTest.login();
        // Storage permissions are granted so that they play no part in the outcome.
        shadowOf(WebTest.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (Activity activity : new Activity[]{WebScreensTest.open(CommonsWebActivity.class, "url", TestServer.url() + "page/courses"),
                WebScreensTest.open(ChapterWebTextActivity.class, "url", TestServer.url() + "page/courses")}) {
            // Each of the four handlers on each of the two screens is sent null data, and none may
            // start an activity.
            for (String handler : new String[]{"location", "locationTopRefresh", "readBook", "playVideo"}) {
                WebTest.send(WebScreensTest.webView(activity), WebTest.message(handler, null));
                assertNull(shadowOf(activity).getNextStartedActivity());
            }
        }
    }

    /** Back first goes back in the page's history, then leaves the screen. */
    @Test
    public void backGoesBackInThePageFirst() {
        for (Activity activity : new Activity[]{WebScreensTest.open(CommonsWebActivity.class, "url", TestServer.url() + "page/courses"),
                WebScreensTest.open(WebViewJsActivity.class, "attachmentId", "r3")}) {
            // With history available, back must call goBack once and keep the screen. Once history
            // is gone, back must finish it.
            shadowOf(WebScreensTest.webView(activity)).setCanGoBack(true);
            activity.onBackPressed();
            assertEquals(1, shadowOf(WebScreensTest.webView(activity)).getGoBackInvocations());
            assertFalse(activity.isFinishing());
            shadowOf(WebScreensTest.webView(activity)).setCanGoBack(false);
            activity.onBackPressed();
            assertTrue(activity.isFinishing());
        }
    }

    /** On mobile data, confirming the alert plays what was asked: a page's video, a chapter's audio. */
    @Test
    public void mobileDataConfirmOpensThePlayerOfWhatWasAsked() {
        WebTest.login();
        ChapterWebTextActivity text = WebScreensTest.open(ChapterWebTextActivity.class, "url", TestServer.url() + "page/courses");
        WebTest.send(WebScreensTest.webView(text), WebTest.message("playVideo",
                new JSONObject().fluentPut("url", TestServer.url() + "files/r1.mp4").fluentPut("docId", "doc-r1")));
        // The video player opens only through the alert's confirm, with the docId passed through.
        Intent video = confirm(text);
        assertEquals(NewVodPlayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("doc-r1", video.getStringExtra("docId"));

        // Clearing setting_sp_name removes any stored mobile-data choice, so the chapter's audio
        // must also pass through the alert.
        WebTest.app().getSharedPreferences("setting_sp_name", 0).edit().clear().commit();
        ClassStudyActivity course = ClassStudyActivityTest.open("c1");
        ClassStudyActivityTest.row(course, "第二章 循环系统疾病").findViewById(R.id.rl_zhangjie).performClick();
        ClassStudyActivityTest.attachments(course, "第二章 循环系统疾病").performItemClick(null, 0, 0);
        Intent audio = confirm(course);
        assertEquals(NewStudyVoicePlayerActivity.class.getName(), audio.getComponent().getClassName());
        assertEquals("r2", audio.getStringExtra("attachmentId"));
    }

    /**
     * Requires the latest dialog to be showing, taps its tv_confirms, and returns the next started
     * intent, which is null if nothing started.
     */
    static Intent confirm(Activity activity) {
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirms).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The document screen's bridge is attached (a finished page ends the pull spinner, its location call opens the attachment); the chapter list's pull refresh reloads and ends. */
    @Test
    public void refreshesEndAndTheDocumentBridgeOpensAttachments() {
        WebViewJsActivity document = WebScreensTest.open(WebViewJsActivity.class, "attachmentId", "r3");
        WebView page = WebScreensTest.webView(document);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) document.findViewById(R.id.swipe_container);
        // The spinner is turned on by hand; onPageFinished must turn it off.
        swipe.setRefreshing(true);
        shadowOf(page).getWebViewClient().onPageFinished(page, null);
        assertFalse(swipe.isRefreshing());
        // A location call with url r4 must open another document screen for attachment r4, showing
        // the bridge is attached.
        WebTest.send(page, WebTest.message("location", new JSONObject().fluentPut("url", "r4")));
        Intent next = shadowOf(document).getNextStartedActivity();
        assertEquals(WebViewJsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("r4", next.getStringExtra("attachmentId"));

        ClassStudyActivity course = ClassStudyActivityTest.open("c1");
        ClassStudyActivityTest.row(course, "第一章 呼吸系统疾病");
        final LRecyclerView list = (LRecyclerView) course.findViewById(R.id.rc_classstudy_list);
        // refresh() must show "正在刷新" at once. The wait ends when the chapter row is back and the
        // header reads "下拉刷新", with two items in the inner adapter.
        list.refresh();
        assertTrue(text(list).contains("正在刷新"));
        TestServer.waitFor(() -> ClassStudyActivityTest.find(course, "第一章 呼吸系统疾病") != null && text(list).contains("下拉刷新"));
        assertEquals(2, ((LRecyclerViewAdapter) list.getAdapter()).getInnerAdapter().getItemCount());
    }

    /**
     * Depth first: a TextView gives its text, a ViewGroup joins its children's text in order, and
     * any other view gives an empty string.
     */
    static String text(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder b = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) b.append(text(((ViewGroup) view).getChildAt(i)));
        return b.toString();
    }
}

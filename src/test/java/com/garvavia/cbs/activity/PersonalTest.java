/*
 * Drives the personal-centre screens under Robolectric against a test server. Each row, setting
 * and button is checked end to end, on screen, in shared preferences and on the server. Each test
 * starts after Ui.fresh and ends with Ui.leave. The SERVER class rule wraps the whole class, and
 * QUIET wraps each test. The first test walks from the splash screen through the saved login to
 * the personal centre; the others start their screens directly. ProfileTest imports the static
 * helpers popup and dialog and calls get.
 */
package com.garvavia.cbs.activity;

import static com.garvavia.cbs.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garvavia.cbs.R;
import com.garvavia.cbs.TestServer;
import com.garvavia.cbs.Ui;
import com.google.zxing.activity.CaptureActivity;
import com.garvavia.multifiledownloader.DownLoadBean;
import com.garvavia.multifiledownloader.DownloadManager;
import com.garvavia.multifiledownloader.db.DataBaseUtil;
import com.ixleria.android.ixvonia.IxvoNiaApplication;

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

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/** Jobs A8 (personal centre), A14 (image view), A17 (about, rights, suggestion), and their faults. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest {
    /**
     * A class rule is applied once around all tests of the class, so every test here talks to the
     * same running server.
     */
    @ClassRule
    public static final TestRule SERVER = TestServer.RULE;
    /**
     * Unlike SERVER, this rule is applied around each test method on its own.
     */
    @Rule
    public final TestRule quiet = TestServer.QUIET;

    @Before
    public void fresh() {
        Ui.fresh();
    }

    @After
    public void tearDown() {
        Ui.leave();
    }

    /**
     * Searches only the popup window Robolectric recorded last, so call it right after the click
     * that opened that popup.
     */
    static View popup(int id) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /**
     * Reads from the most recently created dialog, so it must follow the click that shows the
     * wanted dialog.
     */
    static View dialog(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /**
     * Fetches the URL with the given Cookie header and returns the whole body as UTF-8. The "\A"
     * delimiter matches only at the start of input, so next() returns everything as one token. An
     * empty body makes next() throw NoSuchElementException.
     */
    static String get(String url, String cookie) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestProperty("Cookie", cookie);
        return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    @Test
    public void a8_personalCentre() throws Exception {
        // The user exists on the server and its credentials are stored with first-install off, so
        // the splash run below is expected to end on MainActivity.
        TestServer.addUser("lily", "13700000001", "pw-1");
        sp("install_sp_name").edit().putBoolean("is_first_install", false).commit();
        sp("LOGIN").edit().putString("login_username", "lily").putString("login_password", "pw-1").commit();
        start(SplashActivity.class, RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
        // Waiting for config_about_us means the config fetch has finished. With config present the
        // rows below open web pages, where a17 without config gets native screens.
        await(() -> sp("config").contains("config_about_us"));
        MainActivity main = next(MainActivity.class);
        main.findViewById(R.id.iv_user_icon).performClick();
        PersonalActivity personal = next(PersonalActivity.class);

        int[] rows = {R.id.rl_about_us, R.id.rl_our_right, R.id.rl_your_suggestion, R.id.my_order_rl};
        String[] pages = {"page/about", "page/copyright", "page/faq", "page/order"};
        for (int i = 0; i < rows.length; i++) {
            personal.findViewById(rows[i]).performClick();
            assertEquals(TestServer.url() + pages[i], started(CommonsWebActivity.class).getStringExtra("url"));
        }

        personal.findViewById(R.id.rl_scan).performClick();
        started(CaptureActivity.class);

        // reading over mobile data: off at first, the first tap turns it on
        assertEquals(View.VISIBLE, personal.findViewById(R.id.iv_no).getVisibility());
        personal.findViewById(R.id.rl_allow_mobil).performClick();
        assertEquals(View.VISIBLE, personal.findViewById(R.id.iv_yes).getVisibility());
        // The choice is also kept under setting_sp_isallow_mob; the false default means a missing
        // key counts as off.
        assertTrue(sp("setting_sp_name").getBoolean("setting_sp_isallow_mob", false));

        // Share opens a popup of platforms. Tapping the first child must report success and close
        // the popup.
        personal.findViewById(R.id.rl_share_others).performClick();
        ((LinearLayout) popup(R.id.ll_share_platforms)).getChildAt(0).performClick();
        Ui.waitToast("分享成功");
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        // A real epub is downloaded so that clearing the cache has both a database record and a
        // non-empty file to remove. The await requires both before the clear is tapped.
        DownLoadBean book = new DownLoadBean();
        book.id = "bk1";
        book.url = TestServer.url() + "files/epub/bk1.epub";
        DownloadManager.getInstance(personal).down(book);
        await(() -> DataBaseUtil.getDownLoadById(personal, "bk1") != null && new File(book.path).length() > 0);
        // Clearing asks for confirmation in a dialog; after confirming, the download list must be
        // empty and the file deleted.
        personal.findViewById(R.id.rl_clear_cache).performClick();
        dialog(R.id.tv_confirms).performClick();
        Ui.waitToast("清除成功");
        assertTrue(DataBaseUtil.getDownLoad(personal).isEmpty());
        assertFalse(new File(book.path).exists());

        // The token is read before logout. The last assertion asks the server about that token as
        // the uid cookie and expects "success":"2" in the answer.
        String token = sp("LOGIN").getString("login_user_token", null);
        personal.findViewById(R.id.btn_logout).performClick();
        next(LoginActivity.class);
        assertEquals("退出成功！", ShadowToast.getTextOfLatestToast());
        // Logout finishes MainActivity yet leaves login_username stored.
        assertTrue(main.isFinishing());
        assertEquals("lily", sp("LOGIN").getString("login_username", null));
        assertTrue(get(TestServer.url() + "qcloud/api/v1/user/findUser", "uid=" + token).contains("\"success\":\"2\""));
    }

    @Test
    public void a14_pageImageShowsAndIsSaved() {
        // Opens the web page directly, without going through the personal centre.
        CommonsWebActivity page = start(CommonsWebActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CommonsWebActivity.class).putExtra("url", TestServer.url() + "page/about"));
        String image = TestServer.url() + "img/cover.png";
        // what the page's image click calls (addImageClickListner)
        ((CommonsWebActivity.JavascriptInterface) shadowOf((WebView) page.findViewById(R.id.iv_webview))
                .getJavascriptInterface("imagelistner")).startPhotoActivity(image);
        // The viewer loads the image in the background, so the save tap waits until the drawable
        // exists.
        PhotoImgActivity photo = next(PhotoImgActivity.class);
        await(() -> ((ImageView) photo.findViewById(R.id.photoview)).getDrawable() != null);
        photo.findViewById(R.id.tv_save).performClick();
        Ui.waitToast("保存成功");
        // The file name comes from the URL's hashCode under Pictures/cbs, so the same URL always
        // maps to one file. A second save of it must give the "已经保存" toast.
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "cbs/" + image.hashCode() + ".jpg").length() > 0);
        photo.findViewById(R.id.tv_save).performClick();
        assertEquals("已经保存", ShadowToast.getTextOfLatestToast());
        photo.findViewById(R.id.iv_back).performClick();
        assertTrue(photo.isFinishing());
    }

    /** Without configured addresses (no config yet) the rows open the app's own pages. */
    @Test
    public void a17_aboutRightsSuggestionOpenAndGoBack() {
        // No config is stored, so each row opens a native screen whose back icon must finish it.
        // About uses iv_mynews_back; the other two use iv_title_left_back.
        PersonalActivity personal = start(PersonalActivity.class);
        personal.findViewById(R.id.rl_about_us).performClick();
        Activity about = next(AboutUsActivity.class);
        about.findViewById(R.id.iv_mynews_back).performClick();
        assertTrue(about.isFinishing());
        personal.findViewById(R.id.rl_our_right).performClick();
        Activity rights = next(OurRightActivity.class);
        rights.findViewById(R.id.iv_title_left_back).performClick();
        assertTrue(rights.isFinishing());
        personal.findViewById(R.id.rl_your_suggestion).performClick();
        Activity suggestion = next(SuggestionActivity.class);
        suggestion.findViewById(R.id.iv_title_left_back).performClick();
        assertTrue(suggestion.isFinishing());
    }

    /** Never logged in (isLogin unset): the avatar, profile and order rows lead to the login screen. */
    @Test
    public void loggedOutRowsOpenLogin() {
        // The order row is switched on through config so that it is part of the check.
        sp("config").edit().putString("config_my_order_show", "TRUE").commit();
        PersonalActivity personal = start(PersonalActivity.class);
        // Logged out, the logout button reads "登录", and it too leads to login like the other three
        // views.
        assertEquals("登录", ((android.widget.TextView) personal.findViewById(R.id.btn_logout)).getText().toString());
        for (int row : new int[]{R.id.iv_user_icon, R.id.rl_change_infor, R.id.my_order_rl, R.id.btn_logout}) {
            personal.findViewById(row).performClick();
            started(LoginActivity.class);
        }
    }

    /** A session the server has already ended: its message shows and the user stays logged in here. */
    @Test
    public void logoutRefusedByServerKeepsTheLogin() {
        // Resetting the server after logging in ends its session. The logout is then refused: the
        // message is shown, the screen stays open and isLogin remains "1".
        Ui.loggedIn("lily", "13700000001", "pw-1");
        TestServer.reset();
        PersonalActivity personal = start(PersonalActivity.class);
        personal.findViewById(R.id.btn_logout).performClick();
        Ui.waitToast("请先登录");
        assertFalse(personal.isFinishing());
        assertEquals("1", IxvoNiaApplication.getIsLogin());
    }
}

/*
 * Robolectric tests of the start-up path and the first account jobs. launch() starts
 * SplashActivity with the package's launcher intent. The tests then follow it to the guide, login
 * or main screen, depending on the prefs set beforehand and on the server's version and config
 * replies. The other tests cover login failures with a picture code, registration, and the
 * three-step password reset against the class-wide TestServer. They check the results through
 * Ui.sp prefs and the server's stored user JSON.
 */
package com.garvavia.cbs;

import static com.garvavia.cbs.Ui.sp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.garvavia.cbs.activity.FindStep1Activity;
import com.garvavia.cbs.activity.FindStep2Activity;
import com.garvavia.cbs.activity.FindStep3Activity;
import com.garvavia.cbs.activity.GuideActivity;
import com.garvavia.cbs.activity.LoginActivity;
import com.garvavia.cbs.activity.MainActivity;
import com.garvavia.cbs.activity.RegisterActivity;
import com.garvavia.cbs.activity.SplashActivity;
import com.garvavia.cbs.net.HttpMethods;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.Scanner;
import java.util.zip.ZipInputStream;

/** Jobs A1, A2, A4, A5: start, log in, register, reset a forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class AccountStartTest {
    @ClassRule
    public static final TestRule SERVER = TestServer.RULE;
    @Rule
    public final TestRule quiet = TestServer.QUIET;

    @Before
    public void setUp() {
        Ui.fresh();
    }

    @After
    public void tearDown() {
        Ui.leave();
    }

    private static Activity launch() {
        // The real launcher intent, so SplashActivity gets what a tap on the app icon would send.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Ui.start(SplashActivity.class, launch);
    }

    @Test
    public void a1_freshInstallShowsGuideThenLogin() {
        launch();
        Activity guide = Ui.next(GuideActivity.class);
        // On a fresh install the guide appears, and by then the config reply has stored an
        // about-us url that points at the test server.
        assertTrue(sp("config").getString("config_about_us", "").startsWith(TestServer.url()));
        Ui.tap(guide, R.id.btn_guide_start);
        Ui.next(LoginActivity.class);
    }

    @Test
    public void a1_storedAccountLogsInAgainAndReachesMain() {
        // Marks the app as installed before and stores a remembered login, so the splash skips the
        // guide and logs in with that login.
        sp("install_sp_name").edit().putBoolean("is_first_install", false).commit();
        sp("LOGIN").edit().putString("login_username", "demo").putString("login_password", "123456").commit();
        launch();
        Ui.started(MainActivity.class);
        // The nickname is saved from the login reply for the stored account.
        assertEquals("小明", sp("user_infor_sp").getString("user_infor_nickname", null));
    }

    @Test
    public void a1_newerVersionDownloadsTheApkAndInstallsIt() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The server offers version 2, and external storage is mounted so the downloaded apk can
        // be written.
        TestServer.setVersionIn("2");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity splash = launch();
        Ui.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("检测到新版本，是否升级？", shadowOf(update).getTitle().toString());
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ui.await(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The download goes on only after the storage permission request is answered.
        Ui.await(() -> shadowOf(splash).getLastRequestedPermission() != null);
        Ui.leave(); // the permission dialog covers the splash, which waits for the answer
        assertFalse(splash.isFinishing());
        // The grant is recorded on the shadow and the answer is then handed to the splash by hand,
        // because Robolectric does not answer a permission request by itself.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        splash.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent[] install = new Intent[1];
        // Skips started activities until an ACTION_VIEW one appears. The one-element array lets
        // the lambda hand the intent out, since a lambda cannot assign a local variable.
        Ui.await(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null && Intent.ACTION_VIEW.equals(install[0].getAction()));
        // The progress dialog reaches 100 before the installer intent is started.
        assertEquals(100, progress.getProgress());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk");
        // A FileProvider content uri rather than a file uri, because newer Android versions refuse
        // to share file uris with another app.
        assertEquals(FileProvider.getUriForFile(app, "com.garvavia.cbs.fileprovider", apk), install[0].getData());
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(apk))) { // the server's apk names the version offered
            assertEquals("version.txt", zip.getNextEntry().getName());
            assertEquals("app.apk 2", new Scanner(zip, "UTF-8").nextLine());
        }
    }

    @Test
    public void a1_declinedUpdateOrUnreachableServerStillGoesOn() {
        TestServer.setVersionIn("2"); // an optional update, declined
        launch();
        Ui.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Ui.next(GuideActivity.class);
        // BASE_URL1 is static, so it is restored in finally; otherwise later tests in the same
        // process would keep the dead address.
        String server = HttpMethods.BASE_URL1;
        HttpMethods.BASE_URL1 = "http://127.0.0.1:1/"; // no config: the server cannot be reached
        try {
            // With no config reply the splash still goes on, this time to the login screen.
            launch();
            Ui.next(LoginActivity.class);
        } finally {
            HttpMethods.BASE_URL1 = server;
        }
    }

    @Test
    public void a2_threeFailuresAskForPictureCodeThenLogin() throws Exception {
        Activity login = Ui.start(LoginActivity.class);
        // Empty fields are refused on the screen itself, so the toast is read at once.
        Ui.tap(login, R.id.email_sign_in_button);
        assertEquals("用户或密码不能为空！", ShadowToast.getTextOfLatestToast());
        Ui.type(login, R.id.et_user_acount, "demo");
        // Three wrong passwords. Each round waits for the password field to be cleared, which
        // marks the reply, before the next try.
        for (int i = 0; i < 3; i++) {
            Ui.type(login, R.id.et_user_pass, "wrong" + i);
            Ui.tap(login, R.id.email_sign_in_button);
            Ui.await(() -> ((android.widget.EditText) login.findViewById(R.id.et_user_pass)).length() == 0);
        }
        // After the third failure the picture-code row is shown.
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_threefail).getVisibility());
        // the session of the image shown (the image loader may fetch it twice, each fetch a new session)
        Ui.await(() -> ((android.widget.ImageView) login.findViewById(R.id.img_test_code)).getDrawable() != null);
        // The expected code is taken from the session id only after the image has drawn, so it
        // belongs to the image on screen.
        Ui.type(login, R.id.et_code, Ui.picCode(CBSApplication.getSessionIdString()));
        Ui.type(login, R.id.et_user_pass, "123456");
        Ui.tap(login, R.id.email_sign_in_button);
        Ui.started(MainActivity.class);
        assertEquals("demo", sp("user_infor_sp").getString("user_infor_loginname", null));
        // Scans every captured log line for the typed password.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("123456"))); // no password in the log
    }

    @Test
    public void a4_registerThenLogIn() throws Exception {
        Ui.tap(Ui.start(LoginActivity.class), R.id.tv_regist);
        Activity reg = Ui.next(RegisterActivity.class);
        Ui.type(reg, R.id.et_user_account, "newbie");
        Ui.type(reg, R.id.et_user_phone, "13900000001");
        Ui.tap(reg, R.id.tv_phone_code); // no picture code yet: it is asked for, and the next tap sends
        assertEquals("请输入图片验证码！", ShadowToast.getTextOfLatestToast());
        Ui.type(reg, R.id.et_test_code, Ui.picCodeOf(reg));
        Ui.tap(reg, R.id.tv_phone_code);
        // The SMS code is read from the server right after it is sent and typed straight in.
        Ui.type(reg, R.id.et_phone_code, Ui.smsCode("13900000001"));
        Ui.type(reg, R.id.et_user_pass, "abc123");
        Ui.tap(reg, R.id.sign_in_button);
        Ui.await(reg::isFinishing);
        Activity login = Ui.start(LoginActivity.class);
        // Logs in with the phone number rather than the account name; the saved login name is
        // still the registered account name.
        Ui.type(login, R.id.et_user_acount, "13900000001");
        Ui.type(login, R.id.et_user_pass, "abc123");
        Ui.tap(login, R.id.email_sign_in_button);
        Ui.started(MainActivity.class);
        assertEquals("newbie", sp("user_infor_sp").getString("user_infor_loginname", null));
    }

    @Test
    public void a5_resetForgottenPassword() throws Exception {
        Ui.tap(Ui.start(LoginActivity.class), R.id.tv_find_pass);
        Activity step1 = Ui.next(FindStep1Activity.class);
        // Here the picture code is typed before the first tap, so that tap sends the SMS at once.
        Ui.type(step1, R.id.et_user_phone, "13800000000");
        Ui.type(step1, R.id.et_test_code, Ui.picCodeOf(step1));
        Ui.tap(step1, R.id.tv_click);
        String code = Ui.smsCode("13800000000");
        Ui.tap(step1, R.id.tv_click);
        assertEquals("让验证码飞一会儿！", ShadowToast.getTextOfLatestToast());
        Ui.awayAndBack(step1, R.id.tv_click);
        Ui.type(step1, R.id.et_check_code, code);
        Ui.tap(step1, R.id.btn_findpass_next);
        Activity step2 = Ui.next(FindStep2Activity.class);
        // & and + check that the password survives the request intact, since both carry meaning in
        // url-encoded form data.
        Ui.type(step2, R.id.et_user_setting_new_pass, "new&pass+1");
        Ui.type(step2, R.id.et_user_setting_new_repass, "new&pass+1");
        Ui.tap(step2, R.id.btn_findpass_next);
        // Finishing step 3 returns to login, and account 1001 now holds the new password.
        Ui.tap(Ui.next(FindStep3Activity.class), R.id.btn_compelete);
        Ui.started(LoginActivity.class);
        assertEquals("new&pass+1", JSON.parseObject(TestServer.user("1001")).getString("password"));
    }
}

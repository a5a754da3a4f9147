/*
 * Robolectric tests that drive account screens through the Ui helpers against a TestServer shared
 * by the whole class, checking each refusal a screen must give. One test walks WeChat registration
 * through wrong-input toasts, then checks the bound login and the saved profile. The other checks
 * the local password rules on the reset screen before any server call, then the server's refusals
 * on the change screen. Each test is bracketed by Ui.fresh() and Ui.leave().
 */
package com.garvavia.cbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garvavia.cbs.activity.ChangePassStep2Activity;
import com.garvavia.cbs.activity.FindStep2Activity;
import com.garvavia.cbs.activity.LoginActivity;
import com.garvavia.cbs.activity.MainActivity;
import com.garvavia.cbs.activity.PersionalInfoChangeActivity;
import com.garvavia.cbs.activity.RegisterActivity;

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
import org.robolectric.shadows.ShadowToast;

/** The rules and error paths the account jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {
    /**
     * A class rule, so one server serves every test in this class; quiet is applied again for each
     * test.
     */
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

    @Test
    public void wechatRegistrationCarriesOpenidAndPhoto() throws Exception {
        // The alert's cancel choice leads to registration rather than binding.
        Ui.tap(Ui.start(LoginActivity.class), R.id.img_weixin);
        Ui.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_cancel).performClick();
        Activity reg = Ui.next(RegisterActivity.class);
        Ui.type(reg, R.id.et_user_account, "wxuser");
        Ui.type(reg, R.id.et_user_phone, "13900000002");
        // A register tap before any verification code is typed is refused by the screen itself, so
        // the toast is read at once with no wait.
        Ui.tap(reg, R.id.sign_in_button);
        assertEquals("请输入正确验证码", ShadowToast.getTextOfLatestToast());
        Ui.type(reg, R.id.et_test_code, Ui.picCodeOf(reg));
        Ui.tap(reg, R.id.tv_phone_code);
        // The SMS code for this phone is kept for the final submit.
        String code = Ui.smsCode("13900000002");
        // A wrong code goes in first, so the server's refusal is seen before the real code is
        // used.
        Ui.type(reg, R.id.et_phone_code, "000000x");
        Ui.type(reg, R.id.et_user_pass, "abc123");
        Ui.tap(reg, R.id.sign_in_button);
        Ui.waitToast("短信验证码错误");
        Ui.tap(reg, R.id.tv_phone_code); // a second request waits for the countdown, which goes on
        assertEquals("让验证码飞一会儿！", ShadowToast.getTextOfLatestToast());
        Ui.awayAndBack(reg, R.id.tv_phone_code);
        Ui.type(reg, R.id.et_phone_code, code);
        Ui.tap(reg, R.id.sign_in_button);
        // Successful registration finishes the screen, and its toast asks the user to log in
        // before binding.
        Ui.await(reg::isFinishing);
        assertEquals("注册成功请先登录在进行绑定", ShadowToast.getTextOfLatestToast());
        Ui.tap(Ui.start(LoginActivity.class), R.id.img_weixin); // the new account is bound: straight in
        Ui.started(MainActivity.class);
        // The user_infor_sp prefs hold the login name typed at registration and the photo string
        // stored for the account.
        SharedPreferences info = RuntimeEnvironment.getApplication().getSharedPreferences("user_infor_sp", 0);
        assertEquals("wxuser", info.getString("user_infor_loginname", null));
        assertEquals("wechat/avatar.png", info.getString("user_infor_photo", null));
        assertEquals("男", ((TextView) Ui.start(PersionalInfoChangeActivity.class).findViewById(R.id.tv_gender)).getText().toString());
    }

    @Test
    public void passwordChecks() {
        // Opens the reset screen directly with phone and code extras, skipping step 1. The code
        // 123456 was never sent, so the final submit is refused by the server.
        Activity step2 = Ui.start(FindStep2Activity.class, new Intent(RuntimeEnvironment.getApplication(), FindStep2Activity.class)
                .putExtra("phone", "13800000000").putExtra("code", "123456"));
        // "abc" fails the length rule; "abcdef1" against "abcdef2" then passes that rule and fails
        // only the match check. Both toasts come without a server call, so they are read at once.
        Ui.type(step2, R.id.et_user_setting_new_pass, "abc");
        Ui.tap(step2, R.id.btn_findpass_next);
        assertEquals("请输入6位以上的数字及字母", ShadowToast.getTextOfLatestToast());
        Ui.type(step2, R.id.et_user_setting_new_pass, "abcdef1");
        Ui.type(step2, R.id.et_user_setting_new_repass, "abcdef2");
        Ui.tap(step2, R.id.btn_findpass_next);
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        Ui.type(step2, R.id.et_user_setting_new_repass, "abcdef1");
        Ui.tap(step2, R.id.btn_findpass_next); // the server checks the SMS code
        Ui.waitToast("短信验证码错误");

        // A logged-in account with a known password; user[0] is its id on the server, used at the
        // end to read the stored password.
        String[] user = Ui.loggedIn("sun", "13200000000", "pass11");
        Activity change = Ui.start(ChangePassStep2Activity.class);
        Ui.type(change, R.id.et_old_pass, "wrong1");
        Ui.type(change, R.id.et_new_pass, "pass22");
        Ui.type(change, R.id.et_new_repass, "pass22");
        // waitToast is used here because these refusals arrive only after a server reply.
        Ui.tap(change, R.id.btn_next);
        Ui.waitToast("原密码错误");
        Ui.type(change, R.id.et_old_pass, "pass11"); // no SMS code was sent
        Ui.tap(change, R.id.btn_next);
        Ui.waitToast("短信验证码错误");
        // Both refusals keep the screen open and leave the stored password unchanged.
        assertFalse(change.isFinishing());
        assertEquals("pass11", JSON.parseObject(TestServer.user(user[0])).getString("password"));
    }
}

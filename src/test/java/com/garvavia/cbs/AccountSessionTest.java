/*
 * Robolectric tests for WeChat login and binding, password change, password setting, the message
 * list and session expiry. Each one is driven through the Ui helpers against the class-wide
 * TestServer. stored() reads the server's user JSON to confirm whether a screen action changed the
 * account data. toBinding() is shared by the two binding tests and reaches the binding screen from
 * an unbound WeChat login. The expiry test drives LoginBroadcast and LoginDataService by hand to
 * reach the re-login alert.
 */
package com.garvavia.cbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garvavia.cbs.activity.AccountBindActivity;
import com.garvavia.cbs.activity.BangdingActivity;
import com.garvavia.cbs.activity.ChangePassStep1Activity;
import com.garvavia.cbs.activity.ChangePassStep2Activity;
import com.garvavia.cbs.activity.ChangePassStep3Activity;
import com.garvavia.cbs.activity.LoginActivity;
import com.garvavia.cbs.activity.MainActivity;
import com.garvavia.cbs.activity.MyMessageDetailsActivity;
import com.garvavia.cbs.activity.MyNewsActivity;
import com.garvavia.cbs.activity.PassSettiingActivity;
import com.garvavia.cbs.activity.PersonalActivity;
import com.garvavia.cbs.receiver.LoginBroadcast;
import com.garvavia.cbs.receiver.LoginDataService;
import com.ixleria.android.ixvonia.IxvoNiaApplication;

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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Jobs A3, A6, A7, A12, A13, A15: WeChat login and binding, password change, messages, session check. */
@RunWith(RobolectricTestRunner.class)
public class AccountSessionTest {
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

    /**
     * Parses TestServer.user(id) as JSON and returns one field. fastjson returns null for a
     * missing key, and the unbind and refusal checks rely on that.
     */
    private static String stored(String id, String key) {
        return JSON.parseObject(TestServer.user(id)).getString(key);
    }

    /** An unbound WeChat login: the alert's bind choice opens the binding screen. */
    private static Activity toBinding() {
        LoginActivity login = Ui.start(LoginActivity.class);
        shadowOf(login).callOnActivityResult(1, Activity.RESULT_CANCELED, null); // a result before authorising
        Ui.tap(login, R.id.img_weixin);
        Ui.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // tv_confirms is the bind choice; tv_cancel leads to registration instead.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_confirms).performClick();
        return Ui.next(BangdingActivity.class);
    }

    @Test
    public void a3_wechatLoginOffersBindingThenGoesStraightIn() {
        // demo with 123456 is an account already on the server, with id 1001 as the stored() check
        // shows.
        Activity bind = toBinding();
        Ui.type(bind, R.id.et_user_acount, "demo");
        Ui.type(bind, R.id.et_user_pass, "123456");
        Ui.tap(bind, R.id.email_sign_in_button);
        Ui.started(MainActivity.class);
        // With the openid now on account 1001, the second WeChat login goes straight to
        // MainActivity without the alert.
        assertEquals("wx-local-openid", stored("1001", "wechatOpenid"));
        Ui.tap(Ui.start(LoginActivity.class), R.id.img_weixin);
        Ui.started(MainActivity.class);
        assertEquals("demo", RuntimeEnvironment.getApplication().getSharedPreferences("user_infor_sp", 0)
                .getString("user_infor_loginname", null));
    }

    @Test
    public void a3_bindRefusedWhenTheWechatWasTakenMeanwhile() {
        // The binding screen is opened first. Then another account binds the same openid through
        // the settings screen, and the await holds until the server stores it, so the bind below
        // races a taken openid.
        Activity bind = toBinding();
        String[] other = Ui.loggedIn("li", "13600000000", "pass11"); // another account binds this WeChat first
        Ui.tap(Ui.start(AccountBindActivity.class), R.id.tv_weixin_apply);
        Ui.await(() -> "wx-local-openid".equals(stored(other[0], "wechatOpenid")));
        Ui.type(bind, R.id.et_user_acount, "demo");
        Ui.type(bind, R.id.et_user_pass, "123456");
        Ui.tap(bind, R.id.email_sign_in_button);
        // The bind is refused, yet the screen still moves on to MainActivity, and account 1001
        // keeps no openid.
        Ui.waitToast("绑定失败");
        Ui.started(MainActivity.class);
        assertNull(stored("1001", "wechatOpenid"));
    }

    @Test
    public void a6_changePasswordWhileLoggedIn() throws Exception {
        String[] user = Ui.loggedIn("zhang", "13700000000", "pass11");
        Activity step1 = Ui.start(ChangePassStep1Activity.class);
        Ui.type(step1, R.id.tv_user_phone, "13700000000");
        Ui.tap(step1, R.id.tv_click); // no picture code yet: it is asked for, and the next tap sends
        assertEquals("请输入图片验证码！", ShadowToast.getTextOfLatestToast());
        Ui.type(step1, R.id.et_test_code, Ui.picCodeOf(step1));
        Ui.tap(step1, R.id.tv_click);
        // The code is read right after it is sent, before the second tap is turned away with the
        // wait toast.
        String code = Ui.smsCode("13700000000");
        Ui.tap(step1, R.id.tv_click);
        assertEquals("让验证码飞一会儿！", ShadowToast.getTextOfLatestToast());
        Ui.awayAndBack(step1, R.id.tv_click);
        Ui.type(step1, R.id.tv_phone_code, code);
        // Step 1 passes on the SMS code; step 2 needs the old password. Reaching step 3 is matched
        // by the new password stored on the server.
        Ui.tap(step1, R.id.btn_next);
        Activity step2 = Ui.next(ChangePassStep2Activity.class);
        Ui.type(step2, R.id.et_old_pass, "pass11");
        Ui.type(step2, R.id.et_new_pass, "pass22");
        Ui.type(step2, R.id.et_new_repass, "pass22");
        Ui.tap(step2, R.id.btn_next);
        Ui.started(ChangePassStep3Activity.class);
        assertEquals("pass22", stored(user[0], "password"));
    }

    @Test
    public void a7_setPasswordWithDeviceTokenThenLogIn() {
        // The user exists only on the server. The screen is opened with just the username extra,
        // with no login or SMS step before it.
        TestServer.addUser("sun", "13200000000", "pass11");
        Activity set = Ui.start(PassSettiingActivity.class, new Intent(RuntimeEnvironment.getApplication(), PassSettiingActivity.class)
                .putExtra("username", "sun"));
        Ui.type(set, R.id.et_user_pass, "pass33");
        Ui.type(set, R.id.et_user_repass, "pass33");
        Ui.tap(set, R.id.btn_pass_setting);
        Ui.waitToast("密码设置成功");
        // After the success toast the screen moves on to login, where the new password is
        // accepted.
        Activity login = Ui.next(LoginActivity.class);
        Ui.type(login, R.id.et_user_acount, "sun");
        Ui.type(login, R.id.et_user_pass, "pass33");
        Ui.tap(login, R.id.email_sign_in_button);
        Ui.started(MainActivity.class);
        assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void a12_bindAndUnbindWechatFromSettings() {
        String[] user = Ui.loggedIn("li", "13600000000", "pass11");
        // Binding is reached from the personal screen's rl_change_personal_infor row.
        Ui.tap(Ui.start(PersonalActivity.class), R.id.rl_change_personal_infor);
        Activity bind = Ui.next(AccountBindActivity.class);
        shadowOf(bind).callOnActivityResult(1, Activity.RESULT_CANCELED, null); // a result before authorising
        Ui.tap(bind, R.id.tv_weixin_apply);
        // The bind screen finishes once the server has the openid, which the next assert confirms.
        Ui.await(bind::isFinishing);
        assertEquals("wx-local-openid", stored(user[0], "wechatOpenid"));
        Activity again = Ui.start(AccountBindActivity.class);
        // A new bind screen reads the bound state and offers to cancel authorisation. Clicking it
        // unbinds, the label returns to the apply text, and stored() then gives null.
        TextView apply = (TextView) again.findViewById(R.id.tv_weixin_apply);
        assertEquals("取消授权", apply.getText().toString());
        apply.performClick();
        Ui.await(() -> "申请授权".equals(apply.getText().toString()));
        assertNull(stored(user[0], "wechatOpenid"));
    }

    @Test
    public void a13_messagesListAndDetail() {
        Ui.loggedIn("wang", "13500000000", "pass11");
        Ui.tap(Ui.start(PersonalActivity.class), R.id.rl_my_news);
        Activity news = Ui.next(MyNewsActivity.class);
        ListView list = (ListView) news.findViewById(R.id.lv_message);
        // The list fills after a server reply, so the test waits for all three messages before
        // clicking the first.
        Ui.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        shadowOf(list).performItemClick(0);
        Activity detail = Ui.next(MyMessageDetailsActivity.class);
        TextView title = (TextView) detail.findViewById(R.id.tv_title);
        // The detail also fills after a reply, so the title is awaited before the other fields are
        // read; the day and the year-month are shown in separate views.
        Ui.await(() -> title.length() > 0);
        assertEquals("新学期教材上线", title.getText().toString());
        assertEquals("01", ((TextView) detail.findViewById(R.id.tv_days)).getText().toString());
        assertEquals("2017-09", ((TextView) detail.findViewById(R.id.tv_yearmonth)).getText().toString());
        assertEquals("本学期的人体解剖学、生理学教材已上线。", ((TextView) detail.findViewById(R.id.tv_des)).getText().toString());
    }

    @Test
    public void a15_expiredSessionShowsReLoginAlert() {
        // A live session with the personal screen open, before the server's reset drops its token.
        Ui.loggedIn("zhao", "13400000000", "pass11");
        Ui.start(PersonalActivity.class);
        TestServer.reset(); // the server forgets every token
        // Two UPDATA broadcasts in a row, then 61 s of main-looper time, must start the check
        // service exactly once, as the second getNextStartedService returning null shows.
        new LoginBroadcast().onReceive(RuntimeEnvironment.getApplication(), new Intent("UPDATA"));
        new LoginBroadcast().onReceive(RuntimeEnvironment.getApplication(), new Intent("UPDATA")); // main screen made again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()); // one check a minute
        // The service is built by hand from the recorded intent, because Robolectric only records
        // a started service and does not run it.
        ServiceController<LoginDataService> checks = Robolectric.buildService(LoginDataService.class, service).create();
        checks.startCommand(0, 1);
        Ui.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The failed check sets the login flag to "0" and shows the alert; confirming it opens
        // LoginActivity.
        assertEquals("0", IxvoNiaApplication.getIsLogin());
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        first.findViewById(R.id.tv_confirms).performClick();
        Ui.started(LoginActivity.class);

        // A second login and reset make the same service instance, run with a later start id,
        // raise the alert again.
        Ui.loggedIn("zhao", "13400000000", "pass11"); // logged in again, and that session ends too
        TestServer.reset();
        checks.startCommand(0, 2);
        // Compared by identity with the first dialog, so only a newly shown alert ends the wait.
        Ui.await(() -> ShadowAlertDialog.getLatestAlertDialog() != first);
        assertEquals("0", IxvoNiaApplication.getIsLogin());
    }
}

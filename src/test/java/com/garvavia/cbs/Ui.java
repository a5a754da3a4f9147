package com.garvavia.cbs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.ixleria.android.ixvonia.IxvoNiaApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What a user does on the screens: start, type, tap, read; network answers are awaited. */
public final class Ui {
    private Ui() {
    }

    /**
     * A new user on a fresh install: server data as shipped, no session left from an earlier test. FileProvider
     * keeps the roots it first resolved (static, per authority), while Robolectric gives each test new storage
     * directories: they are forgotten, so this test's files get their Uris.
     */
    public static void fresh() {
        TestServer.reset();
        CBSApplication.setSessionIdString(null);
        IxvoNiaApplication.setIsLogin(null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(android.support.v4.content.FileProvider.class, "sCache").clear();
    }

    /** A user who has registered and logged in (as the login screen stores it); returns {uid, token}. */
    public static String[] loggedIn(String loginName, String mobile, String password) {
        String[] user = TestServer.addUser(loginName, mobile, password);
        RuntimeEnvironment.getApplication().getSharedPreferences("LOGIN", 0).edit().putString("login_user_token", user[1])
                .putString("login_user_uuid", user[0]).putString("login_username", loginName).putString("login_password", password).commit();
        RuntimeEnvironment.getApplication().getSharedPreferences("user_infor_sp", 0).edit().putString("user_infor_loginname", loginName)
                .putString("user_infor_user_mobile", mobile).putString("user_infor_user_account", mobile).commit();
        IxvoNiaApplication.setIsLogin("1");
        return user;
    }

    public static SharedPreferences sp(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Lets the main looper and its clock run until the condition holds (network answers arrive meanwhile). */
    public static void await(BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not met within 10 s");
    }

    /** The screens this test started, still resumed (Robolectric leaves them so). */
    private static final List<ActivityController<?>> STARTED = new ArrayList<>();

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> screenController = Robolectric.buildActivity(screen, intent).setup();
        STARTED.add(screenController);
        return screenController.get();
    }

    /**
     * The user leaves the screens this test started: they pause, and the code screens stop there the resend
     * countdown's timer, which would otherwise tick into later tests and lay out their old window while
     * Robolectric sets up the next test (NullPointerException at TextView.onMeasure).
     */
    public static void leave() {
        for (ActivityController<?> screenController : STARTED) screenController.pause();
        STARTED.clear();
    }

    /**
     * The user leaves the code screen for a while (say, to read the SMS) and comes back: it pauses, then resumes,
     * and its resend countdown (the text of this view) goes on.
     */
    static void awayAndBack(Activity a, int countdown) {
        for (ActivityController<?> screenController : STARTED) if (screenController.get() == a) screenController.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        TextView view = (TextView) a.findViewById(countdown);
        String shown = view.getText().toString();
        await(() -> !shown.equals(view.getText().toString()));
    }

    public static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** Waits for the app to start the given screen, and starts it with the app's intent. */
    public static <T extends Activity> T next(Class<T> screen) {
        return start(screen, started(screen));
    }

    public static Intent started(Class<?> screen) {
        Intent[] found = new Intent[1];
        await(() -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            while (i != null && (i.getComponent() == null || !i.getComponent().getClassName().equals(screen.getName())))
                i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            found[0] = i;
            return i != null;
        });
        return found[0];
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    public static void waitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The picture code shown to the session of this cookie (the user reads it off the image). */
    public static String picCode(String cookie) {
        return TestServer.picCode(cookie);
    }

    /** The picture code of a screen that fetched its image itself (its firstCookie). */
    static String picCodeOf(Activity a) throws Exception {
        await(() -> ReflectionHelpers.getField(a, "firstCookie") != null);
        return picCode(ReflectionHelpers.getField(a, "firstCookie"));
    }

    /** Once the screen says the SMS code was sent, the code the server sent to this phone (the user reads the SMS). */
    static String smsCode(String mobile) {
        waitToast("验证码已发送");
        return TestServer.smsCode(mobile);
    }
}

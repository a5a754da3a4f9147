package com.garvavia.cbs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;

import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

/**
 * Test support for the server replacement (stubs/stubserver/StubServer.java): starts ONE server per JVM on a
 * free 127.0.0.1 port and sets the system property cbs.server to its address, which HttpMethods reads when it
 * loads, and cbs.files to it without the trailing slash (the screens put it before the images' paths). Declare
 * {@code @ClassRule public static final TestRule SERVER = TestServer.RULE;} in the test class:
 * JUnit reads that field before Robolectric builds the app, so the app talks to this server from the start.
 * The server lives in the system class loader (shared by Robolectric's sandboxes) and is reached by reflection.
 */
public final class TestServer {
    private static final Object SERVER;

    static {
        try {
            SERVER = Class.forName("stubserver.StubServer", true, ClassLoader.getSystemClassLoader())
                    .getMethod("shared").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("cbs.server", url());
        System.setProperty("cbs.files", url().replaceAll("/$", ""));
    }

    /** Does nothing by itself: naming it in a @ClassRule starts the server early enough. */
    public static final TestRule RULE = (base, description) -> base;

    /**
     * Per test ({@code @Rule public final TestRule quiet = TestServer.QUIET;}): after the test, lets the app's
     * open calls end and their answers reach the main looper, so none is left to run in the next test's set-up.
     */
    public static final TestRule QUIET = (base, description) -> new Statement() {
        @Override
        public void evaluate() throws Throwable {
            try {
                base.evaluate();
            } finally {
                for (int i = 0; i < 250 && !(Boolean) call("quietFor", 200L); i++) {
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(20);
                }
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    };

    private TestServer() {
    }

    /** The server's address, e.g. "http://127.0.0.1:40123/" (BASE_URL1; BASE_URL adds "qcloud/"). */
    public static String url() {
        return (String) call("url");
    }

    /**
     * Back to the data file's content and in service: its users only (demo / 123456, id 1001, and reader / 123456,
     * id 1002, who holds nine textbooks), no tokens, codes or sign-ins.
     */
    public static void reset() {
        call("reset");
    }

    /** Stores a user as registration would and logs it in; returns {uid, token} (token goes in cookie uid=). */
    public static String[] addUser(String loginName, String mobile, String password) {
        return (String[]) call("addUser", loginName, mobile, password);
    }

    /** The stored user with this id as JSON (password and lists included), or "null". */
    public static String user(String id) {
        return (String) call("user", id);
    }

    /** The SMS code the server last sent to this phone and that is not yet used, or null. */
    public static String smsCode(String mobile) {
        return (String) call("smsCode", mobile);
    }

    /** The picture code of the session this Cookie header names (what the user reads off the image). */
    public static String picCode(String cookie) {
        return (String) call("picCode", cookie);
    }

    /** Makes the config offer this VERSION_IN (a newer one brings the splash's update dialog); reset() undoes it. */
    public static void setVersionIn(String versionIn) {
        call("setVersionIn", versionIn);
    }

    /** Takes the server out of service (every call fails with 503) or back into it; reset() brings it back. */
    public static void setDown(boolean down) {
        call("setDown", down);
    }

    /**
     * Idles the main looper until the condition holds (network answers arrive on io threads, then post to
     * the main looper); fails after about 10 s.
     */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not met within 10 s");
    }

    private static Object call(String name, Object... args) {
        try {
            for (Method m : SERVER.getClass().getMethods())
                if (m.getName().equals(name)) return m.invoke(SERVER, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalArgumentException(name);
    }
}

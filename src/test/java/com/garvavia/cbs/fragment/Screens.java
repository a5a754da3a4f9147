package com.garvavia.cbs.fragment;

import static com.garvavia.cbs.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garvavia.cbs.R;
import com.garvavia.cbs.TestServer;
import com.garvavia.cbs.Ui;
import com.garvavia.cbs.activity.MainActivity;
import com.garvavia.cbs.activity.SplashActivity;
import com.garvavia.cbs.recyclerview.LRecyclerViewAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** What a user of the main screen does: start the app logged in, tap, read lists; answers are awaited. */
final class Screens {
    private Screens() {
    }

    /** The app started by a user whose account is stored: splash loads the config, logs in, opens the main screen. */
    static MainActivity main() {
        return main("demo");
    }

    /** The same for this user of the data file (password 123456). */
    static MainActivity main(String loginName) {
        sp("install_sp_name").edit().putBoolean("is_first_install", false).commit();
        sp("LOGIN").edit().putString("login_username", loginName).putString("login_password", "123456").commit();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        return next(MainActivity.class);
    }

    /** The view of one of the main screen's tab fragments (their lists share ids), once it has one. */
    static View tab(MainActivity main, Class<?> fragment) {
        TestServer.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(fragment.getSimpleName()).getView() != null);
        return main.getSupportFragmentManager().findFragmentByTag(fragment.getSimpleName()).getView();
    }

    /**
     * The course tab. It loads its levels, then the first level's subjects, from the start; the public list takes its
     * channel from the second answer, and refreshes again if it is already shown by then (both loads would fill it).
     * The user opens the tab once they are in.
     */
    static View courses(MainActivity main) {
        Object classes = main.getSupportFragmentManager().findFragmentByTag(ClassListFragment.class.getSimpleName());
        TestServer.waitFor(() -> ReflectionHelpers.getField(classes, "item2") != null);
        Ui.tap(main, R.id.navigation_course);
        return tab(main, ClassListFragment.class);
    }

    /** Lets the main looper run what is due within the next 100 ms (layout passes included). */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static void assertOpens(Class<?> screen, String extra, String value) {
        assertEquals(value, started(screen).getStringExtra(extra));
    }

    /** The popup window the app showed last (its content). */
    static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static void tap(View root, int id) {
        root.findViewById(id).performClick();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A finger drags down from the top of the view (a list at its top) and lets go. */
    static void pullDown(View v) {
        if (v instanceof RecyclerView) ((RecyclerView) v).scrollToPosition(0); // back at the top first
        settle();
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int i = 1; i <= 10; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100, 50 + i * 50, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, 100, 550, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A finger flicks the list up to its end (which asks for the next page). */
    static void scrollDown(View list) {
        settle();
        ((RecyclerView) list).scrollBy(0, 100000);
        settle();
    }

    /** Waits until the list shows this many rows of its own (headers and footer aside). */
    static RecyclerView rows(View list, int count) {
        TestServer.waitFor(() -> inner((RecyclerView) list) == count);
        return (RecyclerView) list;
    }

    static int inner(View list) {
        RecyclerView.Adapter a = ((RecyclerView) list).getAdapter();
        return a instanceof LRecyclerViewAdapter ? ((LRecyclerViewAdapter) a).getInnerAdapter().getItemCount() : a.getItemCount();
    }

    /** The row at this position of the list's own rows, scrolled into view. */
    static View row(View list, int position) {
        RecyclerView rv = (RecyclerView) list;
        int p = 0;
        if (rv.getAdapter() instanceof LRecyclerViewAdapter)
            while (((LRecyclerViewAdapter) rv.getAdapter()).getInnerPosition(p) != position) p++;
        else
            p = position;
        rv.scrollToPosition(p);
        settle();
        return rv.findViewHolderForAdapterPosition(p).itemView;
    }

    static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }
}

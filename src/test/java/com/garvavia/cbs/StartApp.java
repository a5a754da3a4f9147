/*
 * Launches the app under Robolectric as a JUnit test and prints a text snapshot of where it
 * settles. start() resolves the launcher intent, builds that activity, then repeatedly runs the
 * main looper and takes each screen the current one starts, until no new screen appears for 40
 * passes. texts() then walks the final window's view tree depth-first, followed by any showing
 * dialog and the latest toast.
 */
package com.garvavia.cbs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The README's start command (mvn -B -q test -Dtest=StartApp): starts the server replacement, starts the
 * manifest's launcher activity as Android would, follows the screens it opens while the main looper and the
 * network answers run, then prints the screen that shows and its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @ClassRule
    public static final TestRule SERVER = TestServer.RULE;

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The intent's component class is loaded by name and narrowed with asSubclass, which
        // throws ClassCastException if it is not an Activity; setup() takes it through create,
        // start and resume.
        Activity shown = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        // quiet goes back to 0 whenever a screen starts, so the loop ends only after 40 passes in
        // a row with none.
        for (int quiet = 0; quiet < 40; quiet++) { // stop after 4 s without a new screen
            // idleFor moves the looper clock so delayed posts run, while the real sleep gives
            // background threads time to post network answers.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            // Only intents started by the current screen are checked; taking one consumes it.
            Intent next = shadowOf(shown).getNextStartedActivity();
            // Intents without a component are skipped.
            if (next != null && next.getComponent() != null) {
                shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
                quiet = 0;
            }
        }
        StringBuilder out = new StringBuilder("Screen: " + shown.getClass().getName() + "\n");
        texts(shown.getWindow().getDecorView(), out);
        // Only the most recent dialog is reported, and only while it still shows.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("Dialog:\n");
            texts(dialog.getWindow().getDecorView(), out);
        }
        if (ShadowToast.getTextOfLatestToast() != null) out.append("Toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        System.out.println(out);
    }

    private static void texts(View v, StringBuilder out) {
        // Returning here skips the whole subtree of a hidden view.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // EditText is a TextView, so it prints its text when it has any and falls back to its
            // bracketed hint only when empty.
            if (t.getText().length() > 0) out.append("  ").append(t.getText()).append('\n');
            else if (v instanceof EditText && t.getHint() != null) out.append("  [").append(t.getHint()).append("]\n");
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }
}

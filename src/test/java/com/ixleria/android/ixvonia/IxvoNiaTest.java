/*
 * Tests the epub reader. Each test first writes a small two-chapter epub into a temporary folder
 * and opens IxvoNia on it, after setting IxvoNiaApplication's static login flag, play flag and
 * speed. The tests then drive read-aloud marks and page turns, search and its marks, the speed,
 * pause and stop panel, and the lost-login dialog. Reader state is read from those same statics.
 * Time moves only through idle and until, which advance the main looper by set amounts, so timed
 * work runs only when they are called.
 */
package com.ixleria.android.ixvonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixleria.klibrary.ui.android.R;
import com.ixvonia.util.ReadBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The reader opened on an epub file, as the download screens open it. */
@RunWith(RobolectricTestRunner.class)
public class IxvoNiaTest {
    /**
     * S1 has 18 characters with 江南 at offset 5; S2 has 19, with 荷 at offsets 3 and 7.
     */
    static final String S1 = "春风吹绿了江南岸，燕子飞回了旧时家。";
    static final String S2 = "夏日的荷花开满荷塘，小小蜻蜓立在花上。"; // page 2 begins with its 。
    /**
     * P1 is 108 characters holding six copies of S1, so six 江南. P2 is 152 characters holding eight
     * copies of S2.
     */
    static final String P1 = repeat(S1, 6), P2 = repeat(S2, 8);

    /**
     * JUnit deletes the folder after each test, so every test gets a fresh epub file.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    IxvoNia reader;

    @Before
    public void openReader() throws Exception {
        // The manifest lists c2 before c1 but the spine puts a (c1) first. The reader must follow
        // the spine for chapter one to open first.
        File file = tmp.newFile("book.epub");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            put(zip, "META-INF/container.xml", "<container><rootfiles><rootfile full-path=\"OEBPS/content.opf\"/></rootfiles></container>");
            put(zip, "OEBPS/content.opf", "<package><manifest><item id=\"b\" href=\"c2.xhtml\"/><item id=\"a\" href=\"c1.xhtml\"/></manifest>"
                    + "<spine><itemref idref=\"a\"/><itemref idref=\"b\"/></spine></package>");
            put(zip, "OEBPS/c1.xhtml", "<html><body><h1>第一章</h1><p>" + P1 + "</p></body></html>");
            put(zip, "OEBPS/c2.xhtml", "<html><body><h1>第二章</h1><p>" + P2 + "</p></body></html>");
        }
        // Set before the activity is built, so it starts with login "1", play off and speed 50.
        // Later asserts compare against that 50.
        IxvoNiaApplication.setIsLogin("1");
        IxvoNiaApplication.IsPlay = false;
        IxvoNiaApplication.yusu = 50;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IxvoNia.class).setData(Uri.fromFile(file));
        reader = Robolectric.buildActivity(IxvoNia.class, intent).setup().get();
        // Runs work already due at the current looper time, without advancing the clock.
        idle(0);
    }

    @After
    public void stopSpeech() {
        // Destory is only called when the reader's instance field is set.
        if (reader.instance != null) {
            reader.Destory();
        }
    }

    static String repeat(String s, int n) {
        // Builds n copies by recursion; n = 0 ends it with "".
        return n == 0 ? "" : s + repeat(s, n - 1);
    }

    static void put(ZipOutputStream zip, String name, String text) throws Exception {
        // putNextEntry closes the previous entry itself; try-with-resources closes the last entry
        // and the stream.
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes("UTF-8"));
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets the main looper run until the condition holds (at most a minute). */
    static void until(Callable<Boolean> condition) throws Exception {
        // At most 1200 steps of 50 ms, a minute of looper time, not of wall time. The closing
        // assert turns a timeout into a failure.
        for (int i = 0; i < 1200 && !condition.call(); i++) {
            idle(50);
        }
        assertTrue(condition.call());
    }

    void tap(float x) {
        long now = SystemClock.uptimeMillis();
        // Down and up at the same moment at y = 200. Tapping the middle opens the panel; tapping
        // near the right edge turns the page.
        reader.myMainView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 200, 0));
        reader.myMainView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 200, 0));
    }

    float width() {
        return reader.getResources().getDisplayMetrics().widthPixels;
    }

    void click(int id) {
        reader.findViewById(id).performClick();
        // Runs what the click queued before the test reads the views.
        idle(0);
    }

    static ReadBean bean(int index) {
        // The tests index readBeenList by character position in ReadText.
        return IxvoNiaApplication.readBeenList.get(index);
    }

    /** The spoken mark (WegihtView's first line) starts under the character at index. */
    static boolean markedAt(int index) {
        // The mark's y lies textAreaHeight below the character's own y, so both coordinates are
        // checked with that offset.
        return IxvoNiaApplication.i1X == bean(index).getX()
                && IxvoNiaApplication.i1Y == bean(index).getY() + IxvoNiaApplication.textAreaHeight;
    }

    static ShadowCanvas draw(View view) {
        // A 320×480 bitmap backs the canvas; the shadow canvas records each line and rect drawn on
        // it.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return shadowOf(canvas);
    }

    void listen() {
        tap(width() / 2);
        click(R.id.navigation_listen);
    }

    @Test
    public void listenSpeaksMarksAndTurnsPages() throws Exception {
        listen();
        assertEquals(View.VISIBLE, reader.findViewById(R.id.head_text_P).getVisibility());
        // Speaking starts with the mark under the first character.
        until(() -> markedAt(0));
        ShadowCanvas.LinePaintHistoryEvent line = draw(reader.findViewById(R.id.wegiht_view)).getDrawnLine(0);
        assertEquals(bean(0).getEndx(), line.stopX, 0);

        String first = IxvoNiaApplication.ReadText;
        // Waiting for ReadText to change waits until speaking has turned to the next page.
        until(() -> !IxvoNiaApplication.ReadText.equals(first));
        assertTrue(IxvoNiaApplication.ReadText.startsWith("。"));
        // i1X is 0 right after a page turn, so a non-zero value means the new page's first mark is
        // placed.
        until(() -> IxvoNiaApplication.i1X != 0);
        assertTrue(markedAt(1)); // the first sentence starts after the 。
        View marks = reader.findViewById(R.id.wegiht_view);
        // Clearing first makes wasInvalidated report only redraws made for this mark.
        shadowOf(marks).clearWasInvalidated();
        // Searching from 1 skips the 。 at index 0. One past the next 。 is where the page's second
        // sentence starts.
        until(() -> markedAt(IxvoNiaApplication.ReadText.indexOf('。', 1) + 1));
        assertTrue(shadowOf(marks).wasInvalidated()); // each mark is drawn anew
    }

    @Test
    public void searchListsSentencesAndMarksTheWord() {
        tap(width() / 2);
        click(R.id.navigation_search);
        // Opening search hides the navigation panel.
        assertEquals(View.GONE, reader.findViewById(R.id.navigation_panel).getVisibility());
        EditText query = (EditText) reader.findViewById(R.id.et_seacher);
        ListView list = (ListView) reader.findViewById(R.id.seacher_List);
        query.setText("江南");
        click(R.id.seacher_btn);
        // One row per sentence holding 江南: six, one for each copy of S1 in P1.
        assertEquals(6, list.getAdapter().getCount());
        TextView row = (TextView) list.getAdapter().getView(1, null, list);
        assertEquals("春风吹绿了江南岸", row.getText().toString());

        // Searching from 36 (twice S1's 18 characters) passes the first two occurrences; the test
        // takes the result as the third, the one row 2 names.
        list.performItemClick(null, 2, 2);
        int at = IxvoNiaApplication.ReadText.indexOf("江南", 2 * S1.length());
        ShadowCanvas page = draw(reader.myMainView);
        // One rect per character of 江南, two in all.
        assertEquals(2, page.getRectPaintHistoryCount());
        assertEquals(bean(at).getX(), page.getDrawnRect(0).left, 0);
        assertEquals(bean(at + 1).getX(), page.getDrawnRect(1).left, 0);
        assertEquals(bean(at).getY(), page.getDrawnRect(0).top, 0);

        query.setText("");
        click(R.id.seacher_btn);
        assertEquals(0, list.getAdapter().getCount());
        // An empty search empties the list but keeps the two marks from the last tapped result.
        assertEquals(2, draw(reader.myMainView).getRectPaintHistoryCount());

        query.setText("荷"); // twice in the sentence of each S2
        click(R.id.seacher_btn);
        list.performItemClick(null, 1, 1);
        // indexOf(S2) finds the first copy, +19 skips to the second, +3 passes 夏日的 to reach its
        // first 荷. That is where row 1's mark should start.
        at = IxvoNiaApplication.ReadText.indexOf(S2) + S2.length() + 3;
        page = draw(reader.myMainView);
        assertEquals(bean(at).getX(), page.getDrawnRect(0).left, 0);
        assertEquals(bean(at).getY(), page.getDrawnRect(0).top, 0);

        query.setText("上"); // the last character of the page
        click(R.id.seacher_btn);
        query.setText("上头"); // typed, not searched: a tap marks what was found
        int last = list.getAdapter().getCount() - 1;
        list.performItemClick(null, last, last);
        page = draw(reader.myMainView);
        // One rect: the tap marks the single character found, not the two typed afterwards.
        assertEquals(1, page.getRectPaintHistoryCount());
        assertEquals(bean(IxvoNiaApplication.readBeenList.size() - 1).getY(), page.getDrawnRect(0).top, 0);
    }

    @Test
    public void panelChangesSpeedPausesAndStops() throws Exception {
        listen();
        // Waits until speaking has reached index 3 before the speed is changed.
        until(() -> markedAt(3));
        SeekBar speed = (SeekBar) reader.findViewById(R.id.navigation_slider_yusu);
        shadowOf(speed).getOnSeekBarChangeListener().onStartTrackingTouch(speed);
        shadowOf(speed).getOnSeekBarChangeListener().onStopTrackingTouch(speed);
        assertEquals(50, IxvoNiaApplication.yusu); // a touch without a drag keeps the speed
        click(R.id.ll_pause); // a new speed while paused speaks again, and the panel says so
        // Progress 100 reported as moved by the user, then released: the speed becomes 100.
        shadowOf(speed).getOnSeekBarChangeListener().onProgressChanged(speed, 100, true);
        shadowOf(speed).getOnSeekBarChangeListener().onStopTrackingTouch(speed);
        assertEquals(100, IxvoNiaApplication.yusu);
        assertEquals("100", ((TextView) reader.findViewById(R.id.yusu_tv)).getText().toString());
        assertEquals("暂停", ((TextView) reader.findViewById(R.id.tv_pause)).getText().toString());
        // The new speed restarts the page from index 0, and 50 ms of looper time later the mark is
        // at index 1.
        until(() -> markedAt(0));
        idle(50);
        assertTrue(markedAt(1));

        click(R.id.ll_pause);
        assertEquals("播放", ((TextView) reader.findViewById(R.id.tv_pause)).getText().toString());
        // While paused, a full second passes with the mark still on index 1.
        idle(1000);
        assertTrue(markedAt(1));
        click(R.id.ll_pause);
        assertEquals("暂停", ((TextView) reader.findViewById(R.id.tv_pause)).getText().toString());
        // After resuming, the mark moves on to index 2 within 50 ms.
        idle(50);
        assertTrue(markedAt(2));

        // stop (here while paused) ends read-aloud: the next page is not spoken (a slip mended)
        click(R.id.ll_pause);
        click(R.id.ll_stop);
        assertEquals(View.GONE, reader.findViewById(R.id.head_text_P).getVisibility());
        assertEquals(0, IxvoNiaApplication.i1X);
        assertFalse(IxvoNiaApplication.IsPlay);
        String page = IxvoNiaApplication.ReadText;
        // Tapping near the right edge turns the page. The 2 s idle after it checks that no mark
        // appears on the new page.
        tap(width() - 10);
        assertNotEquals(page, IxvoNiaApplication.ReadText);
        idle(2000);
        assertEquals(0, IxvoNiaApplication.i1X);
        listen(); // listening again speaks, and the panel says so
        assertEquals("暂停", ((TextView) reader.findViewById(R.id.tv_pause)).getText().toString());
    }

    @Test
    public void lostLoginAsksToLogInAgain() {
        // For 2 s of looper time with login "1", no dialog appears.
        idle(2000);
        assertNull(ShadowDialog.getLatestDialog());
        IxvoNiaApplication.setIsLogin("0");
        // After the login flag turns "0", a dialog is showing within a second of looper time.
        idle(1000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's centre button closes the dialog and finishes the reader.
        dialog.findViewById(R.id.common_dialog_btn_center).performClick();
        assertTrue(reader.isFinishing());
        assertFalse(dialog.isShowing());
    }
}

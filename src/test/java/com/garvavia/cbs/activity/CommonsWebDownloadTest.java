/*
 * Checks that a page's readBook message makes CommonsWebActivity download an epub, store it in the
 * download database and library, and open the reader. It then truncates the file and rewrites its
 * record to state 3, expects the same path to be filled back to full size and opened, and finally
 * expects a third send to open the book with no wait. opened() waits for the reader intent and
 * checks its target.
 */
package com.garvavia.cbs.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.garvavia.cbs.CBSApplication;
import com.garvavia.cbs.R;
import com.garvavia.cbs.TestServer;
import com.garvavia.multifiledownloader.DownLoadBean;
import com.garvavia.multifiledownloader.db.DataBaseUtil;
import com.garvavia.multifiledownloader.utlis.FileUtilities;
import com.ixleria.android.ixvonia.IxvoNia;
import com.ixleria.android.ixvonia.IxvoNiaApplication;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
public class CommonsWebDownloadTest {
    @ClassRule
    public static final TestRule SERVER = TestServer.RULE;
    @Rule
    public final TestRule quiet = TestServer.QUIET;

    /** R3: the page's readBook call downloads the epub with progress, downloads it anew after a break, and opens it in the reader. */
    @Test
    public void readBookDownloadsAgainAfterABreakAndOpensTheBook() throws Exception {
        WebTest.login();
        // Storage permissions are granted before the screen is opened.
        shadowOf(WebTest.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String page = WebTest.config("BOOK_INFORMATION") + "b1";
        CommonsWebActivity web = WebScreensTest.open(CommonsWebActivity.class, "url", page);
        WebTest.wifi();
        String readBook = WebTest.pageMessage(page);
        // The MD5-based name of the full book URL is the key the download record is fetched by
        // below.
        String id = FileUtilities.getMd5FileName(TestServer.url() + "files/epub/bk1.epub");

        WebTest.send(WebScreensTest.webView(web), readBook);
        File book = new File(opened(web).getData().getPath());
        DownLoadBean kept = DataBaseUtil.getDownLoadById(web, id);
        // The record keeps the file's path and its size on disk as totalSize.
        assertEquals(book.getPath(), kept.path);
        assertEquals(book.length(), kept.totalSize);
        assertEquals("100%", ((TextView) web.findViewById(R.id.tv_prograss)).getText().toString());
        // The size label shows the file length as formatted by convertFileSize.
        assertEquals(FileUtilities.convertFileSize(book.length()), ((TextView) web.findViewById(R.id.tv_totalsize)).getText().toString());
        assertEquals("人体解剖学", CBSApplication.getsInstance().getLibraryShadow().listBook().get(0).getTitle());

        // the connection broke after 100 bytes: the next tap downloads the book anew in full
        new RandomAccessFile(book, "rw").setLength(100);
        // The record is stored in state 3 alongside the 100-byte file, and the next send must
        // restore the file to totalSize.
        kept.downloadState = 3;
        DataBaseUtil.UpdateDownLoadById(web, kept);
        WebTest.send(WebScreensTest.webView(web), readBook);
        Intent reader = opened(web);
        assertEquals(book, new File(reader.getData().getPath()));
        assertEquals(kept.totalSize, book.length());
        // Building the reader on the intent and waiting for a phrase of the book in ReadText shows
        // that the downloaded file parses.
        Robolectric.buildActivity(IxvoNia.class, reader).setup();
        TestServer.waitFor(() -> String.valueOf(IxvoNiaApplication.ReadText).contains("解剖学的定义"));

        // a finished book opens at once
        WebTest.send(WebScreensTest.webView(web), readBook);
        // There is no waitFor here, so the reader intent must already be queued when send returns.
        assertEquals(book, new File(shadowOf(web).getNextStartedActivity().getData().getPath()));
    }

    private static Intent opened(CommonsWebActivity web) {
        // peek leaves the intent queued, so the following getNextStartedActivity takes that same
        // intent.
        TestServer.waitFor(() -> shadowOf(web).peekNextStartedActivity() != null);
        Intent reader = shadowOf(web).getNextStartedActivity();
        assertEquals(IxvoNia.class.getName(), reader.getComponent().getClassName());
        return reader;
    }
}

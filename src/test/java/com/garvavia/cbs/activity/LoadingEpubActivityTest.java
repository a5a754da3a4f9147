/*
 * Runs LoadingEpubActivity and then LoaderEpubActivity through the same steps. For each, a URL the
 * server lacks must end in a failure toast, then a real epub must be saved under
 * DOWNLOAD_PATH_NAME/epubfile and open IxvoNia with a Book extra whose title matches. The reader
 * must also render expected text. Afterwards the library must hold both books, and its adapter row
 * must show the second title.
 */
package com.garvavia.cbs.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garvavia.cbs.CBSApplication;
import com.garvavia.cbs.R;
import com.garvavia.cbs.TestServer;
import com.garvavia.cbs.net.HttpMethods;
import com.ixleria.android.ixvonia.IxvoNia;
import com.ixleria.android.ixvonia.IxvoNiaApplication;
import com.zenrevik.epubreader.book.toc.ShuqianAdapter;
import com.zenrevik.epubreader.db.Book;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/**
 * The Config annotation pins this class to API 35.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class LoadingEpubActivityTest {
    @ClassRule
    public static final TestRule SERVER = TestServer.RULE;
    @Rule
    public final TestRule quiet = TestServer.QUIET;

    /** R4: each download screen downloads the epub, adds it to the library and opens it in the reader (a failed download is told); R6: the library lists it. */
    @Test
    public void bothScreensDownloadAddTheBookToTheLibraryAndOpenIt() {
        Application app = RuntimeEnvironment.getApplication();
        // Storage is reported mounted and write permission granted before either screen is built.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Each row holds the file's base name, its expected title and text the reader must show;
        // row 0 belongs to LoadingEpubActivity, row 1 to LoaderEpubActivity.
        String[][] screens = {{"bk1", "人体解剖学", "解剖学的定义"}, {"bk3", "基础护理学", "护理学概述"}};
        // The reader's application is marked logged in without adding a server user.
        IxvoNiaApplication.setIsLogin("1");
        for (int i = 0; i < 2; i++) {
            Class<? extends Activity> screen = i == 0 ? LoadingEpubActivity.class : LoaderEpubActivity.class;
            // Without this, on the second pass the first pass's failure toast would already
            // satisfy the wait below.
            ShadowToast.reset(); // a book the server does not have: the screen says the download failed
            // This failing build carries no filename extra, unlike the one below.
            Robolectric.buildActivity(screen, new Intent(app, screen).putExtra("url", TestServer.url() + "files/epub/bk9.epub")).setup();
            TestServer.waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
            String name = screens[i][0] + ".epub";
            final Activity activity = Robolectric.buildActivity(screen, new Intent(app, screen)
                    .putExtra("url", TestServer.url() + "files/epub/" + name).putExtra("filename", name)).setup().get();
            TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent reader = shadowOf(activity).getNextStartedActivity();
            assertEquals(IxvoNia.class.getName(), reader.getComponent().getClassName());
            // For example, bk1.epub is expected at DOWNLOAD_PATH_NAME + "/epubfile/bk1.epub", and
            // the reader's data path must be that absolute path.
            File book = new File(HttpMethods.DOWNLOAD_PATH_NAME + "/epubfile/" + name);
            assertEquals(book.getAbsolutePath(), reader.getData().getPath());
            // The title is read from the serialized Book passed as the BOOK extra.
            assertEquals(screens[i][1], ((Book) reader.getSerializableExtra("BOOK")).getTitle());
            Robolectric.buildActivity(IxvoNia.class, reader).setup();
            // The expected text is copied into a final local because the lambda cannot capture the
            // changing loop index i.
            final String text = screens[i][2];
            TestServer.waitFor(() -> String.valueOf(IxvoNiaApplication.ReadText).contains(text));
        }
        List<Book> library = CBSApplication.getsInstance().getLibraryShadow().listBook();
        // Two books are expected: one for each successful download, and none for the failed ones.
        assertEquals(2, library.size());
        // R6: the library's rows show the books' titles
        View row = new ShuqianAdapter(library, app).getView(1, null, new FrameLayout(app));
        // The adapter's position 1 must hold the book the second screen downloaded, so the library
        // lists books in download order.
        assertEquals(screens[1][1], ((TextView) row.findViewById(R.id.item_shuqian_name)).getText().toString());
    }
}

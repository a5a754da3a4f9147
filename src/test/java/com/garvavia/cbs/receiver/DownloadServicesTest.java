/*
 * Checks the download path end to end. The screen's button starts DownloadServices, and the
 * service, given an epub URL on TestServer, stores the whole file under DOWNLOAD_PATH_NAME and
 * stops itself. Destroying the screen unregisters its button receiver. @Config pins the run to SDK
 * 35.
 */
package com.garvavia.cbs.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.garvavia.cbs.R;
import com.garvavia.cbs.TestServer;
import com.garvavia.cbs.net.HttpMethods;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.net.URL;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DownloadServicesTest {
    @ClassRule
    public static final TestRule SERVER = TestServer.RULE;
    @Rule
    public final TestRule quiet = TestServer.QUIET;

    @Test
    public void startedFromItsScreenTheServiceStoresTheFile() throws Exception {
        // Storage is marked mounted before the screen is built.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<ServiceDownLoadActivity> controller = Robolectric.buildActivity(ServiceDownLoadActivity.class).setup();
        ServiceDownLoadActivity screen = controller.get();
        screen.findViewById(R.id.sdsd).performClick();
        // Robolectric only records the intent passed to startService. The test builds and runs the
        // service from that intent itself.
        Intent start = shadowOf(screen).getNextStartedService();
        assertEquals(DownloadServices.class.getName(), start.getComponent().getClassName());

        // the screen names an outside address: the service fetches a book of the server replacement instead
        final String url = TestServer.url() + "files/epub/bk3.epub";
        // Overwrites the url extra, so the service fetches an epub TestServer actually serves.
        start.putExtra("url", url);
        // startCommand(0, 1) passes flags 0 and start id 1, as one first start would.
        DownloadServices service = Robolectric.buildService(DownloadServices.class, start).create().startCommand(0, 1).get();
        // Both conditions are needed: mapDownload losing the URL marks the transfer done, and
        // stopping itself marks the service finished with it.
        TestServer.waitFor(() -> !DownloadServices.mapDownload.containsKey(url) && shadowOf(service).isStoppedBySelf());
        File stored = new File(HttpMethods.DOWNLOAD_PATH_NAME + "/epubfile/bk3.epub");
        // The stored length must equal the server's Content-Length, so a partly written file
        // fails.
        assertEquals(new URL(url).openConnection().getContentLengthLong(), stored.length());
        // Opening it as a zip and finding the opf entry proves the bytes form a readable epub.
        assertNotNull(new ZipFile(stored).getEntry("OEBPS/content.opf"));

        // the screen's button receiver goes with the screen
        controller.destroy();
        // No receiver for the cancel-click action may remain after the screen is destroyed.
        assertFalse(shadowOf(screen.getApplication()).hasReceiverForIntent(new Intent("android.basic.button.click.cancel")));
    }
}

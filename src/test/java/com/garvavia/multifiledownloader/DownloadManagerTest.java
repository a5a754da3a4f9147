package com.garvavia.multifiledownloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.garvavia.cbs.TestServer;
import com.garvavia.multifiledownloader.db.DataBaseUtil;
import com.garvavia.multifiledownloader.utlis.FileUtilities;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DownloadManagerTest {
    @ClassRule
    public static final TestRule SERVER = TestServer.RULE;
    @Rule
    public final TestRule quiet = TestServer.QUIET;

    @Test
    public void resumesWithRangeFromTheStateKeptInTableDown() throws Exception {
        final Context app = RuntimeEnvironment.getApplication();
        String url = TestServer.url() + "files/epub/bk1.epub";
        byte[] served;
        try (InputStream in = new URL(url).openStream()) {
            served = readAll(in);
        }
        final DownLoadBean bean = new DownLoadBean();
        bean.url = url;
        bean.id = FileUtilities.getMd5FileName(url);
        // the server and the download table outlive a test class: CommonsWebDownloadTest may have left this book's record
        DataBaseUtil.DeleteDownLoadById(app, bean.id);
        DownloadManager.getInstance(app).down(bean);
        TestServer.waitFor(() -> DataBaseUtil.getDownLoadById(app, bean.id).downloadState == 4);
        DownLoadBean kept = DataBaseUtil.getDownLoadById(app, bean.id);
        assertEquals(served.length, kept.totalSize);
        assertArrayEquals(served, Files.readAllBytes(new File(kept.path).toPath()));

        // interrupted after 100 bytes (marked so that a restart from zero would overwrite them)
        byte[] head = new byte[100];
        Arrays.fill(head, (byte) 'x');
        Files.write(new File(kept.path).toPath(), head);
        kept.downloadState = 3;
        kept.currentSize = head.length;
        DataBaseUtil.UpdateDownLoadById(app, kept);
        DownLoadBean again = new DownLoadBean();
        again.url = url;
        again.id = bean.id;
        DownloadManager.getInstance(app).down(again);
        TestServer.waitFor(() -> DataBaseUtil.getDownLoadById(app, bean.id).downloadState == 4);
        byte[] resumed = Files.readAllBytes(new File(kept.path).toPath());
        assertArrayEquals(head, Arrays.copyOf(resumed, head.length));
        assertArrayEquals(Arrays.copyOfRange(served, head.length, served.length),
                Arrays.copyOfRange(resumed, head.length, resumed.length));

        DownloadManager.getInstance(app).delete(again);
        assertNull(DataBaseUtil.getDownLoadById(app, bean.id));
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) != -1; ) out.write(b, 0, n);
        return out.toByteArray();
    }
}

/*
 * Downloads an EPUB from the launching intent's "url" extra, shows byte progress in a
 * CompletedView, then registers the book in the application's library and opens it in the IxvoNia
 * reader. initView reads the extras and posts message 2, and the handler then starts
 * DownloadEpubTask on a new thread. That task picks a destination path, calls downloadEpub, stores
 * the result in epubFile and posts message 1. The handler then runs getMetaInfo on the main
 * thread. epubFile is the state shared between the worker and the handler, so it is assigned
 * before message 1 is sent.
 */
package com.garvavia.cbs.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import com.zenrevik.epubreader.db.Book;
import com.zenrevik.epubreader.util.EpubPullParserUtil;
import com.zenrevik.epubreader.util.MyReadLog;
import com.garvavia.cbs.CBSApplication;
import com.garvavia.cbs.R;
import com.garvavia.cbs.base.BaseActivity;
import com.garvavia.cbs.net.HttpMethods;
import com.garvavia.cbs.utils.IsNonEmptyUtils;
import com.garvavia.cbs.widget.CompletedView;
import com.ixleria.android.ixvonia.IxvoNia;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.List;
import java.util.zip.ZipFile;

public class LoaderEpubActivity extends BaseActivity {

    private File epubFile;
    private String loadUrl;
    private String fileName;
    private CompletedView completedview;
    Book bookInfo;
    private List<com.zenrevik.epubreader.db.Book> books;
    private SharedPreferences sp;
    /**
     * Message 2, posted from initView, starts the download; message 1 marks its end, and the
     * book is then read and opened.
     */
    private Handler mHandler = new Handler() {
        // The handler is created by a field initializer on the main thread, so it is bound to the
        // main looper; both cases below therefore run on the UI thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    getMetaInfo(epubFile.getAbsolutePath());
                    break;
                case 2:
                    // The download runs off the main thread because downloadEpub does blocking
                    // network and file I/O.
                    new Thread(new DownloadEpubTask(loadUrl, fileName)).start();
                    break;
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_loadepub;
    }

    @Override
    public void initView() {
        loadUrl = getIntent().getStringExtra("url");
        fileName = getIntent().getStringExtra("filename");
        completedview = (CompletedView) findViewById(R.id.completedview);
        // Posting rather than starting the thread directly defers the download until the handler
        // processes the message, after initView returns.
        mHandler.sendEmptyMessage(2);

    }

    private class DownloadEpubTask implements Runnable {
        private String downloadUrl;
        private String fileName;


        public DownloadEpubTask(String downloadUrl, String fileName) {
            this.downloadUrl = downloadUrl;
            this.fileName = fileName;

        }

        @Override
        public void run() {

            // With no mounted external storage, nothing happens and no message is posted, so the
            // screen stays on its progress view.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                if (ContextCompat.checkSelfPermission(LoaderEpubActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // Request code 1 asks the user for write permission. This run then ends
                    // without downloading, and nothing here starts it again once permission is
                    // granted.
                    ActivityCompat.requestPermissions(LoaderEpubActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1);
                } else {
                    try {

                        String ROOT = Environment.getExternalStorageDirectory() + "/CBSDownload";
                        String path = "";
                        // On API 24 and above, the file goes into an "epubfile" subfolder of
                        // HttpMethods.DOWNLOAD_PATH_NAME; mkdir creates only that last level, so
                        // the parent must already exist.
                        if (Build.VERSION.SDK_INT >= 24) {
                            File epubDir = new File(HttpMethods.DOWNLOAD_PATH_NAME + "/epubfile");
                            if (!epubDir.exists())
                                epubDir.mkdir();
                            File newFile = new File(epubDir.getAbsoluteFile(), getFileName(downloadUrl));
                            path = newFile.getAbsolutePath();
                        } else {
                            // On older releases, the file is written straight into the root of
                            // external storage under the URL's last path segment.
                            path = new File(Environment.getExternalStorageDirectory(), getFileName(downloadUrl)).getAbsolutePath();
                        }
                        // downloadEpub returns a File even when nothing was written, so message 1
                        // follows every attempt that does not throw here.
                        epubFile = downloadEpub(downloadUrl, path);

                        Message msg = new Message();
                        msg.what = 1;
                        mHandler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }

    /**
     * Streams the body of a successful GET to path, updating completedview with the running byte
     * count, and returns the File for path in every case. Errors are only printed, so the caller
     * cannot tell a failed download from a finished one.
     */
    private File downloadEpub(String downloadUrl, String path) {
        System.out.println("============dfd===============>>" + downloadUrl);
        Log.i("", "============dfd===============>>" + downloadUrl);

        File file = new File(path);

        URL url;
        try {
            url = new URL(downloadUrl);

            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            // 5000 ms bounds only connecting; reads have no timeout set here.
            connection.setConnectTimeout(5000);
            connection.setRequestMethod("GET");
            int code = connection.getResponseCode();
            // Only HTTP 200 writes a file; any other status skips the write and leaves whatever is
            // already at path.
            if (code == 200) {
                // getContentLength returns -1 when the server sends no length, which becomes the
                // progress total as is.
                int fileLength = connection.getContentLength();
                completedview.setTotal(fileLength);
                InputStream is = connection.getInputStream();

                FileOutputStream fileOutputStream = new FileOutputStream(file);

                // Reads go through a 1 MiB buffer, so progress moves in steps of at most that
                // size.
                byte[] buffer = new byte[1024 * 1024];

                int len = 0;
                int updateLenth = 0;
                while ((len = is.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, len);
                    updateLenth = updateLenth + len;
                    // Progress is the total so far, for example 1048576 after one full buffer and
                    // 1548576 after a further 500000 bytes.
                    completedview.setProgress(updateLenth);
                }
                is.close();
                fileOutputStream.close();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;

    }

    private static String getFileName(String pathandname) {

        int start = pathandname.lastIndexOf("/");
        return pathandname.substring(start + 1);

    }

    /**
     * Opens the file as a zip, reads only its metadata into a Book, and adds it to the library. It
     * then looks the book up again by path and opens it in the reader.
     */
    private void getMetaInfo(final String path) {


        ZipFile zf = null;
        Book book;

        try {
            zf = new ZipFile(path);
            book = new Book(path);

            EpubPullParserUtil.parseOnlyMetaFile(zf, book);
            CBSApplication.getsInstance().getLibraryShadow().addBook(book);
            MyReadLog.i("Book: title = " + book.title + ",Path = " + path
                    + ", coverPath = " + book.coverFile);
            // The book passed to the reader is the library's copy, looked up again after addBook,
            // not the freshly parsed object.
            books = CBSApplication.getsInstance().getLibraryShadow().listBook();

            if (IsNonEmptyUtils.isList(books)) {
                Book libraryBook = null;
                // The loop does not break, so if several entries share this path, the last one
                // wins.
                for (int i = 0; i < books.size(); i++) {
                    if (books.get(i).getFilePath().equals(path)) {
                        libraryBook = books.get(i);
                    }
                }
                Intent intent = new Intent();
                intent.setClass(LoaderEpubActivity.this, IxvoNia.class);
                intent.setData(Uri.fromFile(new File(path)));
                intent.putExtra("BOOK", libraryBook);
                intent.putExtra("BOOK_PATH", libraryBook.getFilePath());
                // This activity stays on the back stack beneath the reader.
                startActivity(intent);
            }

        } catch (IOException e) {
            // A file that cannot be opened as a zip ends here (a failed download leaves none or
            // part of one), and the user is told.
            e.printStackTrace();
            Toast.makeText(this, "下载失败", Toast.LENGTH_SHORT).show();
        }

    }
}

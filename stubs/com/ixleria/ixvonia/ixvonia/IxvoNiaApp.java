/*
 * Stand-in for the page engine's reader application (com.ixleria.ixvonia, not served). It opens a
 * book file (.epub: the text of its XHTML files in spine order, one line per heading or paragraph;
 * any other file as UTF-8 text) and has the page view lay it out.
 */
package com.ixleria.ixvonia.ixvonia;

import android.util.Log;

import com.ixleria.android.ixvonia.libraryService.BookCollectionShadow;
import com.ixleria.ixvonia.Paths;
import com.ixleria.ixvonia.book.Book;
import com.ixleria.ixvonia.book.BookUtil;
import com.ixleria.ixvonia.book.Bookmark;
import com.ixleria.ixvonia.bookmodel.BookModel;
import com.ixleria.klibrary.core.application.ZLApplication;
import com.ixleria.klibrary.core.util.ZLColor;
import com.ixleria.klibrary.text.view.ZLTextView;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipFile;

public class IxvoNiaApp extends ZLApplication {
    public final BookCollectionShadow Collection;
    public BookModel Model;
    public final ViewOptions ViewOptions = new ViewOptions();
    private final ZLTextView myTextView = new ZLTextView();

    public IxvoNiaApp(Paths.SystemInfo systemInfo, BookCollectionShadow collection) {
        Collection = collection;
        // 清除标记：重新显示当前页
        addAction("selectionClear", new ZLAction() {
            @Override
            protected void run() {
                getViewWidget().reset();
            }
        });
    }

    public ZLTextView getTextView() {
        return myTextView;
    }

    /** A null book (its file was not found) opens as an empty page. */
    public void openBook(Book book, Bookmark bookmark, Runnable postAction) {
        String text = "";
        if (book != null) {
            String path = BookUtil.fileByBook(book).getPath();
            try {
                text = path.toLowerCase().endsWith(".epub") ? readEpub(path) : read(new FileInputStream(path));
            } catch (IOException e) {
                Log.e("IxvoNiaApp", "打开失败: " + path, e);
            }
        }
        Model = new BookModel(book, text);
        getViewWidget().reset();
        if (postAction != null) {
            postAction.run();
        }
    }

    public void onBookUpdated(Book book) {
    }

    private static String readEpub(String path) throws IOException {
        ZipFile zip = new ZipFile(path);
        try {
            String opf = Jsoup.parse(read(zip, "META-INF/container.xml"), "", Parser.xmlParser())
                    .select("rootfile").attr("full-path");
            String dir = opf.substring(0, opf.lastIndexOf('/') + 1);
            Document pack = Jsoup.parse(read(zip, opf), "", Parser.xmlParser());
            StringBuilder text = new StringBuilder();
            for (Element ref : pack.select("spine > itemref")) {
                String href = pack.getElementsByAttributeValue("id", ref.attr("idref")).attr("href");
                Element body = Jsoup.parse(read(zip, dir + href)).body();
                Elements blocks = body.select("h1, h2, h3, h4, h5, h6, p");
                for (Element block : blocks.isEmpty() ? new Elements(body) : blocks) {
                    text.append(block.text()).append('\n');
                }
            }
            return text.toString();
        } finally {
            zip.close();
        }
    }

    private static String read(ZipFile zip, String name) throws IOException {
        return read(zip.getInputStream(zip.getEntry(name)));
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    public static class ViewOptions {
        private final ColorProfile myColorProfile = new ColorProfile();

        public ColorProfile getColorProfile() {
            return myColorProfile;
        }
    }

    public static class ColorProfile {
        public final ColorOption SelectionBackgroundOption = new ColorOption();
    }

    public static class ColorOption {
        public void setValue(ZLColor value) {
        }
    }
}

/*
 * Reads an epub's title and cover path straight from its zip file. open() turns a named zip entry
 * into a namespace-aware pull parser. parseOnlyMetaFile uses it first on META-INF/container.xml to
 * find the OPF path, then on the OPF itself. Results go into the public fields of the given Book,
 * and XML errors come out as IOException.
 */
package com.zenrevik.epubreader.util;

import android.util.Xml;

import com.zenrevik.epubreader.db.Book;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 用 XmlPullParser 读 epub 的元数据
 */
public class EpubPullParserUtil {

    /**
     * 由 META-INF/container.xml 找到 OPF, 从中读出书名 (book.title) 和封面在 epub 中的路径 (book.coverFile)
     */
    public static void parseOnlyMetaFile(ZipFile zipFile, Book book) throws IOException {
        try {
            XmlPullParser container = open(zipFile, "META-INF/container.xml");
            String opfPath = null;
            // Stops at the first rootfile element, so any later rootfile is ignored; getName is
            // null on text events, which the equals call tolerates.
            while (opfPath == null && container.next() != XmlPullParser.END_DOCUMENT) {
                if ("rootfile".equals(container.getName())) {
                    opfPath = container.getAttributeValue(null, "full-path");
                }
            }
            if (opfPath == null) {
                throw new IOException("container.xml has no rootfile");
            }
            // Directory of the OPF with its trailing slash, so "OEBPS/content.opf" gives "OEBPS/".
            // An OPF at the zip root gives "", because lastIndexOf returns -1. Item hrefs are
            // joined onto this base.
            String base = opfPath.substring(0, opfPath.lastIndexOf('/') + 1);
            XmlPullParser opf = open(zipFile, opfPath);
            String coverId = null;
            Map<String, String> items = new HashMap<String, String>();
            while (opf.next() != XmlPullParser.END_DOCUMENT) {
                if (opf.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = opf.getName();
                // Keeps a title already set on the book, and otherwise takes the first title
                // element. With namespaces on, getName is the local name, so dc:title matches.
                if ("title".equals(name) && book.title == null) {
                    book.title = opf.nextText().trim();
                } else if ("meta".equals(name) && "cover".equals(opf.getAttributeValue(null, "name"))) {
                    coverId = opf.getAttributeValue(null, "content");
                } else if ("item".equals(name)) {
                    String href = base + opf.getAttributeValue(null, "href");
                    items.put(opf.getAttributeValue(null, "id"), href);
                    String properties = opf.getAttributeValue(null, "properties");
                    // EPUB 3 style: a manifest item with the cover-image property. It wins over
                    // the meta id because of the null check after the loop.
                    if (properties != null && properties.contains("cover-image")) {
                        book.coverFile = href;
                    }
                }
            }
            // Falls back to the meta cover id only when no item carried the property. An id
            // missing from items leaves coverFile null.
            if (book.coverFile == null && coverId != null) {
                book.coverFile = items.get(coverId);
            }
        } catch (XmlPullParserException e) {
            throw new IOException(e);
        }
    }

    private static XmlPullParser open(ZipFile zipFile, String entryName) throws IOException, XmlPullParserException {
        ZipEntry entry = zipFile.getEntry(entryName);
        if (entry == null) {
            throw new IOException("no " + entryName + " in " + zipFile.getName());
        }
        InputStream in = zipFile.getInputStream(entry);
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        // A null encoding lets the parser detect it from the XML declaration.
        parser.setInput(in, null);
        return parser;
    }
}

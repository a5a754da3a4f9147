/*
 * Stand-in for the page engine's book helpers (com.ixleria.ixvonia, not served).
 */
package com.ixleria.ixvonia.book;

import com.ixleria.klibrary.core.filesystem.ZLFile;

public class BookUtil {
    public static ZLFile fileByBook(Book book) {
        return ZLFile.createFileByPath(book.myPath);
    }
}

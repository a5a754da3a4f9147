/*
 * Stand-in for the page engine's intent helpers (com.ixleria.android, not served): a book travels
 * as its file path, a bookmark as itself.
 */
package com.ixleria.android.ixvonia.api;

import android.content.Intent;

import com.ixleria.android.ixvonia.libraryService.BookCollectionShadow;
import com.ixleria.ixvonia.book.Book;
import com.ixleria.ixvonia.book.BookUtil;
import com.ixleria.ixvonia.book.Bookmark;

public class IxvoNiaIntents {
    private static final String BOOK_KEY = "ixvonia.book";
    private static final String BOOKMARK_KEY = "ixvonia.bookmark";

    public static void putBookExtra(Intent intent, Book book) {
        intent.putExtra(BOOK_KEY, BookUtil.fileByBook(book).getPath());
    }

    public static Book getBookExtra(Intent intent, BookCollectionShadow collection) {
        String path = intent.getStringExtra(BOOK_KEY);
        return path != null ? collection.getBookByFile(path) : null;
    }

    public static void putBookmarkExtra(Intent intent, Bookmark bookmark) {
        intent.putExtra(BOOKMARK_KEY, bookmark);
    }

    public static Bookmark getBookmarkExtra(Intent intent) {
        return (Bookmark) intent.getSerializableExtra(BOOKMARK_KEY);
    }
}

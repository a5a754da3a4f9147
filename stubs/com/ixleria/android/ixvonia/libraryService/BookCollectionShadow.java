/*
 * Stand-in for the page engine's book library service (com.ixleria.android, not served): an
 * in-process list of the book files asked for; any existing file asked for by path joins it.
 */
package com.ixleria.android.ixvonia.libraryService;

import android.content.Context;

import com.ixleria.ixvonia.book.Book;
import com.ixleria.ixvonia.book.BookUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BookCollectionShadow {
    private final List<Book> myBooks = new ArrayList<>();

    /** In process, so it is bound at once. */
    public void bindToService(Context context, Runnable onBindAction) {
        if (onBindAction != null) {
            onBindAction.run();
        }
    }

    public void unbind() {
    }

    public synchronized Book getBookByFile(String path) {
        for (Book book : myBooks) {
            if (BookUtil.fileByBook(book).getPath().equals(path)) {
                return book;
            }
        }
        if (!new File(path).exists()) {
            return null;
        }
        Book book = new Book(myBooks.size() + 1, path);
        myBooks.add(book);
        return book;
    }

    public synchronized Book getBookById(long id) {
        return id >= 1 && id <= myBooks.size() ? myBooks.get((int) id - 1) : null;
    }
}

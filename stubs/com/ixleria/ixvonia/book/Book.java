/*
 * Stand-in for the page engine's book record (com.ixleria.ixvonia, not served): a book file known
 * to the collection.
 */
package com.ixleria.ixvonia.book;

public class Book {
    private final long myId;
    final String myPath;

    public Book(long id, String path) {
        myId = id;
        myPath = path;
    }

    public long getId() {
        return myId;
    }
}

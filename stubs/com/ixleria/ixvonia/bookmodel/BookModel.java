/*
 * Stand-in for the page engine's book model (com.ixleria.ixvonia, not served): the open book and
 * its text.
 */
package com.ixleria.ixvonia.bookmodel;

import com.ixleria.ixvonia.book.Book;

public class BookModel {
    public final Book Book;
    public final String Text;

    public BookModel(Book book, String text) {
        Book = book;
        Text = text;
    }
}

/*
 * Holds one chapter's text response: book info, the chapter as a CapterListBean, and the ids of
 * the neighbouring chapters, all with plain getters and setters.
 */
package com.garvavia.cbs.bean;

/**
 * 章节正文(books/booksInfo)：next、last 为下一章、上一章的 id。
 */
public class BookDetailsBean {

    private BookDetailQcNotesInfoBean qcBooksInfo;
    /**
     * This reuses the chapter list type, so isOpen keeps its default of 0 here unless something
     * sets it.
     */
    private CapterListBean qcBooksChapter;
    /**
     * The neighbour ids are strings, unparsed.
     */
    private String next;
    private String last;

    public BookDetailQcNotesInfoBean getQcBooksInfo() {
        return qcBooksInfo;
    }

    public void setQcBooksInfo(BookDetailQcNotesInfoBean qcBooksInfo) {
        this.qcBooksInfo = qcBooksInfo;
    }

    public CapterListBean getQcBooksChapter() {
        return qcBooksChapter;
    }

    public void setQcBooksChapter(CapterListBean qcBooksChapter) {
        this.qcBooksChapter = qcBooksChapter;
    }

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public String getLast() {
        return last;
    }

    public void setLast(String last) {
        this.last = last;
    }
}

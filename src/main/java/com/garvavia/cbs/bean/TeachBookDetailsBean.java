/*
 * Holds only the book info, of the same type BookDetailsBean uses, with no chapter or neighbour
 * ids.
 */
package com.garvavia.cbs.bean;

/**
 * 教材章节正文。
 */
public class TeachBookDetailsBean {

    private BookDetailQcNotesInfoBean qcBooksInfo;

    public BookDetailQcNotesInfoBean getQcBooksInfo() {
        return qcBooksInfo;
    }

    public void setQcBooksInfo(BookDetailQcNotesInfoBean qcBooksInfo) {
        this.qcBooksInfo = qcBooksInfo;
    }
}

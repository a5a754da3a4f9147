/*
 * Stores one chapter's id, parent id and name as strings, plus isOpen, an int that callers set
 * themselves.
 */
package com.garvavia.cbs.bean;

/**
 * 书籍章节(body.qcBooksChapters[])；parentId 为 "0" 是一级章节。
 * isOpen 不来自接口：0 收起，1 展开。
 */
public class CapterListBean {

    private String id;
    /**
     * Kept as text, so a top-level check compares strings, not numbers.
     */
    private String parentId;
    private String name;
    /**
     * An int field defaults to 0, so each chapter starts collapsed until setIsOpen(1) is called.
     */
    private int isOpen;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }
}

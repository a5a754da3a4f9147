/*
 * Plain holder for one position on a page: a start point, an end point, an index and a text. It
 * has only getters and setters with no checks, so the code that fills it must keep the coordinates
 * and index consistent.
 */
package com.ixvonia.util;

/**
 * 当前页上一个字符的位置：x、y 为起点，endx、endy 为终点，index 为它在 ReadText 中的下标。
 */
public class ReadBean {

    private int x;
    private int y;
    private int endx;
    private int endy;
    private int index;
    /**
     * Nothing ties this text to index; each is set on its own.
     */
    private String text;

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getEndx() {
        return endx;
    }

    public void setEndx(int endx) {
        this.endx = endx;
    }

    public int getEndy() {
        return endy;
    }

    public void setEndy(int endy) {
        this.endy = endy;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}

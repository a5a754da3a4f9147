package com.zenrevik.epubreader.book.toc;

/**
 * 目录中的一项；ShuqianAdapter.getItem 的返回类型
 */
public class TocElement {
}

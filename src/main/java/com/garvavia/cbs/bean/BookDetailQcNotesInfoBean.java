/*
 * Holds two strings, isNewRecord, kept as text rather than a boolean, and text, with plain
 * accessors and no toString.
 */
package com.garvavia.cbs.bean;

/**
 * 
 * 类描述：书籍详情笔记
 * 
 */
public class BookDetailQcNotesInfoBean {
	private String isNewRecord;
	private String text;

	public String getIsNewRecord() {
		return isNewRecord;
	}

	public void setIsNewRecord(String isNewRecord) {
		this.isNewRecord = isNewRecord;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

}

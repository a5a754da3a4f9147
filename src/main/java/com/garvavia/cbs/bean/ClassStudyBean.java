/*
 * Serializable holder for one list of QcChapters; the getter returns the stored list itself, and
 * toString prints it through the list's own formatting.
 */
package com.garvavia.cbs.bean;

import java.io.Serializable;
import java.util.List;

public class ClassStudyBean implements Serializable {

	private List<QcChapters> qcChapters;//章节名称和 课程科目


	public List<QcChapters> getQcChapters() {
		return qcChapters;
	}

	public void setQcChapters(List<QcChapters> qcChapters) {
		this.qcChapters = qcChapters;
	}

	@Override
	public String toString() {
		return "ClassStudyBean{" +
				"qcChapters=" + qcChapters +
				'}';
	}
}

/*
 * Holds an int score, 0 until set, and a map from Integer question type to QuestionTypeBean;
 * toString prints both.
 */
package com.garvavia.cbs.bean;

import java.util.Map;

/**
 * 试题明细
 *
 */
public class AnwserDetialBean {

	/**
	 * 得分
	 */
	private int point;
	/**
	 * 试题详情 键为试题类型，值为该类型的详情
	 */
	private Map<Integer, QuestionTypeBean> typeDetial;

	public int getPoint() {
		return point;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	public Map<Integer, QuestionTypeBean> getTypeDetial() {
		// Hands back the stored map itself, so edits made by a caller change this bean; null until
		// set.
		return typeDetial;
	}

	public void setTypeDetial(Map<Integer, QuestionTypeBean> typeDetial) {
		this.typeDetial = typeDetial;
	}

	@Override
	public String toString() {
		return "AnwserDetialBean{" +
				"point=" + point +
				", typeDetial=" + typeDetial +
				'}';
	}
}

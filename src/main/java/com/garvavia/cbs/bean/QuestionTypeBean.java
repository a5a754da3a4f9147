package com.garvavia.cbs.bean;

/**
 * 题型，只被 AnwserDetialBean 作为类型引用。
 */
public class QuestionTypeBean {
}

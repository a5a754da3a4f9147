package com.garvavia.cbs.bean;

/**
 * 交卷结果(Portal/sys/exam-jiao)，没有调用方读取其内容。
 */
public class ExamReturnBean {
}

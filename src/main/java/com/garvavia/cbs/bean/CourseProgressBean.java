package com.garvavia.cbs.bean;

/**
 * 课程学习进度(shian_app_getRecord.jspx)，没有调用方读取其内容。
 */
public class CourseProgressBean {
}

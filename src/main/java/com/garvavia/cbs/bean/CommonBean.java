package com.garvavia.cbs.bean;

/**
 * 教材列表(api/v1/textbooks/contents/list)，与 CourseListBean 同一接口同一结构。
 */
public class CommonBean extends CourseListBean {
}

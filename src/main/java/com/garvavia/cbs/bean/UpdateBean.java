package com.garvavia.cbs.bean;

/**
 * 修改个人信息(api/v1/user/edit)，没有调用方读取其内容。
 */
public class UpdateBean {
}

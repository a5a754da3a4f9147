package com.garvavia.cbs.bean;

/**
 * 微信是否已绑定(public_app_login.jspx)，没有调用方读取其内容。
 */
public class IsBindBean {
}

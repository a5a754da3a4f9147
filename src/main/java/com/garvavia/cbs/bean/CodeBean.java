package com.garvavia.cbs.bean;

/**
 * 找回密码第二步保留的验证码对象，没有调用方读取其内容。
 */
public class CodeBean {
}

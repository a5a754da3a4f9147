package com.garvavia.cbs.bean;

/**
 * 是否已签到(portals/getSign)，没有调用方读取其内容。
 */
public class IsSignBean {
}

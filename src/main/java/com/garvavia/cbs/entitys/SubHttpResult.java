package com.garvavia.cbs.entitys;

/**
 * 不解析 body 的返回结果（提交学习记录的接口用）
 */
public class SubHttpResult {
}

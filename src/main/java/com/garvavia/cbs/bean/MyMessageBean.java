/*
 * Wraps the list of MyMessageListBean items, the same type MyMessageAdapter displays.
 */
package com.garvavia.cbs.bean;

import java.util.List;

/**
 * 我的消息分页(body.page)。
 */
public class MyMessageBean {

    private List<MyMessageListBean> list;

    public List<MyMessageListBean> getList() {
        return list;
    }

    public void setList(List<MyMessageListBean> list) {
        this.list = list;
    }
}

/*
 * Single shared Observable for download progress, created by the holder class the first time
 * getInstance runs. setData keeps the latest bean for getData, which returns null before the first
 * call, and notifies every registered Observer.
 */
package com.garvavia.multifiledownloader.notify;

import android.util.Log;

import com.garvavia.multifiledownloader.DownLoadBean;

import java.util.Observable;

/**
 * 被观察者
 */
public class DownLoadObservable extends Observable {
    private DownLoadBean data;

    private DownLoadObservable() {
    }


    public static DownLoadObservable getInstance() {

        return Instance.instance;
    }

    /**
     * 发送下载进度变化的通知，通知给他的所有观察者
     *
     * @param data 变化的下载进度
     */
    public void setData(DownLoadBean data) {
        this.data = data;
        dataChange(data);
    }

    private void dataChange(DownLoadBean data) {
        Log.e("lzx", "DownLoadObservable setData " + data.downloadState + "  " + data.currentSize);
        // notifyObservers does nothing unless setChanged was called first, so this order is
        // required; a null data throws at the log line above.
        setChanged();
        notifyObservers(data);
    }

    public DownLoadBean getData() {
        return data;
    }

    // 内部类初始化
    private static final class Instance {
        static final DownLoadObservable instance = new DownLoadObservable();
    }


}

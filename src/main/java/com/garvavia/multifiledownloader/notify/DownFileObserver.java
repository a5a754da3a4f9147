/*
 * Observer with empty per-phase hooks (prepare, start, stop, progress, error, finish) for download
 * events. update casts each notification payload to DownLoadBean, so any other type throws
 * ClassCastException, and reads its id; none of the hooks is called from here.
 */
package com.garvavia.multifiledownloader.notify;

import com.garvavia.multifiledownloader.DownLoadBean;

import java.util.Observable;
import java.util.Observer;

public class DownFileObserver implements Observer {

    void onPrepare(DownLoadBean data) {
        // noop
    }

    void onStart(DownLoadBean data) {
        // noop
    }

    void onStop(DownLoadBean data) {
        // noop
    }

    void onProgress(DownLoadBean data) {
        // noop
    }

    void onError(DownLoadBean data) {
        // noop
    }

    void onFinish(DownLoadBean data) {
        // noop
    }


    @Override
    public void update(Observable o, Object data) {
        DownLoadBean downLoadBean = (DownLoadBean) data;
        String taskId = downLoadBean.id;
    }
}

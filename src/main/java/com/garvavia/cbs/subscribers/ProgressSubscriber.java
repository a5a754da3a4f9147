/*
 * RxJava subscriber that passes each result and any error to a SubscriberOnNextListener. When
 * asked to, it shows a progress dialog from onStart until completion or error. The dialog is
 * driven by messages to ProgressDialogHandler, which is also given this object as its cancel
 * listener, so cancelling the dialog unsubscribes the request.
 */
package com.garvavia.cbs.subscribers;

import android.content.Context;
import android.util.Log;

import com.garvavia.cbs.progress.ProgressCancelListener;
import com.garvavia.cbs.progress.ProgressDialogHandler;

import rx.Subscriber;

/**
 * 把请求结果交给 SubscriberOnNextListener；需要时在请求期间显示加载框，取消加载框即取消请求
 */
public class ProgressSubscriber<T> extends Subscriber<T> implements ProgressCancelListener {
    private SubscriberOnNextListener<T> mSubscriberOnNextListener;
    private ProgressDialogHandler mProgressDialogHandler;

    public ProgressSubscriber(SubscriberOnNextListener<T> mSubscriberOnNextListener, Context context, boolean isShowProgress) {
        this.mSubscriberOnNextListener = mSubscriberOnNextListener;
        if (isShowProgress) {
            mProgressDialogHandler = new ProgressDialogHandler(context, this, true, false);
        }
    }

    private void showProgressDialog() {
        if (mProgressDialogHandler != null) {
            mProgressDialogHandler.obtainMessage(ProgressDialogHandler.SHOW_PROGRESS_DIALOG).sendToTarget();
        }
    }

    private void dismissProgressDialog() {
        if (mProgressDialogHandler != null) {
            mProgressDialogHandler.obtainMessage(ProgressDialogHandler.DISMISS_PROGRESS_DIALOG).sendToTarget();
            // Clearing the handler turns later show and dismiss calls into no-ops, so the dismiss
            // message is sent at most once.
            mProgressDialogHandler = null;
        }
    }

    @Override
    public void onStart() {
        showProgressDialog();
    }

    @Override
    public void onCompleted() {
        // Completion only closes the dialog; results were already delivered through onNext.
        dismissProgressDialog();
    }

    @Override
    public void onError(Throwable e) {
        Log.e("ProgressSubscriber", "onError: " + e);
        dismissProgressDialog();
        mSubscriberOnNextListener.onError(e);
    }

    @Override
    public void onNext(T t) {
        mSubscriberOnNextListener.onNext(t);
    }

    @Override
    public void onCancelProgress() {
        // The listener is not called when the request is cancelled this way.
        if (!isUnsubscribed()) {
            unsubscribe();
        }
    }
}

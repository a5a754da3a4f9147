/*
 * The callback pair a ProgressSubscriber uses to hand over each result or the error.
 */
package com.garvavia.cbs.subscribers;

/**
 * 网络请求的结果回调
 */
public interface SubscriberOnNextListener<T> {
    void onNext(T t);

    void onError(Throwable e);
}

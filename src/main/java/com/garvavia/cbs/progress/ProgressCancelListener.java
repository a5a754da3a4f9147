/*
 * Single-method callback for cancelling a progress operation.
 */
package com.garvavia.cbs.progress;

public interface ProgressCancelListener {
    void onCancelProgress();
}

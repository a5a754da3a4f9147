package com.garvavia.cbs.pop;

/**
 * Package-private: only types inside com.garvavia.cbs.pop can implement it.
 */
interface PopupController {


    /**
     * 在dismiss之前回调
     */
    boolean onBeforeDismiss();

    /**
     * 是否立即回调dismiss
     */
    boolean callDismissAtOnce();
}

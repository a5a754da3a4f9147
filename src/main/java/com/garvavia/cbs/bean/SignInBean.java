/*
 * Holds one QcSign, whose nested class has no fields, so only whether the reference is null
 * carries meaning.
 */
package com.garvavia.cbs.bean;

/**
 * 签到(portals/userSign)：qcSign 不为空表示签到成功。
 */
public class SignInBean {

    private QcSign qcSign;

    public QcSign getQcSign() {
        return qcSign;
    }

    public void setQcSign(QcSign qcSign) {
        this.qcSign = qcSign;
    }

    /**
     * 签到记录，调用方只判断是否为空。
     */
    public static class QcSign {
    }
}

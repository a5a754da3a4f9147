/*
 * Holds only success and message; the code itself never passes through this object.
 */
package com.garvavia.cbs.bean;

/**
 * 短信验证码：success 为 "1" 表示已发送；验证码只经短信下发，由服务器在用到它的一步校验。
 */
public class RegisterGetcodeBean {

    private String success;
    private String message;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}

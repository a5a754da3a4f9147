package com.garvavia.cbs.bean;

/**
 * 短信验证码：success 为 "1" 表示已发送，random 是下发的验证码(客户端比对)。
 */
public class RegisterGetcodeBean {

    private String success;
    private String message;
    private String random;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public String getRandom() {
        return random;
    }
}

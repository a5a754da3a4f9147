/*
 * Builds a JSON string from four login fields with fastjson.
 */
package com.garvavia.cbs.utils;

import com.alibaba.fastjson.JSONObject;

/**
 * 把请求参数拼成接口要的字符串
 */
public class ConvertToBean {

    /** 重置密码的 ssoToken：{"deviceId","userName","password","platform"} 的 JSON 字符串 */
    public static String getLoginParims(String deviceId, String userName, String pass, String platform) {
        // Passing true makes the object ordered, so the keys serialise in insertion order:
        // deviceId, userName, password, platform.
        JSONObject object = new JSONObject(true);
        object.put("deviceId", deviceId);
        object.put("userName", userName);
        object.put("password", pass);
        object.put("platform", platform);
        return object.toJSONString();
    }
}

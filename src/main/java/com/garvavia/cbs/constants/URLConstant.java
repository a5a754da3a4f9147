package com.garvavia.cbs.constants;

import com.garvavia.cbs.net.HttpMethods;

/**
 * 图片地址（服务器地址取自 HttpMethods）
 */
public class URLConstant {
    /** 图片验证码 */
    public static String PIC_CODE = HttpMethods.DOWNLOADIMGCODE;
    /** 服务器上图片的相对路径（如 /upload/...）前加的域名 */
    public static String PIC_DOMAIN = HttpMethods.BASE_URL1.replaceAll("/+$", "");
}

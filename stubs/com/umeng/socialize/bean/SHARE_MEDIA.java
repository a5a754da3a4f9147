// Stand-in for the Umeng social SDK (com.umeng.socialize), which is not served: the platforms
// this app signs in with and shares to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ
}

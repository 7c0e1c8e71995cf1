// Stand-in for the sign-in and sharing SDK: the platforms. getName() is the name the app sends to
// its server ("qq", "weibo", "wechat").
package com.umeng.socialize.bean;

/**
 * 第三方平台
 */
public enum SHARE_MEDIA {
    QQ("qq"),
    QZONE("qzone"),
    WEIXIN("wechat"),
    WEIXIN_CIRCLE("wxcircle"),
    SINA("weibo");

    private final String name;

    SHARE_MEDIA(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

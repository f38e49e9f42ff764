// Stand-in for ShareSDK's WeChat friends platform (cn.sharesdk), an outside social share and sign-in
// service that can't be had: only the members this app calls.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    public Wechat() {
        super(NAME, "nickname", "headimgurl");
    }
}

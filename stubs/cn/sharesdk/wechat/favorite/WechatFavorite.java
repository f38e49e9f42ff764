// Stand-in for ShareSDK's WeChat favourites platform (cn.sharesdk), an outside social share and sign-in
// service that can't be had: only the members this app calls.
package cn.sharesdk.wechat.favorite;

import cn.sharesdk.framework.Platform;

public class WechatFavorite extends Platform {
    public static final String NAME = "WechatFavorite";

    public WechatFavorite() {
        super(NAME, "nickname", "headimgurl");
    }
}

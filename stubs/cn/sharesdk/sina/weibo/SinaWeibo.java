// Stand-in for ShareSDK's Sina Weibo platform (cn.sharesdk), an outside social share and sign-in
// service that can't be had: only the members this app calls.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
    public static final String NAME = "SinaWeibo";

    public SinaWeibo() {
        super(NAME, "name", "profile_image_url");
    }
}

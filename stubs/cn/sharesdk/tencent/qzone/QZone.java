// Stand-in for ShareSDK's QZone platform (cn.sharesdk), an outside social share and sign-in
// service that can't be had: only the members this app calls.
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {
    public static final String NAME = "QZone";

    public QZone() {
        super(NAME, "nickname", "figureurl_qq_2");
    }
}

// Stand-in for ShareSDK's QQ platform (cn.sharesdk), an outside social share and sign-in
// service that can't be had: only the members this app calls.
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
    public static final String NAME = "QQ";

    public QQ() {
        super(NAME, "nickname", "figureurl_qq_2");
    }
}

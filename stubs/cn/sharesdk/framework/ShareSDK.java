// Stand-in for ShareSDK (cn.sharesdk), an outside social share and sign-in service that can't be
// had: only the members this app calls. It holds one Platform per name for the whole process.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
    private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();

    static {
        Platform[] all = {new Wechat(), new WechatMoments(), new WechatFavorite(), new QQ(), new QZone(), new SinaWeibo()};
        for (Platform platform : all) {
            platforms.put(platform.getName(), platform);
        }
    }

    /** Nothing to set up: the stand-in needs no app key or connection. */
    public static void initSDK(Context context) {
    }

    public static void stopSDK(Context context) {
    }

    /** The platform with that name, or null for a name the stand-in does not know. */
    public static Platform getPlatform(String name) {
        return platforms.get(name);
    }

    public static Platform getPlatform(Context context, String name) {
        return getPlatform(name);
    }
}

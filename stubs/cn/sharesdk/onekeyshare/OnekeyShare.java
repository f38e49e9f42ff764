// Stand-in for ShareSDK's one-key share panel (cn.sharesdk.onekeyshare), part of an outside social
// share service that can't be had: only the members this app calls. show() lists the platforms
// and the custom entries in a dialog; a platform entry shares the set fields to that platform.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class OnekeyShare {
    private static final String[] PLATFORMS = {Wechat.NAME, WechatMoments.NAME, WechatFavorite.NAME,
            QQ.NAME, QZone.NAME, SinaWeibo.NAME};

    private final Platform.ShareParams params = new Platform.ShareParams();
    private final List<String> customLabels = new ArrayList<String>();
    private final List<View.OnClickListener> customListeners = new ArrayList<View.OnClickListener>();

    /** The stand-in signs in through no client app, so there is nothing to turn off. */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        params.setTitle(title);
    }

    public void setText(String text) {
        params.setText(text);
    }

    public void setUrl(String url) {
        params.setUrl(url);
        params.setTitleUrl(url);
    }

    public void setSite(String site) {
        params.setSite(site);
    }

    public void setSiteUrl(String siteUrl) {
        params.setSiteUrl(siteUrl);
    }

    /** Adds an entry after the platforms; the dialog lists it by its label. */
    public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
        customLabels.add(label);
        customListeners.add(listener);
    }

    public void show(Context context) {
        String[] items = new String[PLATFORMS.length + customLabels.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = i < PLATFORMS.length ? PLATFORMS[i] : customLabels.get(i - PLATFORMS.length);
        }
        new AlertDialog.Builder(context).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which < PLATFORMS.length) {
                    Platform platform = ShareSDK.getPlatform(PLATFORMS[which]);
                    platform.setPlatformActionListener(null);
                    platform.share(params);
                } else {
                    customListeners.get(which - PLATFORMS.length).onClick(null);
                }
            }
        }).show();
    }
}

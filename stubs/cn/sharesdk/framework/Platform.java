// Stand-in for ShareSDK's Platform (cn.sharesdk), an outside social share and sign-in service
// that can't be had: only the members this app calls, plus signIn, which only tests call. A share
// is handed to the platform, which reports onComplete with the shared fields. showUser reports
// onError while nobody is signed in on the platform, else onComplete with the user's name and
// icon under the platform's own keys. Listeners are called on the main looper.
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
    public static final int SHARE_WEBPAGE = 4;

    private static final int ACTION_USER_INFOR = 8;
    private static final int ACTION_SHARING = 9;

    private final String name;
    private final String nameKey;
    private final String iconKey;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private String userName;
    private String userIcon;

    /** nameKey and iconKey are the keys of the user's name and icon in showUser's result. */
    protected Platform(String name, String nameKey, String iconKey) {
        this.name = name;
        this.nameKey = nameKey;
        this.iconKey = iconKey;
    }

    /** Test-only: makes that user the one signed in on the named platform; a null userId signs out. */
    public static void signIn(String platformName, String userId, String userName, String userIcon) {
        Platform platform = ShareSDK.getPlatform(platformName);
        platform.db.setUserId(userId);
        platform.userName = userName;
        platform.userIcon = userIcon;
    }

    String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        final HashMap<String, Object> res = params.toMap();
        deliver(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Platform.this, ACTION_SHARING, res);
            }
        });
    }

    /** Fetches the signed-in user's profile; the account argument is not used. */
    public void showUser(String account) {
        if (db.getUserId() == null) {
            deliver(new Runnable() {
                @Override
                public void run() {
                    listener.onError(Platform.this, ACTION_USER_INFOR,
                            new IllegalStateException("nobody is signed in on " + name));
                }
            });
            return;
        }
        final HashMap<String, Object> res = new HashMap<String, Object>();
        res.put("id", db.getUserId());
        res.put(nameKey, userName);
        res.put(iconKey, userIcon);
        deliver(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Platform.this, ACTION_USER_INFOR, res);
            }
        });
    }

    private void deliver(Runnable callback) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(callback);
        }
    }

    @Override
    public String toString() {
        return name;
    }

    public static class ShareParams {
        public String title;
        public String titleUrl;
        private String text;
        private String url;
        private String imageUrl;
        private Bitmap imageData;
        private String site;
        private String siteUrl;
        private int shareType;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public void setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        HashMap<String, Object> toMap() {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("title", title);
            map.put("titleUrl", titleUrl);
            map.put("text", text);
            map.put("url", url);
            map.put("imageUrl", imageUrl);
            map.put("imageData", imageData);
            map.put("site", site);
            map.put("siteUrl", siteUrl);
            map.put("shareType", shareType);
            return map;
        }
    }
}

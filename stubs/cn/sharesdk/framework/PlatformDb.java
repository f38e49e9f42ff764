// Stand-in for ShareSDK's per-platform user data (cn.sharesdk), an outside social share and
// sign-in service that can't be had: only the members this app calls.
package cn.sharesdk.framework;

public class PlatformDb {
    private String userId;

    void setUserId(String userId) {
        this.userId = userId;
    }

    /** The signed-in user's id on the platform, or null when nobody has signed in. */
    public String getUserId() {
        return userId;
    }
}

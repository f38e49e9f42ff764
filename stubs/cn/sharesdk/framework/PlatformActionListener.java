// Stand-in for ShareSDK's listener (cn.sharesdk), an outside social share and sign-in service
// that can't be had: only the members this app calls.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}

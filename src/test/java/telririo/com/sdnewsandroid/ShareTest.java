/*
 * Drives the article screen's share controls and the Weibo share screen, then checks three things:
 * the fields each share hands to the ShareSDK platform, the clipboard text, and which intents
 * start. Platform.share does not call the listener itself. It posts a runnable to the main looper,
 * and that runnable reads the platform's listener field only when it runs. So each share click is
 * followed by sharedOn, which swaps in a recording wrapper around the app's listener, and then by
 * idleMainLooper, which runs the post. The order is click, then sharedOn, then idle; any other
 * order leaves the captured map empty.
 */
package telririo.com.sdnewsandroid;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import telririo.com.PortalTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing an article: the WeChat icons, the share sheet and the Weibo share screen. */
public class ShareTest extends PortalTestBase {

    /**
     * Thumbnail passed to DangeContentActivityTest.open; the shares and the Weibo intent are
     * expected to hand it back unchanged as imageUrl or image_url.
     */
    private static final String THUM = "http://img.news.example/t102.png";

    @Test
    public void wechatAndMomentsFromTheArticle() {
        DangeContentActivity article = DangeContentActivityTest.open("102", THUM);
        article.findViewById(R.id.iv_weiChat_fenxiang_dange).performClick();
        // Must follow the click, because the click is what sets the app's listener and posts the
        // share; the wrapper installed here is the one the posted runnable finds.
        Map<String, Object> wechat = sharedOn(Wechat.NAME);
        // Runs the posted onComplete: the wrapper copies the share fields into wechat, and the
        // app's listener then shows the toast checked next.
        ShadowLooper.idleMainLooper();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertEquals("济南地铁新线开通运营", wechat.get("title"));
        assertEquals("http://3g.newsapp.example/touch/102.html", wechat.get("url"));
        assertEquals(THUM, wechat.get("imageUrl"));
        // The int constant is boxed to Integer, which matches the boxed shareType that toMap
        // stored.
        assertEquals(Platform.SHARE_WEBPAGE, wechat.get("shareType"));

        // Clears the first toast so that the next assertion can only pass on the moments share's
        // own toast.
        ShadowToast.reset();
        article.findViewById(R.id.iv_friend_fenxiang_dange).performClick();
        Map<String, Object> moments = sharedOn(WechatMoments.NAME);
        ShadowLooper.idleMainLooper();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertEquals("http://3g.newsapp.example/touch/102.html", moments.get("url"));
    }

    @Test
    public void withoutAThumbnailTheAppLogoIsShared() {
        DangeContentActivity article = DangeContentActivityTest.open("102", "");
        article.findViewById(R.id.iv_friend_fenxiang_dange).performClick();
        Map<String, Object> moments = sharedOn(WechatMoments.NAME);
        ShadowLooper.idleMainLooper();
        // With an empty thumbnail, the share carries the app's image as Bitmap data and sends no
        // image URL.
        assertNull(moments.get("imageUrl"));
        assertNotNull(moments.get("imageData"));
    }

    @Test
    public void shareSheetOverTheArticleWithItsEntries() {
        DangeContentActivity article = DangeContentActivityTest.open("102", THUM);
        article.findViewById(R.id.ll_fenxiang_danGeActivity).performClick();
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        // The sheet's root layout params hold the window token it was attached under; matching the
        // article's decor token shows the popup sits over the article.
        WindowManager.LayoutParams over = (WindowManager.LayoutParams) sheet.getContentView().getRootView().getLayoutParams();
        assertEquals(article.getWindow().getDecorView().getWindowToken(), over.token);
        // containsAll checks presence only, so extra or reordered entries still pass.
        assertTrue(texts(sheet.getContentView()).containsAll(Arrays.asList("微信好友", "朋友圈", "微信收藏", "QQ好友", "QQ空间",
                "新浪微博", "邮件", "复制链接", "短信", "取消")));

        sheet.getContentView().findViewById(R.id.ll_share_weChat_friend).performClick();
        Map<String, Object> wechat = sharedOn(Wechat.NAME);
        // The sheet is dismissed on the click itself, before the looper runs the share callback.
        assertFalse(sheet.isShowing());
        ShadowLooper.idleMainLooper();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // Unlike the article's own WeChat icon, the sheet's WeChat entry shares the news-portal
        // touch URL rather than the 3g one.
        assertEquals("http://news-portal.example/touch/102.html", wechat.get("url"));
    }

    @Test
    public void sheetCopiesTheLinkTextsItAndOpensTheWeiboScreen() {
        DangeContentActivity article = DangeContentActivityTest.open("102", THUM);
        // Each entry is reached through a newly opened sheet, and openSheet returns the newest
        // popup, so each lookup targets the sheet just shown.
        View sheet = openSheet(article);
        sheet.findViewById(R.id.ll_share_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) article.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://3g.newsapp.example/touch/102.html", clipboard.getText().toString());
        assertEquals("已复制到剪切板", ShadowToast.getTextOfLatestToast());

        openSheet(article).findViewById(R.id.ll_share_duanxin).performClick();
        Intent sms = shadowOf(article).getNextStartedActivity();
        assertEquals("smsto:", sms.getDataString());
        // The SMS body is the title followed directly by the URL, with no separator.
        assertEquals("济南地铁新线开通运营http://3g.newsapp.example/touch/102.html", sms.getStringExtra("sms_body"));

        openSheet(article).findViewById(R.id.ll_share_sina_weibo).performClick();
        Intent weibo = shadowOf(article).getNextStartedActivity();
        // Weibo does not share at once; it opens SinaShareActivity with title, image_url and url
        // extras, which the next test builds by hand.
        assertEquals(SinaShareActivity.class.getName(), weibo.getComponent().getClassName());
        assertEquals("济南地铁新线开通运营", weibo.getStringExtra("title"));
        assertEquals(THUM, weibo.getStringExtra("image_url"));
        assertEquals("http://3g.newsapp.example/touch/102.html", weibo.getStringExtra("url"));
    }

    @Test
    public void weiboScreenSharesTheEditedTextWithTheLink() {
        // Same extras as the sheet's Weibo entry sends, so the Weibo screen can be tested on its
        // own.
        Intent intent = new Intent().putExtra("title", "济南地铁新线开通运营").putExtra("image_url", THUM)
                .putExtra("url", "http://3g.newsapp.example/touch/102.html");
        SinaShareActivity weibo = Robolectric.buildActivity(SinaShareActivity.class, intent).setup().get();
        EditText text = (EditText) weibo.findViewById(R.id.edit_content_share_sina);
        assertEquals("济南地铁新线开通运营", text.getText().toString());
        text.append("，值得一看");
        weibo.findViewById(R.id.btn_sina_share_ok).performClick();
        Map<String, Object> shared = sharedOn(SinaWeibo.NAME);
        ShadowLooper.idleMainLooper();
        // The shared text is the edited box, two spaces, the URL, three spaces and a fixed
        // attribution; because text was appended to the box, this proves the edited box is used
        // rather than the title extra.
        assertEquals("济南地铁新线开通运营，值得一看  http://3g.newsapp.example/touch/102.html   (分享自@示例资讯)", shared.get("text"));
        assertEquals(THUM, shared.get("imageUrl"));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(weibo.isFinishing());
    }

    @Test
    public void weiboScreenCancelCloses() {
        // An empty intent is enough here, since cancel finishes the screen without sharing.
        SinaShareActivity weibo = Robolectric.buildActivity(SinaShareActivity.class, new Intent()).setup().get();
        weibo.findViewById(R.id.btn_sina_share_finish).performClick();
        assertTrue(weibo.isFinishing());
    }

    /**
     * After the share-row click, the application's latest popup window is this sheet, so its
     * content view is returned.
     */
    private static View openSheet(DangeContentActivity article) {
        article.findViewById(R.id.ll_fenxiang_danGeActivity).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * The fields the platform stand-in was handed by the share just made: wraps the app's listener
     * before the stand-in reports back on the main looper.
     */
    private static Map<String, Object> sharedOn(String name) {
        Platform platform = ShareSDK.getPlatform(name);
        Map<String, Object> shared = new HashMap<>();
        try {
            // Platform has a setter for the listener but no getter, so the private field is read
            // by reflection; a renamed field fails the test here as AssertionError.
            Field field = Platform.class.getDeclaredField("listener");
            field.setAccessible(true);
            final PlatformActionListener app = (PlatformActionListener) field.get(platform);
            platform.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onComplete(Platform p, int action, HashMap<String, Object> res) {
                    // Copies the fields before delegating, so the map is filled even if the app's
                    // listener throws.
                    shared.putAll(res);
                    app.onComplete(p, action, res);
                }

                @Override
                public void onError(Platform p, int action, Throwable t) {
                    // Errors and cancels pass straight through and leave the map empty.
                    app.onError(p, action, t);
                }

                @Override
                public void onCancel(Platform p, int action) {
                    app.onCancel(p, action);
                }
            });
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Returned empty; it fills only when the main looper runs onComplete, which is why callers
        // idle the looper before reading it.
        return shared;
    }
}

/*
 * Tests the settings screen: the version check against the portal server, cache clearing, the
 * no-image switch, and the link to the live records list. version reads the shown version label,
 * and placeholder tells whether an ImageView holds the default news drawable. The no-image test
 * hosts a NewsListFragment in a bare FragmentActivity, so a change made in settings can be seen in
 * a list and carousel that are already open.
 */
package telririo.com.sdnewsandroid;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import telririo.com.PortalTestBase;
import telririo.com.app.AppApplication;
import telririo.com.entity.ChannelEntity;
import telririo.com.fragment.NewsListFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingAvtivityTest extends PortalTestBase {

    private static String version(SettingAvtivity settings) {
        return ((TextView) settings.findViewById(R.id.tv_version_setting)).getText().toString();
    }

    @Test
    public void checkingFindsTheNewerVersionAndOpensItsLink() {
        // A stored v1.6 is older than what the server offers, so the check opens the download link
        // in a browser and stores v1.7.
        AppApplication.getMyApplication().getEditor().putString("version", "v1.6").commit();
        SettingAvtivity settings = Robolectric.buildActivity(SettingAvtivity.class).setup().get();
        assertEquals("v1.6", version(settings));
        settings.findViewById(R.id.rl_check_setting).performClick();
        // peekNextStartedActivity leaves the intent in place for the getNextStartedActivity call
        // below.
        waitFor("the browser", () -> shadowOf(settings).peekNextStartedActivity() != null);
        Intent browser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://download.news.example/app.apk", browser.getDataString());
        assertEquals("v1.7", AppApplication.getMyApplication().getPreferences().getString("version", ""));
    }

    @Test
    public void checkingSaysLatestOrNetworkError() {
        // Without the stored v1.6, the check finds nothing newer and also writes the toast's text
        // into the version label.
        SettingAvtivity settings = Robolectric.buildActivity(SettingAvtivity.class).setup().get();
        settings.findViewById(R.id.rl_check_setting).performClick();
        waitFor("the answer", () -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已是最新版本", version(settings));
        assertEquals(null, shadowOf(settings).getNextStartedActivity());

        portal.stop();
        settings.findViewById(R.id.rl_check_setting).performClick();
        waitFor("the error", () -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void clearingTheCacheEmptiesTheImageFolder() throws Exception {
        File cache = AppApplication.getMyApplication().getCacheDir();
        // 2048 zero bytes in the cache directory make the size label read 2.0 KB (2048 / 1024).
        // Clearing deletes the file and the label shows 0 B.
        Files.write(new File(cache, "picture").toPath(), new byte[2048]);

        SettingAvtivity settings = Robolectric.buildActivity(SettingAvtivity.class).setup().get();
        TextView size = (TextView) settings.findViewById(R.id.tv_catch_size_setting);
        assertEquals("2.0 KB", size.getText().toString());
        settings.findViewById(R.id.rl_clear_setting).performClick();
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("0 B", size.getText().toString());
        assertFalse(new File(cache, "picture").exists());
    }

    @Test
    public void noImageModeTurnsTheOpenListsPicturesIntoPlaceholders() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewsListFragment fragment = new NewsListFragment();
        Bundle args = new Bundle();
        args.putSerializable("type", new ChannelEntity(1, "头条", 1, 1));
        fragment.setArguments(args);
        // commitNow attaches the fragment synchronously, so its views can be searched right away.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Before the switch, both the first row's thumbnail and the carousel's first page must
        // show a loaded picture rather than the default drawable. Otherwise the later placeholder
        // check would pass without the switch doing anything.
        waitFor("the first thumbnail and the carousel's picture", () -> host.findViewById(R.id.iv_thum1_one_item) != null
                && !placeholder((ImageView) host.findViewById(R.id.iv_thum1_one_item))
                && !placeholder((ImageView) ((android.view.ViewGroup) host.findViewById(R.id.vp_lunbo_main)).getChildAt(0)));

        SettingAvtivity settings = Robolectric.buildActivity(SettingAvtivity.class).setup().get();
        // Tapping the row checks the toggle and stores noImg. Going back then finishes settings,
        // after which the open list and carousel swap their pictures for placeholders.
        settings.findViewById(R.id.rl_noImg_setting).performClick();
        assertTrue(((ToggleButton) settings.findViewById(R.id.tbtn_no_image_setting)).isChecked());
        assertTrue(AppApplication.getMyApplication().getPreferences().getBoolean("noImg", false));
        settings.findViewById(R.id.iv_back_settingActivity).performClick();
        assertTrue(settings.isFinishing());

        waitFor("placeholders in the list and the carousel", () ->
                placeholder((ImageView) host.findViewById(R.id.iv_thum1_one_item))
                        && placeholder((ImageView) ((android.view.ViewGroup) host.findViewById(R.id.vp_lunbo_main)).getChildAt(0)));
    }

    @Test
    public void toggleAndRowFollowTheStoredPreference() {
        // Starting from a stored true, the toggle shows as checked. Tapping the toggle and then
        // tapping the row each flip both the button and the preference.
        AppApplication.getMyApplication().getEditor().putBoolean("noImg", true).commit();
        SettingAvtivity settings = Robolectric.buildActivity(SettingAvtivity.class).setup().get();
        ToggleButton toggle = (ToggleButton) settings.findViewById(R.id.tbtn_no_image_setting);
        assertTrue(toggle.isChecked());
        toggle.performClick();
        assertFalse(AppApplication.getMyApplication().getPreferences().getBoolean("noImg", true));
        settings.findViewById(R.id.rl_noImg_setting).performClick();
        assertTrue(toggle.isChecked());
        assertTrue(AppApplication.getMyApplication().getPreferences().getBoolean("noImg", false));
    }

    @Test
    public void huikanOpensTheLiveRecordsList() {
        SettingAvtivity settings = Robolectric.buildActivity(SettingAvtivity.class).setup().get();
        settings.findViewById(R.id.rl_huikan_setting).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(BackSeeActivity.class.getName(), next.getComponent().getClassName());

        // The records screen must show the text 回看 and must not show 搜索：, and its back control
        // finishes it.
        BackSeeActivity backSee = Robolectric.buildActivity(BackSeeActivity.class, next).setup().get();
        waitFor("the live records", () -> texts(backSee).contains("发布会实录：一季度经济运行"));
        List<String> shown = texts(backSee);
        assertTrue(shown.toString(), shown.contains("回看") && !shown.contains("搜索："));
        backSee.findViewById(R.id.tv_back_backSee).performClick();
        assertTrue(backSee.isFinishing());
    }

    /**
     * getCreatedFromResId is Robolectric's record of the resource a drawable was made from. A null
     * drawable never counts as a placeholder.
     */
    private static boolean placeholder(ImageView view) {
        return view.getDrawable() != null
                && shadowOf(view.getDrawable()).getCreatedFromResId() == R.drawable.news_image_default;
    }
}

package telririo.com.sdnewsandroid;

import android.content.Intent;
import android.widget.TextView;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import telririo.com.PortalTestBase;
import telririo.com.app.AppApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class SettingAvtivityTest extends PortalTestBase {

    private static String version(SettingAvtivity settings) {
        return ((TextView) settings.findViewById(R.id.tv_version_setting)).getText().toString();
    }

    @Test
    public void checkingFindsTheNewerVersionAndOpensItsLink() {
        AppApplication.getMyApplication().getEditor().putString("version", "v1.6").commit();
        SettingAvtivity settings = Robolectric.buildActivity(SettingAvtivity.class).setup().get();
        assertEquals("v1.6", version(settings));
        settings.findViewById(R.id.rl_check_setting).performClick();
        waitFor("the browser", () -> shadowOf(settings).peekNextStartedActivity() != null);
        Intent browser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://download.news.example/app.apk", browser.getDataString());
        assertEquals("v1.7", AppApplication.getMyApplication().getPreferences().getString("version", ""));
    }

    @Test
    public void checkingSaysLatestOrNetworkError() {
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
        Files.write(new File(cache, "picture").toPath(), new byte[2048]);

        SettingAvtivity settings = Robolectric.buildActivity(SettingAvtivity.class).setup().get();
        TextView size = (TextView) settings.findViewById(R.id.tv_catch_size_setting);
        assertEquals("2.0 KB", size.getText().toString());
        settings.findViewById(R.id.rl_clear_setting).performClick();
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("0 B", size.getText().toString());
        assertFalse(new File(cache, "picture").exists());
    }
}

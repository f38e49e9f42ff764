/*
 * Checks the second web screen: it loads the link extra, its refresh control calls reload exactly
 * once, and its finish control both finishes the screen and starts MainActivity.
 */
package telririo.com.sdnewsandroid;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;

import telririo.com.PortalTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebViewActivity2Test extends PortalTestBase {

    @Test
    public void articleAdvertPageShowsItsLinkAndClosesToMainActivity() {
        String link = "http://www.news.example/ad102.html";
        WebViewActivity2 page = Robolectric.buildActivity(WebViewActivity2.class, new Intent().putExtra("link", link)).setup().get();
        WebView web = (WebView) page.findViewById(R.id.wv_webView_activity);
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
        page.findViewById(R.id.ll_refresh_webActivity).performClick();
        // The shadow counts every reload call, so a count of 1 shows the refresh click reloaded
        // once and nothing else did.
        assertEquals(1, shadowOf(web).getReloadInvocations());
        page.findViewById(R.id.ll_finish_webActivity).performClick();
        assertTrue(page.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}

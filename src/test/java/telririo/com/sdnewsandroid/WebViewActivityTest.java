/*
 * Exercises the in-app browser's toolbar: back, forward, refresh, close and share. The tests push
 * entries with pushEntryToHistory so that back and forward have history to move through. Back on
 * the first page leaves the screen. Whether MainActivity then starts depends on the extras: with
 * no type extra (plain or with adver) it starts, and with a type extra it does not. Share opens
 * the common sheet, whose copy entry puts the page link on the clipboard and dismisses the sheet.
 */
package telririo.com.sdnewsandroid;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.PopupWindow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import telririo.com.PortalTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebViewActivityTest extends PortalTestBase {

    private static final String LINK = "http://www.news.example/promo107.html";
    private static final String NEXT = "http://www.news.example/promo107/next.html";

    @Test
    public void backForwardReloadThenCloseToMainActivity() {
        WebViewActivity page = open(new Intent().putExtra("link", LINK));
        WebView web = (WebView) page.findViewById(R.id.wv_webView_activity);
        assertEquals(LINK, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory(LINK);
        // Calls the page's WebViewClient as a tapped link would; a true result plus NEXT as the
        // last loaded URL shows the screen loads the link itself.
        assertTrue("links open in the page", shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, NEXT));
        assertEquals(NEXT, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory(NEXT);

        // With two history entries, back moves to LINK and must leave the screen open.
        page.findViewById(R.id.ll_left_webActivity).performClick();
        assertEquals(LINK, web.getUrl());
        assertFalse(page.isFinishing());
        page.findViewById(R.id.ll_right_webActivity).performClick();
        assertEquals(NEXT, web.getUrl());
        page.findViewById(R.id.ll_refresh_webActivity).performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());

        page.findViewById(R.id.ll_finish_webActivity).performClick();
        assertTrue(page.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backOnTheFirstPageLeavesToMainActivityUnlessATypeIsGiven() {
        // On the first page, back leaves the screen, and with the adver extra it still returns to
        // MainActivity.
        WebViewActivity advert = open(new Intent().putExtra("link", LINK).putExtra("adver", "adver"));
        advert.findViewById(R.id.ll_left_webActivity).performClick();
        assertTrue(advert.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(advert).getNextStartedActivity().getComponent().getClassName());

        WebViewActivity spokesman = open(new Intent().putExtra("link", "http://io.portal.example/spokesman/").putExtra("type", "山东发布"));
        spokesman.findViewById(R.id.ll_left_webActivity).performClick();
        assertTrue(spokesman.isFinishing());
        // Given a type extra, back and the close control below both finish without starting any
        // activity.
        assertNull(shadowOf(spokesman).getNextStartedActivity());
        WebViewActivity closed = open(new Intent().putExtra("link", "http://io.portal.example/spokesman/").putExtra("type", "山东发布"));
        closed.findViewById(R.id.ll_finish_webActivity).performClick();
        assertTrue(closed.isFinishing());
        assertNull(shadowOf(closed).getNextStartedActivity());
    }

    @Test
    public void shareOffersTheLink() {
        WebViewActivity page = open(new Intent().putExtra("link", LINK));
        page.findViewById(R.id.ll_disease_webActivity).performClick();
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        sheet.getContentView().findViewById(R.id.ll_share_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(LINK, clipboard.getText().toString());
        // Copying the link also dismisses the sheet.
        assertFalse(sheet.isShowing());
    }

    private static WebViewActivity open(Intent intent) {
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }
}

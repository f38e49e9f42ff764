/*
 * Robolectric tests for the splash screen. It shows an advert image fetched from the portal and,
 * after a delay, starts MainActivity and finishes. Tapping the loaded advert opens WebViewActivity
 * instead. An unreadable or missing portal reply goes straight to MainActivity.
 * ShadowLooper.idleMainLooper moves the paused main looper's clock forward, so delayed tasks run
 * without any real waiting.
 */
package telririo.com.sdnewsandroid;

import android.content.Intent;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import telririo.com.PortalTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdvertActivityTest extends PortalTestBase {

    @Test
    public void advertIsShownThenMainActivity() {
        AdvertActivity splash = Robolectric.buildActivity(AdvertActivity.class).setup().get();
        ImageView advert = (ImageView) splash.findViewById(R.id.iv_advert_AdvertActivity);
        waitFor("the advert image", () -> advert.getDrawable() != null);
        // Once the image is shown, the splash must still be open; only the timer may move on.
        assertTrue(!splash.isFinishing());
        // Six seconds of looper time lets the splash's delayed switch run in this test.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        waitFor("MainActivity", splash::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tapOnTheLoadedAdvertOpensItsLink() {
        AdvertActivity splash = Robolectric.buildActivity(AdvertActivity.class).setup().get();
        ImageView advert = (ImageView) splash.findViewById(R.id.iv_advert_AdvertActivity);
        waitFor("the advert image", () -> advert.getDrawable() != null);
        // Tasks already queued on the main looper run first, so the advert's click handling is in
        // place before the tap.
        ShadowLooper.idleMainLooper();
        advert.performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("link").startsWith("http://"));
        // The "adver" extra tells the web screen it was opened from the advert.
        assertEquals("adver", next.getStringExtra("adver"));
        // Time is advanced past the splash delay again to prove the timer started no second
        // activity after the tap.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertNull("the advert's timer starts nothing once the splash has left", shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void unreadableAdvertReplyGoesStraightToMainActivity() throws Exception {
        // The portal replies with plain text that cannot be parsed as an advert.
        portalAnswers("系统维护中");
        AdvertActivity splash = Robolectric.buildActivity(AdvertActivity.class).setup().get();
        waitFor("MainActivity", splash::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void portalDownGoesStraightToMainActivity() {
        // With the portal stopped, the advert request fails and the splash skips the image.
        portal.stop();
        AdvertActivity splash = Robolectric.buildActivity(AdvertActivity.class).setup().get();
        waitFor("MainActivity", splash::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Robolectric tests that host the publish fragment alone in a bare FragmentActivity and check its
 * sub-channel pager and its spokesman button. Each test calls show() first, which builds the host,
 * hands the fragment a channel under the "type" argument and commits it at once, so the pager and
 * radio buttons exist before any lookup. page() reads the texts of whichever sub-channel fragment
 * the pager currently shows. The base class's waitFor is given a label and a condition on those
 * texts, because the portal's reply fills the page after the fragment is shown.
 */
package telririo.com.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;
import java.util.List;

import telririo.com.PortalTestBase;
import telririo.com.entity.ChannelEntity;
import telririo.com.sdnewsandroid.R;
import telririo.com.sdnewsandroid.WebViewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SdPublishFragmentTest extends PortalTestBase {

    private FragmentActivity host;

    @Test
    public void radioButtonsTurnToEachSubChannel() {
        show();
        ViewPager pager = (ViewPager) host.findViewById(R.id.vp_container_sdPublish);
        // The first sub-channel is the one shown on open, and only its live-record text is
        // expected there.
        waitFor("直播实录", () -> page(pager).contains("发布会实录：一季度经济运行"));
        // The search label marks the sub-channel at index 1, so it must be absent here and present
        // after the 15 button.
        assertFalse(page(pager).contains("搜索："));

        // Tapping this button moves the pager to item 1, checked below, and not just the button's
        // checked state.
        host.findViewById(R.id.rBtn_select_15_sdPublish).performClick();
        waitFor("新闻解读", () -> page(pager).contains("新闻解读：减税降费政策"));
        assertEquals(1, pager.getCurrentItem());
        assertTrue(page(pager).contains("搜索："));

        host.findViewById(R.id.rBtn_select_14_sdPublish).performClick();
        waitFor("政策文件", () -> page(pager).contains("关于支持实体经济发展的意见"));
        assertFalse(page(pager).contains("搜索："));
    }

    @Test
    public void spokesmanButtonOpensItsPage() {
        show();
        host.findViewById(R.id.rBtn_select_12_sdPublish).performClick();
        // Robolectric records the intent instead of starting the activity, so the extras can be
        // read straight back.
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://io.portal.example/spokesman/", next.getStringExtra("link"));
        // The "type" extra echoes the channel name given to the fragment in show().
        assertEquals("山东发布", next.getStringExtra("type"));
    }

    private void show() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SdPublishFragment fragment = new SdPublishFragment();
        Bundle args = new Bundle();
        args.putSerializable("type", new ChannelEntity(20, "山东发布", 3, 1));
        fragment.setArguments(args);
        // commitNow runs the transaction synchronously, so the fragment's views are attached when
        // the test calls findViewById.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    /** The texts of the sub-channel page the pager shows. */
    private static List<String> page(ViewPager pager) {
        // The current item's fragment has no view until the pager has created it, so a null view
        // gives an empty list and the waitFor condition simply stays false.
        View view = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        return view == null ? Collections.<String>emptyList() : texts(view);
    }
}

/*
 * Tests NewsListFragment on its own. show hosts a new fragment for one channel in a bare
 * FragmentActivity, passing a ChannelEntity under "type", and keeps its pull-to-refresh list in
 * ptrl for rows and tap. The tests cover the first page with its carousel and cache entry, the
 * cached copy used while the portal is stopped, the loading animation after the fragment is
 * removed, paging up and down, an empty last page, and the screen each tip opens. show must run
 * before rows or tap, and each call replaces host and ptrl.
 */
package telririo.com.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import telririo.com.PortalTestBase;
import telririo.com.app.AppApplication;
import telririo.com.entity.ChannelEntity;
import telririo.com.sdnewsandroid.DangeContentActivity;
import telririo.com.sdnewsandroid.MidSearchActivity;
import telririo.com.sdnewsandroid.OnLineActivity;
import telririo.com.sdnewsandroid.PicPagerActivity;
import telririo.com.sdnewsandroid.R;
import telririo.com.sdnewsandroid.WebViewActivity;
import telririo.com.sdnewsandroid.ZhuanTiActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewsListFragmentTest extends PortalTestBase {

    private FragmentActivity host;
    private PullToRefreshListView ptrl;

    @Test
    public void channelListShowsCarouselAndRowsAndOpensAnArticle() throws Exception {
        // Channel 1, 头条, serves ten rows on its first page.
        show(1, "头条");
        waitFor("the channel's rows", () -> rows().size() == 10);
        List<String> shown = texts(host);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("山东", "泰山迎来旅游旺季", "1", "2", "省政府召开常务会议部署春耕生产")));
        // The whole response is cached under cid followed by name, here 1头条, so its msg can be
        // read back.
        assertEquals("成功", AppApplication.getaCache().getAsJSONObject("1头条").getString("msg"));

        // The article starts DangeContentActivity with cid, tip and id as strings, and its id is
        // cached under itself.
        tap("省政府召开常务会议部署春耕生产");
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(DangeContentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("cid"));
        assertEquals("1", next.getStringExtra("tip"));
        assertEquals("101", next.getStringExtra("id"));
        assertEquals("101", AppApplication.getaCache().getAsString("101"));
        ptrl.getRefreshableView().performItemClick(null, 1, 0);
        // The earlier start was already taken off the queue, so null means the click at position 1
        // started nothing.
        assertNull(shadowOf(host).getNextStartedActivity());

        host.findViewById(R.id.ll_serach_main_head).performClick();
        next = shadowOf(host).getNextStartedActivity();
        assertEquals(MidSearchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("cid"));
        // The search screen gets the channel id and the response's key, 山东, which also appeared
        // among the shown texts.
        assertEquals("山东", next.getStringExtra("key"));
    }

    @Test
    public void cachedListStaysShownWhenThePortalIsDown() throws Exception {
        // The cached body has the shape of a live answer: status, msg, and data with key,
        // spinnerList and NewsList.
        JSONObject cached = new JSONObject("{\"status\":1,\"msg\":\"成功\",\"data\":{\"key\":\"旧词\",\"spinnerList\":[],"
                + "\"NewsList\":[{\"id\":7,\"cid\":4,\"tip\":1,\"sign\":1,\"title\":\"缓存里的新闻\",\"date\":\"2017-05-01 08:00:00\"}]}}");
        // 4社会 is the key that show(4, "社会") looks up, and the entry is kept for 3600 s.
        AppApplication.getaCache().put("4社会", cached, 3600);
        portal.stop();
        // Registered before show, so the counter catches the request that fails against the
        // stopped portal.
        int[] failed = finished("");
        show(4, "社会");
        waitFor("the failed request", () -> failed[0] > 0);
        List<String> shown = texts(host);
        // After the failure, both the cached row and the cached key must still be shown.
        assertTrue(shown.toString(), shown.contains("缓存里的新闻") && shown.contains("旧词"));
    }

    @Test
    public void loadingAnimationStopsWithTheViewWhenNothingArrives() throws Exception {
        // With no answer, the loading image keeps animating until the fragment goes.
        portal.stop();
        show(4, "社会");
        ImageView wait = (ImageView) host.findViewById(R.id.iv_load_wait);
        // commitNow removes the fragment at once; the 50 ms and 300 ms waits give any pending
        // frame change time to run, and the drawable must stay the same object.
        host.getSupportFragmentManager().beginTransaction().remove(host.getSupportFragmentManager().getFragments().get(0)).commitNow();
        Thread.sleep(50);
        ShadowLooper.idleMainLooper();
        Drawable frame = wait.getDrawable();
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertSame(frame, wait.getDrawable());
    }

    @Test
    public void pullUpAppendsTheNextPageAndPullDownStartsOver() throws Exception {
        show(1, "头条");
        waitFor("page 1", () -> rows().size() == 10);
        pull(ptrl, false);
        // Page 2 adds exactly one row, 威海发展海洋经济, at index 10.
        waitFor("page 2 appended", () -> rows().size() == 11);
        assertEquals("威海发展海洋经济", rows().get(10));
        pull(ptrl, false);
        // A third pull finds no page and shows the toast, and the eleven rows stay.
        waitFor("no page 3", () -> "后台无数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(11, rows().size());
        pull(ptrl, true);
        // Pulling down reloads page 1 and replaces the list rather than adding to it.
        waitFor("page 1 again", () -> rows().size() == 10);
        assertEquals("省政府召开常务会议部署春耕生产", rows().get(0));
    }

    @Test
    public void anEmptyLastPageEndsThePull() throws Exception {
        show(1, "头条");
        waitFor("page 1", () -> rows().size() == 10);
        // The portal is replaced only after page 1 has loaded, so the empty NewsList reaches only
        // the load-more request.
        portalAnswers("{\"status\":1,\"msg\":\"成功\",\"data\":{\"NewsList\":[]}}");
        // drag works through touch events, so the library's own refresh state is exercised as well
        // as the listener.
        drag(ptrl, false);
        waitFor("the end of the pull", () -> !ptrl.isRefreshing());
    }

    @Test
    public void carouselTurnsAndEachTipOpensItsScreen() throws Exception {
        show(1, "头条");
        waitFor("rows", () -> rows().size() == 10);
        ViewPager carousel = (ViewPager) host.findViewById(R.id.vp_lunbo_main);
        // Moving to slide 1 changes the caption; clicking the pager child at index 1 then opens
        // PicPagerActivity for 105.
        carousel.setCurrentItem(1);
        waitFor("the second slide's caption", () -> texts(host).contains("大明湖荷花盛开"));
        carousel.getChildAt(1).performClick();
        assertOpened(PicPagerActivity.class, "105");

        // Rows open different screens: 106 goes to OnLineActivity and 107 to WebViewActivity with
        // its link.
        tap("省政府新闻发布会直播");
        assertOpened(OnLineActivity.class, "106");
        tap("好客山东文旅推介");
        Intent web = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.news.example/promo107.html", web.getStringExtra("link"));
        // The web row leaves no cache entry under 107, unlike the article opened in the first
        // test.
        assertNull(AppApplication.getaCache().getAsString("107"));

        // show builds a new host, so host and ptrl now belong to the 专题 channel, whose one row
        // opens ZhuanTiActivity.
        show(3, "专题");
        waitFor("the topic row", () -> rows().size() == 1);
        tap("新旧动能转换专题");
        assertOpened(ZhuanTiActivity.class, "301");
    }

    private void assertOpened(Class<?> screen, String id) {
        // Takes the next started intent off the queue, so each check consumes exactly one start.
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getStringExtra("id"));
    }

    private void show(int cid, String name) {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewsListFragment fragment = new NewsListFragment();
        Bundle args = new Bundle();
        // The channel is passed as a Serializable under "type", with orderId and selected both 1.
        args.putSerializable("type", new ChannelEntity(cid, name, 1, 1));
        fragment.setArguments(args);
        // commitNow attaches the fragment at once, so its view and list can be looked up on the
        // next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ptrl = (PullToRefreshListView) host.findViewById(R.id.ptrl_newslist_main);
    }

    private List<String> rows() {
        return rows(ptrl.getRefreshableView());
    }

    private void tap(String title) {
        tap(ptrl.getRefreshableView(), title);
    }
}

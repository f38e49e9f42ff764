/*
 * Tests the city news page inside MainActivity. Each test starts MainActivity against the
 * in-process portal, finds the city's AreaFragment by channel name among the fragments that have a
 * view, and reads its list rows. startWithCity stores 头条 and the given city as shown channels
 * before the start, then waits for the portal's tabs and the city's rows. area returns null, and
 * rows an empty list, until that page's view exists. The tests cover the city popup, group
 * filtering, paging at the end, opening an item, receiver registration per page, and storing news
 * beside carousel rows.
 */
package telririo.com.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import telririo.com.PortalTestBase;
import telririo.com.app.AppApplication;
import telririo.com.entity.ChannelEntity;
import telririo.com.entity.SpinnerListEntity;
import telririo.com.sdnewsandroid.DangeContentActivity;
import telririo.com.sdnewsandroid.MainActivity;
import telririo.com.sdnewsandroid.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AreaFragmentTest extends PortalTestBase {

    /**
     * Set by each test's start; area and the row helpers read fragments from it.
     */
    private MainActivity main;

    @Test
    public void cityNewsThenAnotherCityFromThePopupWithItsGroups() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("济南's news", () -> rows("济南").contains("济南新增公交线路"));
        ((ViewPager) main.findViewById(R.id.vp_fragemnt_main)).setCurrentItem(1);
        assertTrue(texts(area("济南").getView()).contains("济南泉水持续喷涌"));

        // Tapping the location header opens the city popup; ll_area_popup_8 is the choice that the
        // stored name then shows to be 济宁.
        area("济南").getView().findViewById(R.id.ll_start_location_head).performClick();
        PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertTrue(texts(popup.getContentView()).containsAll(Arrays.asList("当前：", "济南", "济宁", "菏泽")));
        popup.getContentView().findViewById(R.id.ll_area_popup_8).performClick();
        assertFalse(popup.isShowing());
        // The choice is written to the channel row with id 0, which holds the city channel
        // whatever its name.
        assertEquals("济宁", storedCityName());

        // The page is now named 济宁, so its rows and its tab are looked up under the new name.
        waitFor("济宁's news", () -> rows("济宁").equals(Arrays.asList("济宁城区道路改造完工", "曲阜孔子文化节筹备")));
        assertTrue(texts(main.findViewById(R.id.psts_channel_main)).contains("济宁"));
        RecyclerView groups = (RecyclerView) area("济宁").getView().findViewById(R.id.RecyclerView);
        // The groups are RecyclerView children and appear only once bound, hence the wait for
        // three.
        waitFor("the groups", () -> groups.getChildCount() == 3);
        assertEquals(Arrays.asList("市区", "曲阜", "邹城"), texts(groups));
        // Tapping the second group, 曲阜, narrows the list to its one item.
        groups.getChildAt(1).performClick();
        waitFor("曲阜's news", () -> rows("济宁").equals(Arrays.asList("曲阜孔子文化节筹备")));
    }

    @Test
    public void aChosenGroupIsKeptForRefreshAndMoreAndAnEmptyGroupEmptiesTheList() throws Exception {
        startWithCity("济宁");
        RecyclerView groups = (RecyclerView) area("济宁").getView().findViewById(R.id.RecyclerView);
        waitFor("the groups", () -> groups.getChildCount() == 3);
        groups.getChildAt(1).performClick();
        waitFor("曲阜's news", () -> rows("济宁").equals(Arrays.asList("曲阜孔子文化节筹备")));
        // A pull up after the filtered page asks for a second page; the portal has none, which the
        // toast shows.
        pull(false);
        waitFor("no second page", () -> "后台无数据".equals(ShadowToast.getTextOfLatestToast()));
        // The counter is registered after the pull up has finished, so it counts only requests
        // from the refresh that follows.
        int[] refreshed = finished("");
        pull(true);
        // Once one request has finished, the list still shows only 曲阜's item, so the refresh kept
        // the chosen group.
        waitFor("the refresh", () -> refreshed[0] == 1);
        assertEquals(Arrays.asList("曲阜孔子文化节筹备"), rows("济宁"));
        groups.getChildAt(2).performClick();
        // 邹城 has no items, and choosing it empties the list rather than leaving the old rows.
        waitFor("邹城 has none", () -> rows("济宁").isEmpty());
    }

    @Test
    public void anItemOpensByItsTipAndIsMarkedRead() {
        startWithCity("济南");
        ListView list = list("济南");
        // The adapter position is the title's index among the news rows plus the list's header
        // count.
        int position = rows("济南").indexOf("济南新增公交线路") + list.getHeaderViewsCount();
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DangeContentActivity.class.getName(), next.getComponent().getClassName());
        // The started screen gets cid 0, the city channel's stored id, and the item id 9002; this
        // item passes no thum1 extra.
        assertEquals("0", next.getStringExtra("cid"));
        assertEquals("9002", next.getStringExtra("id"));
        assertNull(next.getStringExtra("thum1"));
        // Opening stores the id under itself in the app cache, which is how the item is marked
        // read.
        assertEquals("9002", AppApplication.getaCache().getAsString("9002"));
        list.performItemClick(null, 1, list.getItemIdAtPosition(1));
        // getNextStartedActivity already took the earlier start off the queue, so null here means
        // the click at position 1 started nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void anEmptyLastPageEndsThePull() throws Exception {
        startWithCity("济南");
        PullToRefreshListView ptrl = (PullToRefreshListView) area("济南").getView().findViewById(R.id.ptrl_newsList_areaFragment);
        // From here every request gets status 1 with an empty NewsList, so the drag's load-more
        // call receives a page with no rows.
        portalAnswers("{\"status\":1,\"msg\":\"成功\",\"data\":{\"NewsList\":[]}}");
        drag(ptrl, false);
        // Passes only if the list leaves its refreshing state although no rows came back;
        // otherwise waitFor fails after 15 s.
        waitFor("the end of the pull", () -> !ptrl.isRefreshing());
    }

    @Test
    public void pagesWhoseViewsAreRebuiltListenOnceEachForTheImageSetting() {
        startWithCity("济南");
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_fragemnt_main);
        // Jumping to the last page and back without smooth scrolling makes the pager drop and
        // rebuild page views; with the pager's default offscreen limit of 1, page 0 and its
        // neighbour keep views, hence the count of 2.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        pager.setCurrentItem(0, false);
        long shown = main.getSupportFragmentManager().getFragments().stream().filter(f -> f != null && f.getView() != null).count();
        assertEquals(2, shown);
        // The receivers for sdChina.news.noImage must equal the pages with views, so a rebuilt
        // view that registered again while its old registration stayed would raise the count.
        assertEquals(shown, shadowOf(main.getApplication()).getRegisteredReceivers().stream()
                .filter(r -> r.intentFilter.hasAction("sdChina.news.noImage")).count());
    }

    @Test
    public void cityNewsAreStoredThoughACarouselRowHasTheSameId() {
        // A carousel row with id 9002 is stored first; the city's news item with the same id must
        // still be saved in its own table.
        telririo.com.utils.DBUtil.insertOrReplace(new SpinnerListEntity("济南新增公交线路", 9002L, 2, 1, null, null, null, 0, 0));
        startWithCity("济南");
        assertNotNull(AppApplication.getMyApplication().getDaoSession().getContentEntityDao().load(9002L));
    }

    /** MainActivity with the city channel stored as the given city, after the order is sent back. */
    private void startWithCity(String city) {
        // insertOrReplace overwrites any rows with ids 1 and 0; the city takes orderId 2, so it is
        // the second tab.
        AppApplication.getMyApplication().getDaoSession().getChannelEntityDao()
                .insertOrReplaceInTx(new ChannelEntity(1, "头条", 1, 1), new ChannelEntity(0, city, 2, 1));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 时政 is not stored here, so its tab shows that the channel list has come from the portal.
        waitFor("the tabs from the portal and the city's news", () ->
                texts(main.findViewById(R.id.psts_channel_main)).contains("时政") && !rows(city).isEmpty());
        ((ViewPager) main.findViewById(R.id.vp_fragemnt_main)).setCurrentItem(1);
    }

    private String storedCityName() {
        Cursor c = AppApplication.getMyApplication().getDaoSession().getDatabase()
                .rawQuery("SELECT NAME FROM CHANNEL_ENTITY WHERE ID=0", null);
        try {
            // The result of moveToFirst is not checked, so a missing row fails at getString.
            c.moveToFirst();
            return c.getString(0);
        } finally {
            c.close();
        }
    }

    private AreaFragment area(String city) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Only fragments with a view count, so a page the pager has torn down is not returned;
            // the first match by channel name wins.
            if (f instanceof AreaFragment && f.getView() != null && ((AreaFragment) f).channelEntity.getName().equals(city)) {
                return (AreaFragment) f;
            }
        }
        return null;
    }

    private ListView list(String city) {
        return ((PullToRefreshListView) area(city).getView().findViewById(R.id.ptrl_newsList_areaFragment)).getRefreshableView();
    }

    private List<String> rows(String city) {
        if (area(city) == null) {
            return Collections.emptyList();
        }
        return rows(list(city));
    }

    /** Pulls 济宁's list, as PortalTestBase.pull does. */
    private void pull(boolean down) throws Exception {
        // Only 济宁's page is pulled here, because the group tests use that city.
        pull((PullToRefreshListView) area("济宁").getView().findViewById(R.id.ptrl_newsList_areaFragment), down);
    }
}

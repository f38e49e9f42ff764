/*
 * Robolectric tests of MainActivity against the test portal. They cover loading and storing the
 * channel list, sending a stored order back, renaming the city tab from a location fix, the
 * newer-version check, and the side menu and back key. Channel state is read from two places: the
 * tab strip's texts and the ChannelEntity rows, which rows() formats as name:selected.
 * watchRequests hooks the Volley request queue and records service names, so a test can show that
 * a request was or was not sent. startFirstTime, tabs and rows are static so that other test
 * classes can reuse them.
 */
package telririo.com.sdnewsandroid;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.RequestQueue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import portal.PortalServer;
import telririo.com.PortalTestBase;
import telririo.com.app.AppApplication;
import telririo.com.entity.ChannelEntity;
import telririo.com.entity.ChannelEntityDao;
import telririo.com.fragment.AreaFragment;
import telririo.com.fragment.NewsListFragment;
import telririo.com.fragment.SdPublishFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends PortalTestBase {

    /**
     * Service names, each the last path segment of a request URL, in the order their events
     * arrived. They are filled only after watchRequests has been called.
     */
    private final List<String> queued = new ArrayList<>();
    private final List<String> answered = new ArrayList<>();

    /** First start (no stored channels): waits for the portal's tabs. */
    static MainActivity startFirstTime() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Before the portal answers, the screen shows a single headline tab (see the portal-down
        // test), so more than one tab means the portal's list has been applied.
        waitFor("the portal's tabs", () -> tabs(main).size() > 1);
        return main;
    }

    static List<String> tabs(MainActivity main) {
        return texts(main.findViewById(R.id.psts_channel_main));
    }

    static List<String> rows() {
        List<String> out = new ArrayList<>();
        for (ChannelEntity c : AppApplication.getMyApplication().getDaoSession().getChannelEntityDao().queryBuilder().list()) {
            // Each row becomes name:selected, for example 头条:1 or 体育:2.
            out.add(c.getName() + ":" + c.getSelected());
        }
        return out;
    }

    /** Records the services the app queues and those whose answer was delivered. */
    private void watchRequests() {
        AppApplication.getMyApplication().getRequestQueue().addRequestEventListener((request, event) -> {
            // The greedy pattern strips everything up to the last slash, leaving for example
            // GetVersion.ashx.
            String service = request.getUrl().replaceAll(".*/", "");
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                queued.add(service);
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                answered.add(service);
            }
        });
    }

    @Test
    public void firstStartStoresThePortalChannelsAndShowsTheirTabs() {
        MainActivity main = startFirstTime();
        // Only six tabs are shown, while all eleven portal channels are stored; 体育 and 财经 are
        // stored with selected 2 and get no tab.
        assertEquals(Arrays.asList("头条", "济南", "山东发布", "时政", "专题", "社会"), tabs(main));
        assertEquals(Arrays.asList("头条:1", "济南:1", "山东发布:1", "时政:1", "专题:1", "社会:1", "新闻发言人:1",
                "直播实录:1", "政策文件:1", "体育:2", "财经:2"), rows());
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.vp_fragemnt_main)).getAdapter();
        assertTrue(pages.getItem(1) instanceof AreaFragment);
        assertTrue(pages.getItem(2) instanceof SdPublishFragment);
        // From the fourth tab on, the page is a NewsListFragment.
        assertTrue(pages.getItem(3) instanceof NewsListFragment);
    }

    @Test
    public void nextStartSendsTheStoredOrderBackAndShowsTheAnswer() {
        ChannelEntityDao dao = AppApplication.getMyApplication().getDaoSession().getChannelEntityDao();
        // The last constructor argument reaches the portal as each channel's state, as the
        // portalOrder assertion shows: 济南 goes back with 2.
        dao.insertInTx(new ChannelEntity(2, "时政", 1, 1), new ChannelEntity(1, "头条", 2, 1),
                new ChannelEntity(5, "体育", 3, 1), new ChannelEntity(0, "济南", 1, 2));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 社会 is not among the stored rows, so its tab proves the portal's answer has been applied.
        waitFor("the portal's answer", () -> tabs(main).contains("社会"));
        List<String> portalOrder = new ArrayList<>();
        for (PortalServer.Channel c : portal.channels()) {
            portalOrder.add(c.title + ":" + c.state);
        }
        // The first four portal channels come back in the stored order with the stored states,
        // which shows the app sent its stored order at start.
        assertEquals(Arrays.asList("时政:1", "头条:1", "体育:1", "济南:2"), portalOrder.subList(0, 4));
        // The tabs keep that order. 济南, stored with 2, gets no tab, and 山东发布, 专题 and 社会 follow
        // from the portal.
        assertEquals(Arrays.asList("时政", "头条", "体育", "山东发布", "专题", "社会"), tabs(main));
        assertEquals(11, rows().size());
    }

    @Test
    public void portalDownKeepsTheHeadlineTabAndStoresNothing() {
        // With the portal stopped the channel request fails, so the screen keeps its one headline
        // tab and writes no rows.
        portal.stop();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the error toast", () -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList("头条"), tabs(main));
        assertTrue(rows().isEmpty());
    }

    @Test
    public void locatedShandongCityRenamesTheCityTab() throws Exception {
        MainActivity main = startFirstTime();
        // A Shandong city with error code 0 gives its name without 市 to the city tab, the city
        // preference and the second stored row.
        locate(main, "山东省", "青岛市", 0);
        assertEquals(Arrays.asList("头条", "青岛", "山东发布", "时政", "专题", "社会"), tabs(main));
        assertEquals("青岛", AppApplication.getMyApplication().getPreferences().getString("city", ""));
        assertEquals("青岛:1", rows().get(1));
    }

    @Test
    public void locationOutsideShandongFailedOrSameCityChangesNothing() throws Exception {
        MainActivity main = startFirstTime();
        // Three fixes that must each leave 济南 in place: a city outside 山东省, a fix with a nonzero
        // error code, and the city already shown.
        locate(main, "江苏省", "南京市", 0);
        locate(main, "山东省", "青岛市", 12);
        locate(main, "山东省", "济南市", 0);
        assertEquals(Arrays.asList("头条", "济南", "山东发布", "时政", "专题", "社会"), tabs(main));
        assertEquals("济南", AppApplication.getMyApplication().getPreferences().getString("city", ""));
        assertTrue(rows().contains("济南:1"));
    }

    private static void locate(MainActivity main, String province, String city, int errorCode) throws Exception {
        AMapLocation location = new AMapLocation("lbs");
        location.setProvince(province);
        location.setCity(city);
        location.setErrorCode(errorCode);
        ((AMapLocationListener) MainActivity.class.getField("mLocationListener").get(main)).onLocationChanged(location);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void newerVersionAtStartAsksAndADismissSkipsTheCheckForADay() {
        // An older stored version makes the portal's answer count as newer; accepting later stores
        // v1.7.
        AppApplication.getMyApplication().getEditor().putString("version", "v1.6").commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("感知山东新版本更新", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        // Dismissing writes ignor_version to the app cache, and because of it the second start
        // below queues the channel list but not the version check.
        assertEquals("version", AppApplication.getaCache().getAsString("ignor_version"));

        // The listener is added only after the first start, so queued holds the second start's
        // requests alone.
        watchRequests();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(queued.contains("GetChannelList.ashx"));
        assertFalse(queued.contains("GetVersion.ashx"));
    }

    @Test
    public void acceptingTheUpdateOpensItsLinkAndStoresTheVersion() {
        AppApplication.getMyApplication().getEditor().putString("version", "v1.6").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Accepting starts an ACTION_VIEW intent for the download link and stores the new version.
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://download.news.example/app.apk", browser.getDataString());
        assertEquals("v1.7", AppApplication.getMyApplication().getPreferences().getString("version", ""));
    }

    @Test
    public void sameVersionAtStartAsksNothing() {
        watchRequests();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waiting until the version reply has been handled makes the missing dialog meaningful;
        // the idle step lets any dialog the reply would show be posted first.
        waitFor("the version answer", () -> answered.contains("GetVersion.ashx"));
        ShadowLooper.idleMainLooper();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void headIconOpensAndClosesTheSideMenuAndBackClosesIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The menu's close button is shown only while the side menu is open.
        View menu = main.findViewById(R.id.btn_guanbi_fragment);
        main.findViewById(R.id.ll_head_main).performClick();
        assertTrue(menu.isShown());
        menu.performClick();
        assertFalse(menu.isShown());
        main.findViewById(R.id.ll_head_main).performClick();
        // Back with the menu open only closes the menu: the activity does not finish and no exit
        // toast is shown.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(menu.isShown());
        assertFalse(main.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void secondBackExits() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first back shows the exit-hint toast and stays open; a second back right after it
        // finishes the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出感知山东", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }
}

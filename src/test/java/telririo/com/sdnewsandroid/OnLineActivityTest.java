/*
 * Drives OnLineActivity under Robolectric against the portal server that PortalTestBase provides.
 * open builds the screen for a room id and waits for its first rows, rows reads the live entries
 * out of the list's wrapped adapter, and drag pulls the list down to refresh or up for more. The
 * poll test reads the activity's private timer and handler by reflection, and addLiveEntry edits
 * the server's seeded data the same way. stopPoll runs after each test, cancels any timer the
 * screen left running and blanks the stored uid so the next test starts signed out.
 */
package telririo.com.sdnewsandroid;

import android.content.Intent;
import android.os.Handler;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import portal.PortalServer;
import telririo.com.PortalTestBase;
import telririo.com.app.AppApplication;
import telririo.com.entity.Live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OnLineActivityTest extends PortalTestBase {

    /**
     * Set by open or by failedRequestsEndThePull. room stays null if a test fails before a screen
     * is built, which is why stopPoll checks it before reading the timer.
     */
    private ActivityController<OnLineActivity> controller;
    private OnLineActivity room;

    @After
    public void stopPoll() throws Exception {
        // The timer can still be null here if no page has been loaded to schedule the poll.
        Timer timer = room == null ? null : (Timer) field(room, "timer");
        if (timer != null) {
            timer.cancel();
        }
        // commentNeedsSignInAndFiveCharacters stores a uid, and clearing it here keeps it from
        // reaching later tests.
        AppApplication.getMyApplication().getEditor().putString("uid", "").commit();
    }

    @Test
    public void liveRoomShowsFirstPageThenMore() {
        // Room 106 is live. The list shows its latest entry at row 0, and a pull up appends older
        // entries at the end until there are 11 rows.
        PullToRefreshListView list = open("106");
        assertTrue(texts(room).containsAll(List.of("直播中...", "省政府新闻发布会直播", "介绍一季度经济运行情况", "省政府新闻办")));
        assertEquals("发布会到此结束。", rows(list).get(0));
        // false pulls the list up for the next page. true, used in other tests, pulls it down to
        // refresh.
        drag(list, false);
        waitFor("the second page", () -> rows(list).size() == 11);
        assertEquals("发布会现在开始。", rows(list).get(10));
    }

    @Test
    public void endedRoomRefreshReplacesAndMoreEndsWithNoData() {
        // Room 1302 has ended and holds just two entries. A refresh leaves the same two rows, and
        // a pull up gets no more data, so it shows a toast and adds nothing.
        PullToRefreshListView list = open("1302");
        assertTrue(texts(room).containsAll(List.of("直播结束", "教育工作新闻发布会直播")));
        assertEquals(List.of("今年招生计划稳中有增。", "发布会现在开始。"), rows(list));
        drag(list, true);
        waitFor("the refresh", () -> !list.isRefreshing());
        assertEquals(2, rows(list).size());
        drag(list, false);
        waitFor("the end of the list", () -> "已无数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, rows(list).size());
    }

    @Test
    public void pollBringsOnlyNewEntriesAndRunsUntilTheRoomCloses() throws Exception {
        PullToRefreshListView list = open("106");
        drag(list, false);
        waitFor("the second page", () -> rows(list).size() == 11);
        // Read after the second page has loaded, because loading the first page is what schedules
        // this timer.
        Timer timer = (Timer) field(room, "timer");
        assertNotNull("the first page schedules the poll", timer);
        drag(list, true);
        waitFor("the refresh", () -> !list.isRefreshing());
        assertEquals("nothing newer than the first page", 11, rows(list).size());
        // cancelled probes the timer. A refresh that brings nothing new must not stop the poll.
        assertFalse("a refresh that finds nothing leaves the poll running", cancelled(timer));
        // The entry goes into the seeded item whose zbid is 5. It only shows at row 0 if the
        // server serves that item for room 106 and the poll takes it as newer than the shown rows.
        addLiveEntry(5, "2017-05-11 14:35:00", "追加：答记者问全文稍后发布。");
        // The poll's java.util.Timer runs in real time (first tick after 30 s) and its task only
        // sends 819 to the screen's handler, so the test sends that tick itself.
        ((Handler) field(room, "handler")).sendEmptyMessage(819);
        waitFor("the polled entry", () -> rows(list).size() == 12);
        assertEquals("追加：答记者问全文稍后发布。", rows(list).get(0));
        // Tearing the activity down must cancel the timer, so a later schedule call on it throws.
        controller.pause().stop().destroy();
        assertTrue("closing the room ends the poll", cancelled(timer));
    }

    @Test
    public void failedRequestsEndThePull() {
        // Id 999 names no room. The first load therefore ends with a toast and no header, and a
        // pull down must still stop refreshing.
        controller = Robolectric.buildActivity(OnLineActivity.class, new Intent().putExtra("cid", "1").putExtra("tip", "3").putExtra("id", "999")).setup();
        room = controller.get();
        PullToRefreshListView unknown = (PullToRefreshListView) room.findViewById(R.id.lv_show_content_live);
        waitFor("no such room", () -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
        drag(unknown, true);
        waitFor("the pull without a header", () -> !unknown.isRefreshing());

        PullToRefreshListView list = open("106");
        // Stopping the server after the first page makes the next pull up fail. That failure must
        // show a toast and also end the pull.
        portal.stop();
        drag(list, false);
        waitFor("the network error", () -> "网络异常".equals(ShadowToast.getTextOfLatestToast()) && !list.isRefreshing());
    }

    /**
     * Timer exposes no cancelled flag, so this schedules a no-op task one minute ahead. schedule
     * throws IllegalStateException once the timer has been cancelled. On a live timer the task
     * just waits in the queue until the timer is cancelled later.
     */
    static boolean cancelled(Timer timer) {
        try {
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 60000);
            return false;
        } catch (IllegalStateException e) {
            return true;
        }
    }

    @Test
    public void commentNeedsSignInAndFiveCharacters() {
        open("106");
        room.findViewById(R.id.ll_write_comment_online).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // Without a uid, the click only shows a toast and opens no popup window.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        AppApplication.getMyApplication().getEditor().putString("uid", "100001").commit();
        room.findViewById(R.id.ll_write_comment_online).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        EditText box = (EditText) popup.getContentView().findViewById(R.id.et_comment_popup);
        box.setText("好");
        popup.getContentView().findViewById(R.id.iv_write_popup).performClick();
        // One character is under the five-character minimum, so the popup stays open.
        assertEquals("字数至少为5个", ShadowToast.getTextOfLatestToast());
        assertTrue(popup.isShowing());

        box.setText("发布会信息很及时");
        popup.getContentView().findViewById(R.id.iv_write_popup).performClick();
        waitFor("the comment reply", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(popup.isShowing());
        // The newest comment is the last one in the server's list. It must carry room id 106 and
        // the signed-in uid.
        PortalServer.Comment stored = portal.comments().get(portal.comments().size() - 1);
        assertEquals("发布会信息很及时", stored.content);
        assertEquals(106, stored.id);
        assertEquals("100001", stored.uid);
    }

    /**
     * The extras match the ones the push list passes when it opens room 106 (cid 1, tip 3).
     * Waiting for at least one row lets callers read rows straight away.
     */
    private PullToRefreshListView open(String id) {
        Intent intent = new Intent().putExtra("cid", "1").putExtra("tip", "3").putExtra("id", id).putExtra("thum1", "");
        controller = Robolectric.buildActivity(OnLineActivity.class, intent).setup();
        room = controller.get();
        PullToRefreshListView list = (PullToRefreshListView) room.findViewById(R.id.lv_show_content_live);
        waitFor("the first page", () -> !rows(list).isEmpty());
        return list;
    }

    /**
     * The pull-to-refresh list adds a header, so the ListView's adapter is a
     * HeaderViewListAdapter. Counts and items therefore come from the wrapped adapter. Each item
     * is a Live, and only its content is kept, in list order.
     */
    private static List<String> rows(PullToRefreshListView list) {
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getRefreshableView().getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getWrappedAdapter().getCount(); i++) {
            out.add(((Live) adapter.getWrappedAdapter().getItem(i)).getContent());
        }
        return out;
    }

    /** Adds an entry to a live room of the portal stand-in, as its editors would while the room is live. */
    @SuppressWarnings("unchecked")
    private void addLiveEntry(int zbid, String time, String content) throws Exception {
        // Walks the server's private seed object by reflection: its items list, then each item's
        // zbid and its live list.
        for (Object item : (List<Object>) field(field(portal, "seed"), "items")) {
            if ((Integer) field(item, "zbid") == zbid) {
                Map<String, String> entry = new HashMap<>();
                entry.put("nick", "发言人");
                entry.put("time", time);
                entry.put("content", content);
                // Appends while holding the server object's monitor, so the append cannot
                // interleave with any code that synchronizes on the same object.
                synchronized (portal) {
                    ((List<Map<String, String>>) field(item, "live")).add(entry);
                }
            }
        }
    }

    /**
     * Only fields declared on the object's own class are found, not inherited ones; any other name
     * throws NoSuchFieldException. setAccessible lets private fields be read.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}

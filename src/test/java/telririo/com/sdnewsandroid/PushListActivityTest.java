/*
 * Tests the push list screen against the portal server. It covers loading pages, how a tapped push
 * opens according to its tip, and how empty or failed pages end a pull. open only builds the
 * screen and finds its list, so each test waits for the rows itself. titles reads the
 * ContentEntity titles from the wrapped adapter, and click taps a row, offset by one for the
 * refresh header.
 */
package telririo.com.sdnewsandroid;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import portal.PortalServer;
import telririo.com.PortalTestBase;
import telririo.com.app.AppApplication;
import telririo.com.entity.ContentEntity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class PushListActivityTest extends PortalTestBase {

    private PushListActivity pushes;
    private PullToRefreshListView list;

    @Test
    public void pushesAreListedAndMoreComeOnPullUp() {
        open();
        // The first page holds ten pushes and the second adds one. A further pull up brings
        // nothing, so it only stops refreshing and the count stays 11.
        waitFor("the first page", () -> titles().size() == 10);
        assertEquals("济南地铁新线开通运营", titles().get(0));
        drag(list, false);
        waitFor("the second page", () -> titles().size() == 11);
        assertEquals("青岛港吞吐量创新高", titles().get(10));
        drag(list, false);
        waitFor("the end of the list", () -> !list.isRefreshing());
        assertEquals(11, titles().size());
    }

    @Test
    public void pushOpensByItsTip() {
        open();
        waitFor("the first page", () -> titles().size() == 10);
        // Row 1 is a tip-3 push. It opens OnLineActivity for room 106 and writes its id into the
        // app cache. The promo push opens its link in WebViewActivity and leaves no cache entry
        // for 107.
        click(1);
        Intent live = shadowOf(pushes).getNextStartedActivity();
        assertEquals(OnLineActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("1", live.getStringExtra("cid"));
        assertEquals("3", live.getStringExtra("tip"));
        assertEquals("106", live.getStringExtra("id"));
        assertEquals("106", AppApplication.getaCache().getAsString("106"));

        click(titles().indexOf("好客山东文旅推介"));
        Intent web = shadowOf(pushes).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.news.example/promo107.html", web.getStringExtra("link"));
        assertNull(AppApplication.getaCache().getAsString("107"));
    }

    @Test
    public void anEmptyPageEndsThePullAndAFailedPageIsAskedAgain() throws Exception {
        open();
        waitFor("the first page", () -> titles().size() == 10);
        // After a failed pull up, the same page is requested again, so the next pull against a
        // restarted server still brings the second page.
        portal.stop();
        drag(list, false);
        waitFor("the network error", () -> "网络异常".equals(ShadowToast.getTextOfLatestToast()) && !list.isRefreshing());
        portal = PortalServer.start(0);
        // The restarted server listens on a new port, so http.proxyPort is pointed at it before
        // the next pull.
        System.setProperty("http.proxyPort", String.valueOf(portal.port()));
        drag(list, false);
        waitFor("the second page", () -> titles().size() == 11);

        // portalAnswers makes the server reply with this empty pushlist. That reply must end the
        // pull without adding rows.
        portalAnswers("{\"status\":1,\"msg\":\"成功\",\"data\":{\"pushlist\":[]}}");
        drag(list, false);
        waitFor("the end of the list", () -> !list.isRefreshing());
        assertEquals(11, titles().size());
    }

    @Test
    public void portalDownShowsNetworkError() {
        // Because the server is stopped before the screen opens, the first load fails, shows a
        // toast and leaves the list empty.
        portal.stop();
        open();
        waitFor("the error toast", () -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, titles().size());
    }

    private void open() {
        pushes = Robolectric.buildActivity(PushListActivity.class).setup().get();
        list = (PullToRefreshListView) pushes.findViewById(R.id.ptrl_push_list_activity);
    }

    private List<String> titles() {
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getRefreshableView().getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getWrappedAdapter().getCount(); i++) {
            out.add(((ContentEntity) adapter.getWrappedAdapter().getItem(i)).getTitle());
        }
        return out;
    }

    /** Taps the row of the given push (the list's refresh header comes first). */
    private void click(int row) {
        ListView lv = list.getRefreshableView();
        // performItemClick takes the ListView position, so row + 1 skips the header. The row's
        // view is built from the same adapter position.
        lv.performItemClick(lv.getAdapter().getView(row + 1, null, lv), row + 1, row + 1);
    }
}

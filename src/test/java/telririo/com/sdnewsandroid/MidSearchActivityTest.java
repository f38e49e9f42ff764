/*
 * Robolectric tests of MidSearchActivity, which is opened with a channel cid and a search key.
 * They cover typed searches, pull-to-refresh paging, the banner of picture items, and what happens
 * when the portal is stopped or replies with no result list. open builds the screen and keeps its
 * PullToRefreshListView in ptrl, and search, rows, banner and tap all act on that same screen and
 * list. portal.stop and portalAnswers are called between steps to make the following requests fail
 * or return such a reply.
 */
package telririo.com.sdnewsandroid;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import telririo.com.PortalTestBase;
import telririo.com.app.AppApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MidSearchActivityTest extends PortalTestBase {

    /**
     * The list rows page 1 returns for 济南; asking for page 2 yields the no-more-data toast.
     */
    private static final List<String> JINAN = Arrays.asList("全省工作会议在济南召开", "济南地铁新线开通运营", "济南新增公交线路");

    private MidSearchActivity search;
    private PullToRefreshListView ptrl;

    @Test
    public void typedWordShowsItsResultsAndOpensOne() {
        open("1", "山东");
        assertEquals("山东", ((EditText) search.findViewById(R.id.et_search_mid)).getHint().toString());
        search("济南");
        // The progress dialog is already showing when the search is sent and is closed by the time
        // the results are in the list.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        waitFor("the results", () -> rows().equals(JINAN));
        assertFalse(progress.isShowing());
        List<String> shown = texts(search);
        // 济南泉水持续喷涌 appears on screen but is not a list row: it belongs to the banner.
        assertTrue(shown.toString(), shown.contains("全省工作会议在济南召开") && shown.contains("济南泉水持续喷涌"));

        tap("全省工作会议在济南召开");
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(DangeContentActivity.class.getName(), next.getComponent().getClassName());
        // The tapped result hands on its channel, tip and id, and its id is also cached under
        // itself.
        assertEquals("2", next.getStringExtra("cid"));
        assertEquals("1", next.getStringExtra("tip"));
        assertEquals("201", next.getStringExtra("id"));
        assertEquals("201", AppApplication.getaCache().getAsString("201"));
    }

    @Test
    public void emptySearchLooksUpTheWordTheScreenWasOpenedWith() {
        open("1", "山东");
        // An empty box falls back to the key the screen was opened with, 山东.
        search("");
        waitFor("the key's results", () -> rows().equals(Arrays.asList("好客山东文旅推介")));
        tap("好客山东文旅推介");
        Intent next = shadowOf(search).getNextStartedActivity();
        // This result opens a web page with its link instead of the article screen.
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://www.news.example/promo107.html", next.getStringExtra("link"));
    }

    @Test
    public void pullDownLoadsTheWordAndPullUpAsksTheNextPage() throws Exception {
        open("2", "济南");
        pull(ptrl, true);
        waitFor("page 1", () -> rows().equals(JINAN));
        // Pulling up asks for page 2. Its empty answer only raises a toast, and the rows from page
        // 1 stay.
        pull(ptrl, false);
        waitFor("no page 2", () -> "已无数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(JINAN, rows());
        portal.stop();
        // With the portal stopped, a refresh shows the network error, keeps the old rows and ends
        // the refreshing state.
        pull(ptrl, true);
        waitFor("the network error", () -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(JINAN, rows());
        assertFalse(ptrl.isRefreshing());
    }

    @Test
    public void aNewWordStartsOverWithItsOwnFirstPageAndBanner() throws Exception {
        open("2", "济南");
        search("济南");
        waitFor("page 1 and its banner", () -> rows().equals(JINAN) && banner().contains("济南泉水持续喷涌"));
        pull(ptrl, false);
        waitFor("no page 2", () -> "已无数据".equals(ShadowToast.getTextOfLatestToast()));
        search("济宁");
        waitFor("the new word's results", () -> rows().equals(Arrays.asList("济宁城区道路改造完工")));
        // A new word replaces both the rows and the banner rather than appending; the banner texts
        // include its 1 / 1 page counter for a single item.
        waitFor("only its banner", () -> banner().equals(Arrays.asList("济宁运河文化节开幕", "1", "/", "1")));
    }

    @Test
    public void unreadableReplyClosesTheDialogAndTheBannerRowOpensNothing() throws Exception {
        open("2", "济南");
        search("济南");
        waitFor("page 1", () -> rows().equals(JINAN));
        ListView list = ptrl.getRefreshableView();
        // Position 1 is the banner row here, and clicking it must start no activity.
        list.performItemClick(null, 1, list.getItemIdAtPosition(1));
        assertEquals(null, shadowOf(search).getNextStartedActivity());

        // The next reply has a status and a message but no results, and the dialog must still
        // close.
        portalAnswers("{\"status\":1,\"msg\":\"成功\"}");
        search("济宁");
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor("the dialog to close", () -> !progress.isShowing());
        // No assertion follows: forcing a 480x800 layout of the list after the bad reply must
        // simply not throw.
        list.requestLayout();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    private void open(String cid, String key) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MidSearchActivity.class)
                .putExtra("cid", cid).putExtra("key", key);
        search = Robolectric.buildActivity(MidSearchActivity.class, intent).setup().get();
        ptrl = (PullToRefreshListView) search.findViewById(R.id.ptrl_keyList_Activity);
    }

    /** Types into the box (which has the focus, as on a phone) and taps the button. */
    private void search(String typed) {
        EditText box = (EditText) search.findViewById(R.id.et_search_mid);
        shadowOf(search).setCurrentFocus(box);
        box.setText(typed);
        search.findViewById(R.id.btn_search_mid).performClick();
    }

    private List<String> banner() {
        return texts(search.findViewById(R.id.vp_huanDeng_midSearch));
    }

    private List<String> rows() {
        return rows(ptrl.getRefreshableView());
    }

    private void tap(String title) {
        tap(ptrl.getRefreshableView(), title);
    }
}

/*
 * Drives the channel editor the way MainActivity opens it. openFromMain starts MainActivity, waits
 * for its tabs, taps the channel button and builds ChannelActivity from the captured intent;
 * returnToMain hands the editor's result code and intent back to MainActivity. The tests check the
 * editor's two grids, the result codes 1 and 3, the tabs MainActivity then shows, and the stored
 * rows as name:orderId:selected. openFromMain must run before returnToMain or tabs, because both
 * read the fields it sets.
 */
package com.example.topnewgrid;

import android.support.v4.view.ViewPager;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import telririo.com.PortalTestBase;
import telririo.com.app.AppApplication;
import telririo.com.entity.ChannelEntity;
import telririo.com.sdnewsandroid.MainActivity;
import telririo.com.sdnewsandroid.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChannelActivityTest extends PortalTestBase {

    /** MainActivity's first start, then its channel button: the editor it starts for result 1. */
    private MainActivity main;
    /**
     * The editor's start as MainActivity issued it; returnToMain passes its intent back so that
     * the result is matched to this request.
     */
    private ShadowActivity.IntentForResult request;

    private ChannelActivity openFromMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until more than one tab shows, so the channel list is in place before the editor
        // opens.
        waitFor("the portal's tabs", () -> tabs().size() > 1);
        main.findViewById(R.id.ll_popup_main).performClick();
        request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ChannelActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(1, request.requestCode);
        // The editor is built from the exact intent MainActivity sent, so any extras it carried
        // reach ChannelActivity.
        return Robolectric.buildActivity(ChannelActivity.class, request.intent).setup().get();
    }

    private void returnToMain(ChannelActivity editor) {
        assertTrue(editor.isFinishing());
        // Delivers the editor's result code and data to MainActivity as the system would; the
        // isFinishing check first makes sure the editor has ended itself.
        shadowOf(main).receiveResult(request.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    private List<String> tabs() {
        return texts(main.findViewById(R.id.psts_channel_main));
    }

    private static void tap(ChannelActivity editor, int grid, int position) {
        GridView view = (GridView) editor.findViewById(grid);
        // The item view comes from the adapter, and the position is passed as both position and
        // id; running the main looper afterwards lets posted work finish before the grids are
        // read.
        view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
        ShadowLooper.idleMainLooper();
    }

    private static List<String> shown(ChannelActivity editor, int grid) {
        return texts(editor.findViewById(grid));
    }

    private static List<String> rows() {
        List<String> out = new ArrayList<>();
        // In these tests selected is 1 for shown channels and 2 for hidden ones, as the expected
        // rows show.
        for (ChannelEntity c : AppApplication.getMyApplication().getDaoSession().getChannelEntityDao().queryBuilder().list()) {
            out.add(c.getName() + ":" + c.getOrderId() + ":" + c.getSelected());
        }
        return out;
    }

    @Test
    public void showingAHiddenChannelAddsItsTabInMain() {
        ChannelActivity editor = openFromMain();
        // On a fresh start the editor shows six channels and hides two.
        assertEquals(Arrays.asList("头条", "济南", "山东发布", "时政", "专题", "社会"), shown(editor, R.id.gv_show_popup));
        assertEquals(Arrays.asList("体育", "财经"), shown(editor, R.id.gv_unshow_popup));
        // A tapped hidden channel leaves the lower grid. After the editor closes it becomes the
        // last tab and is stored with orderId 7, one past the six shown.
        tap(editor, R.id.gv_unshow_popup, 0);
        assertEquals(Arrays.asList("财经"), shown(editor, R.id.gv_unshow_popup));
        editor.findViewById(R.id.iv_dismiss_popup).performClick();
        // Closing with the dismiss button gives result code 1, after which MainActivity's tabs
        // include the added channel.
        assertEquals(1, shadowOf(editor).getResultCode());
        returnToMain(editor);
        assertEquals(Arrays.asList("头条", "济南", "山东发布", "时政", "专题", "社会", "体育"), tabs());
        assertTrue(rows().contains("体育:7:1"));
    }

    @Test
    public void tappingAChannelJumpsToItsTab() {
        ChannelActivity editor = openFromMain();
        tap(editor, R.id.gv_show_popup, 4);
        // Tapping a shown channel ends the editor with result code 3 and the tapped position as
        // the "position" extra; MainActivity then pages to item 4.
        assertEquals(3, shadowOf(editor).getResultCode());
        assertEquals(4, shadowOf(editor).getResultIntent().getIntExtra("position", -1));
        returnToMain(editor);
        assertEquals(4, ((ViewPager) main.findViewById(R.id.vp_fragemnt_main)).getCurrentItem());
    }

    @Test
    public void hidingInEditModeAndMovingByLongPressAreSavedInShownOrderByTheNextTap() {
        // The table is filled before the editor starts: five shown channels with orderId 1 to 5
        // and one hidden channel with selected 2.
        AppApplication.getMyApplication().getDaoSession().getChannelEntityDao().insertInTx(
                new ChannelEntity(1, "头条", 1, 1), new ChannelEntity(0, "济南", 2, 1), new ChannelEntity(2, "时政", 3, 1),
                new ChannelEntity(4, "社会", 4, 1), new ChannelEntity(12, "新闻发言人", 5, 1), new ChannelEntity(5, "体育", 1, 2));
        ChannelActivity editor = Robolectric.buildActivity(ChannelActivity.class).setup().get();
        // The edit button turns on edit mode, where its label reads 完成 and tapping a shown channel
        // hides it: position 2 here is 时政.
        editor.findViewById(R.id.tv_bianji_popup).performClick();
        assertTrue(texts(editor).contains("完成"));
        tap(editor, R.id.gv_show_popup, 2);
        editor.findViewById(R.id.tv_bianji_popup).performClick();
        GridView show = (GridView) editor.findViewById(R.id.gv_show_popup);
        show.getOnItemLongClickListener().onItemLongClick(show, null, 0, 0);
        // After the long press on position 0, the tap at position 2 leaves 头条 third in the shown
        // grid.
        tap(editor, R.id.gv_show_popup, 2);
        assertEquals(Arrays.asList("济南", "社会", "头条"), shown(editor, R.id.gv_show_popup));
        assertEquals(Arrays.asList("体育", "时政"), shown(editor, R.id.gv_unshow_popup));
        // This tap closes the editor with result code 1, not the 3 of
        // tappingAChannelJumpsToItsTab, and writes the grid order: shown channels get orderId 1 to
        // 3, hidden ones 1 to 2, and 新闻发言人, which neither grid shows, keeps its stored row.
        tap(editor, R.id.gv_show_popup, 0);
        assertTrue(editor.isFinishing());
        assertEquals(1, shadowOf(editor).getResultCode());
        assertEquals(Arrays.asList("济南:1:1", "社会:2:1", "头条:3:1", "体育:1:2", "时政:2:2", "新闻发言人:5:1"), rows());
    }
}

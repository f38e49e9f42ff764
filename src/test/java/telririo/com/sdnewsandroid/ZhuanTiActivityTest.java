/*
 * Covers the topic screen opened for topic 301: banner, summary, slideshow, section index and
 * grouped item list, how sections and items navigate, and the comment box that needs a sign-in.
 * open builds the screen and blocks until the expandable list has an adapter, because the topic
 * loads asynchronously. topic and items are shared fields set by open and used by every test and
 * by clickChild. signOut clears uid after each test, because the comment test signs in through the
 * shared preferences.
 */
package telririo.com.sdnewsandroid;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import portal.PortalServer;
import telririo.com.PortalTestBase;
import telririo.com.app.AppApplication;
import telririo.com.entity.NewsList;
import telririo.com.view.LineWrapLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ZhuanTiActivityTest extends PortalTestBase {

    private ZhuanTiActivity topic;
    private ExpandableListView items;

    @After
    public void signOut() {
        AppApplication.getMyApplication().getEditor().putString("uid", "").commit();
    }

    @Test
    public void topicShowsBannerSummarySectionsAndItems() {
        open();
        ImageView banner = (ImageView) topic.findViewById(R.id.iv_head_pic_zhuanTiActivity);
        waitFor("the banner image", () -> banner.getDrawable() != null);
        // The banner height is half the screen width, truncated to int; for example, a width of
        // 1080 gives 540.
        assertEquals((int) (AppApplication.width * 0.5), banner.getLayoutParams().height);
        // The summary is shown with four leading spaces as an indent.
        assertEquals("    导读：聚焦新旧动能转换重大工程。",
                ((TextView) topic.findViewById(R.id.tv_daodu_pic_zhuantiActivity)).getText().toString());
        assertEquals(2, ((ViewPager) topic.findViewById(R.id.vp_huandeng_zhuantiActivity)).getAdapter().getCount());
        LineWrapLayout sections = (LineWrapLayout) topic.findViewById(R.id.custom_index_zhuanTiActivity);
        // The index has four labels for three groups, and the first label is drawn in the
        // highlight colour checked next.
        assertEquals(List.of("要闻", "图集", "链接", "更多"), texts(sections));
        assertEquals(Color.rgb(200, 40, 40), ((TextView) sections.getChildAt(0)).getCurrentTextColor());
        assertEquals(3, items.getExpandableListAdapter().getGroupCount());
        // All groups start expanded, so every item is listed without any clicks.
        assertTrue(items.isGroupExpanded(0) && items.isGroupExpanded(1) && items.isGroupExpanded(2));
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < items.getExpandableListAdapter().getChildrenCount(0); i++) {
            titles.add(((NewsList) items.getExpandableListAdapter().getChild(0, i)).getTitle());
        }
        assertEquals(List.of("省政府召开常务会议部署春耕生产", "济南地铁新线开通运营", "黄河三角洲湿地迎来候鸟迁徙"), titles);
    }

    @Test
    public void sectionJumpsAndItemsOpenByTip() {
        open();
        LineWrapLayout sections = (LineWrapLayout) topic.findViewById(R.id.custom_index_zhuanTiActivity);
        // Flat position of group 2's header; checking first that it lies below the visible rows
        // makes the scroll assertion meaningful.
        int linkSection = items.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(2));
        assertTrue(items.getLastVisiblePosition() < linkSection);
        sections.getChildAt(2).performClick();
        // Advances the main looper by 50 ms so that a posted or smooth scroll can run before
        // visibility is checked.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        assertTrue("the 链接 section is scrolled into view", items.getFirstVisiblePosition() > 0
                && items.getFirstVisiblePosition() <= linkSection && linkSection <= items.getLastVisiblePosition());

        int header = items.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(0));
        // The header click must be handled (true) and still leave the group expanded.
        assertTrue(items.performItemClick(null, header, 0));
        assertTrue("a section header does not fold", items.isGroupExpanded(0));

        // Child 1 of group 0 is item 102, which opens the article screen.
        clickChild(0, 1);
        Intent article = shadowOf(topic).getNextStartedActivity();
        assertEquals(DangeContentActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("1", article.getStringExtra("cid"));
        assertEquals("1", article.getStringExtra("tip"));
        assertEquals("102", article.getStringExtra("id"));
        assertEquals("http://img.news.example/t102.png", article.getStringExtra("thum1"));
        // Opening an article caches its id under its own id; the web-link item 107 below leaves no
        // cache entry.
        assertEquals("102", AppApplication.getaCache().getAsString("102"));

        clickChild(2, 0);
        Intent web = shadowOf(topic).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.news.example/promo107.html", web.getStringExtra("link"));
        assertNull(AppApplication.getaCache().getAsString("107"));
    }

    @Test
    public void commentIsWrittenThenShownInTheRightPanel() {
        open();
        // Signed out, the comment control shows a toast and starts LoginActivity instead of
        // opening the box.
        topic.findViewById(R.id.ll_pinglun_zhuantiActivity).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(topic).getNextStartedActivity().getComponent().getClassName());

        AppApplication.getMyApplication().getEditor().putString("uid", "100001").commit();
        topic.findViewById(R.id.ll_pinglun_zhuantiActivity).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        EditText box = (EditText) popup.getContentView().findViewById(R.id.et_comment_popup);
        box.setText("好");
        // A one-character comment is rejected with the same toast as an empty one.
        popup.getContentView().findViewById(R.id.iv_write_popup).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        box.setText("专题内容很全面");
        popup.getContentView().findViewById(R.id.iv_write_popup).performClick();
        // The box is cleared only after the portal replies, so an empty box marks the end of the
        // round trip.
        waitFor("the comment reply", () -> box.length() == 0);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // The newest comment stored at the portal is attached to topic 301.
        PortalServer.Comment stored = portal.comments().get(portal.comments().size() - 1);
        assertEquals(301, stored.id);
        assertEquals("专题内容很全面", stored.content);

        // The new comment appears only after the messages panel is opened and its asynchronous
        // load finishes.
        assertFalse(texts(topic).contains("专题内容很全面"));
        topic.findViewById(R.id.rl_xiaoxi_zhuantiActivity).performClick();
        waitFor("the comments panel", () -> texts(topic).contains("专题内容很全面"));
        assertTrue(texts(topic).contains("鲁小新"));
    }

    /**
     * Opens topic 301 with cid, tip and thumbnail extras, then waits for the adapter, which is set
     * after the asynchronous load.
     */
    private void open() {
        Intent intent = new Intent().putExtra("cid", "3").putExtra("tip", "4").putExtra("id", "301")
                .putExtra("thum1", "http://img.news.example/t301.png");
        topic = Robolectric.buildActivity(ZhuanTiActivity.class, intent).setup().get();
        items = (ExpandableListView) topic.findViewById(R.id.elv_newslist_zhuantiActivity);
        waitFor("the topic", () -> items.getExpandableListAdapter() != null);
    }

    /**
     * Converts (group, child) to a flat list position and clicks with a row view built by the
     * adapter, so the item listener receives a real view rather than null.
     */
    private void clickChild(int group, int child) {
        int flat = items.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        items.performItemClick(items.getAdapter().getView(flat, null, items), flat, 0);
    }
}

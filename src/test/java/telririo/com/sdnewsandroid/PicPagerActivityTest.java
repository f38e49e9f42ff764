/*
 * Exercises the picture gallery screen for gallery 105 against the portal server. It covers paging
 * through the pictures, the extra recommendation page at the end, and posting and listing
 * comments. open starts the screen with the extras a list passes and waits for the pager's
 * adapter. pageShown finds the view at the pager's scroll position, because the pager's child
 * order need not follow item order. The comment tests sign in through
 * DangeContentActivityTest.signIn and expect the server to hold one comment before they post.
 */
package telririo.com.sdnewsandroid;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import telririo.com.PortalTestBase;
import telririo.com.app.AppApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PicPagerActivityTest extends PortalTestBase {

    /** The gallery 105 (three pictures) as a list starts it. */
    static PicPagerActivity open() {
        Intent intent = new Intent().putExtra("cid", "1").putExtra("tip", "2").putExtra("id", "105")
                .putExtra("thum1", "http://img.news.example/t105.png");
        PicPagerActivity gallery = Robolectric.buildActivity(PicPagerActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.vp_pic_PicPagerAvtivity);
        // The pager gets its adapter only once the gallery has loaded, so callers can page as soon
        // as this returns.
        waitFor("the pictures", () -> pager.getAdapter() != null);
        return gallery;
    }

    @Test
    public void picturesWithIndexCountAndSummaryThenTheRecommendedPage() {
        PicPagerActivity gallery = open();
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.vp_pic_PicPagerAvtivity);
        // The three pictures plus the recommended page give a count of four.
        assertEquals(4, pager.getAdapter().getCount());
        // Idling the main looper lets the pager lay out its page views before their texts are
        // read.
        ShadowLooper.idleMainLooper();
        List<String> first = texts(pager.getChildAt(0));
        // The first page shows the title, its index 1 of 3 and its caption. Later pages drop the
        // title, as the next check shows.
        assertTrue(first.toString(), first.containsAll(Arrays.asList("大明湖荷花盛开", "1", "3", "湖心亭")));

        // false skips the scroll animation, so the page is already in place after one idle.
        pager.setCurrentItem(1, false);
        ShadowLooper.idleMainLooper();
        List<String> second = texts(pageShown(pager));
        assertTrue(second.toString(), second.containsAll(Arrays.asList("2", "3", "荷塘")));
        assertFalse(second.contains("大明湖荷花盛开"));

        // Item 3 is the last one, the recommended page.
        pager.setCurrentItem(3, false);
        ShadowLooper.idleMainLooper();
        View recommended = pageShown(pager);
        assertTrue(texts(recommended).containsAll(Arrays.asList("港口夜景", "新港区开港")));
        // The second slot opens gallery 603 in a new PicPagerActivity with its cid and thumbnail.
        // The third slot starts nothing.
        recommended.findViewById(R.id.ll_second_container_recommend).performClick();
        Intent next = shadowOf(gallery).getNextStartedActivity();
        assertEquals(PicPagerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("603", next.getStringExtra("id"));
        assertEquals("6", next.getStringExtra("cid"));
        assertEquals("http://img.news.example/t603.png", next.getStringExtra("thum1"));
        recommended.findViewById(R.id.ll_third_container_recommend).performClick();
        assertNull(shadowOf(gallery).getNextStartedActivity());
        PicPagerActivity opened = Robolectric.buildActivity(PicPagerActivity.class, next).setup().get();
        waitFor("the recommended gallery", () -> texts(opened).contains("开港仪式"));
    }

    @Test
    public void writtenCommentIsPostedAndListedInTheCommentsPanel() {
        DangeContentActivityTest.signIn();
        PicPagerActivity gallery = open();
        gallery.findViewById(R.id.ll_pinglun_picPagerActivity).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        EditText box = (EditText) popup.getContentView().findViewById(R.id.et_comment_popup);
        box.setText("荷花真美");
        popup.getContentView().findViewById(R.id.iv_write_popup).performClick();
        // Two comments means the seeded one plus this post.
        waitFor("the posted comment", () -> portal.comments().size() == 2);
        waitFor("the reply", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(popup.isShowing());
        assertEquals(105, portal.comments().get(1).id);

        View panel = gallery.findViewById(R.id.lv_comment_slidPicRightFragment);
        // The comment panel starts hidden. It is filled and shown when rl_xiaoxi_picPagerActivity
        // is tapped, with the commenter's nickname next to the text, and
        // tv_guanbi_slidPicRightFragment hides it again.
        assertFalse(panel.isShown());
        gallery.findViewById(R.id.rl_xiaoxi_picPagerActivity).performClick();
        waitFor("the comment in the panel", () -> texts(panel).contains("荷花真美"));
        assertTrue(panel.isShown());
        assertTrue(texts(panel).contains("鲁小新"));
        gallery.findViewById(R.id.tv_guanbi_slidPicRightFragment).performClick();
        assertFalse(panel.isShown());
    }

    @Test
    public void shortCommentIsRefusedAndSignedOutGoesToLogin() {
        DangeContentActivityTest.signIn();
        PicPagerActivity gallery = open();
        gallery.findViewById(R.id.ll_pinglun_picPagerActivity).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(R.id.et_comment_popup)).setText("好");
        popup.getContentView().findViewById(R.id.iv_write_popup).performClick();
        // On this screen a one-character comment is refused with a different message, and the
        // server still holds only its single seeded comment.
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(popup.isShowing());
        assertEquals(1, portal.comments().size());

        popup.dismiss();
        // With the uid cleared, the comment button shows a toast and sends the user to
        // LoginActivity instead of opening a popup.
        AppApplication.getMyApplication().getEditor().putString("uid", "").commit();
        gallery.findViewById(R.id.ll_pinglun_picPagerActivity).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
    }

    /** The page view of the pager's current item. */
    private static View pageShown(ViewPager pager) {
        // Each page sits at a left edge of its index times the page width, and the pager scrolls
        // to the current page's left edge. The child whose left equals scrollX is therefore the
        // one in view, whatever its child index.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLeft() == pager.getScrollX()) {
                return child;
            }
        }
        // This is reached when layout has not yet placed the current page, for example if the main
        // looper was not idled.
        throw new AssertionError("no page at " + pager.getScrollX());
    }
}

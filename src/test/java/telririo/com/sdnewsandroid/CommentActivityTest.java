/*
 * Robolectric tests for the comment list reached from the side menu's 评论 row. tapComments stores a
 * uid, builds MainActivity, opens the menu and taps the row. open then checks that CommentActivity
 * was the started activity and builds it from that intent, so its extras reach the screen. With a
 * uid the list is filled from the portal. With none the menu refuses before starting anything.
 */
package telririo.com.sdnewsandroid;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import telririo.com.PortalTestBase;
import telririo.com.app.AppApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CommentActivityTest extends PortalTestBase {

    /** The side menu's 评论 row, tapped with that uid stored ("" = signed out). */
    private static MainActivity tapComments(String uid) {
        // Sets the application's loadHead flag before the screen is built.
        AppApplication.loadHead = true;
        AppApplication.getMyApplication().getEditor().putString("uid", uid).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_head_main).performClick();
        main.findViewById(R.id.rl_pinglun_fragment).performClick();
        return main;
    }

    private static CommentActivity open(MainActivity main) {
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), next.getComponent().getClassName());
        // Building from the recorded intent passes on whatever extras the menu put in it.
        return Robolectric.buildActivity(CommentActivity.class, next).setup().get();
    }

    @Test
    public void signedInUserSeesTheirCommentsWithTheArticleTitles() {
        CommentActivity comments = open(tapComments("100001"));
        ListView list = (ListView) comments.findViewById(R.id.lv_comment_commentActivity);
        waitFor("the comments", () -> list.getAdapter().getCount() == 1);
        // The ListView only creates row views when asked, so populating the items lets texts() see
        // the row contents.
        shadowOf(list).populateItems();
        // The assertion message prints every text found, which shows what was missing on failure.
        assertTrue(texts(comments).toString(), texts(comments).containsAll(
                Arrays.asList("05", "12", "省政府召开常务会议部署春耕生产", "春耕时节，部署及时。", "3")));
    }

    @Test
    public void userWithoutCommentsIsTold() {
        CommentActivity comments = open(tapComments("100002"));
        // The empty answer is reported by a toast, and the adapter stays empty.
        waitFor("the empty answer", () -> "暂无评论".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((ListView) comments.findViewById(R.id.lv_comment_commentActivity)).getAdapter().getCount());
    }

    @Test
    public void signedOutMenuAsksToLogInFirst() {
        MainActivity main = tapComments("");
        // A signed-out tap shows the toast straight away and starts no activity.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}

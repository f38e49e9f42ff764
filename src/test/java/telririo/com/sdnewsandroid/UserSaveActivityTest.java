/*
 * Covers the favourites list reached from the signed-in side menu. Each favourite is seeded twice:
 * at the local portal server and as a USER_SAVE row through the DAO. The tests then check which
 * screen each row opens, and that a delete in edit mode removes the favourite from both places.
 * The list fills asynchronously, so openFavourites polls the adapter's row count and lays out the
 * rows before any test reads texts or clicks items.
 */
package telririo.com.sdnewsandroid;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.util.Arrays;

import telririo.com.PortalTestBase;
import telririo.com.app.AppApplication;
import telririo.com.entity.UserSave;
import telririo.com.entity.UserSaveDao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserSaveActivityTest extends PortalTestBase {

    /** The seeded user's favourite, as favouriting an item leaves it: at the portal and in USER_SAVE. */
    private void favourite(long id, int cid) throws IOException {
        // Calls the portal directly and bypasses any system proxy to record the favourite on the
        // server; the response body is closed unread.
        new URL("http://127.0.0.1:" + portal.port() + "/service/PostFavorites.ashx?uid=100001&id=" + id + "&cid=" + cid)
                .openConnection(Proxy.NO_PROXY).getInputStream().close();
        // Stores uid, cid and id as strings; the delete test later loads rows by the key
        // "uid|cid|id", for example "100001|1|101".
        AppApplication.getMyApplication().getDaoSession().getUserSaveDao().insert(new UserSave("100001", "" + cid, "" + id));
    }

    /** 收藏 in the side menu, signed in; waits for the list. */
    private UserSaveActivity openFavourites(int rows) {
        AppApplication.loadHead = true;
        // Signs in as uid 100001, the same user the seeded favourites belong to.
        AppApplication.getMyApplication().getEditor().putString("uid", "100001").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_head_main).performClick();
        main.findViewById(R.id.rl_shoucang_fragment).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        UserSaveActivity saves = Robolectric.buildActivity(UserSaveActivity.class, next).setup().get();
        ListView list = (ListView) saves.findViewById(R.id.lv_save_list_userActivity);
        // Waits for exactly the expected number of rows; populateItems then creates the row views
        // so their texts and children can be reached.
        waitFor("the favourites", () -> list.getAdapter().getCount() == rows);
        shadowOf(list).populateItems();
        return saves;
    }

    @Test
    public void favouritesAreListedAndOpenByTip() throws IOException {
        favourite(101, 1);
        favourite(105, 1);
        UserSaveActivity saves = openFavourites(2);
        assertTrue(texts(saves).containsAll(Arrays.asList("大明湖荷花盛开", "省政府召开常务会议部署春耕生产")));
        ListView list = (ListView) saves.findViewById(R.id.lv_save_list_userActivity);
        // Row 0 holds item 105 even though it was favourited second; it opens the picture pager
        // with only its id.
        shadowOf(list).performItemClick(0);
        Intent gallery = shadowOf(saves).getNextStartedActivity();
        assertEquals(PicPagerActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals("105", gallery.getStringExtra("id"));
        // Row 1 is item 101, which opens the article screen with id, cid and tip.
        shadowOf(list).performItemClick(1);
        Intent article = shadowOf(saves).getNextStartedActivity();
        assertEquals(DangeContentActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("101", article.getStringExtra("id"));
        assertEquals("1", article.getStringExtra("cid"));
        assertEquals("1", article.getStringExtra("tip"));
    }

    @Test
    public void deleteInEditModeUnfavouritesAtThePortalAndLocally() throws IOException {
        favourite(101, 1);
        favourite(105, 1);
        UserSaveActivity saves = openFavourites(2);
        ListView list = (ListView) saves.findViewById(R.id.lv_save_list_userActivity);
        saves.findViewById(R.id.tbtn_bianji_userSaveActivity).performClick();
        // Rows are laid out again after edit mode is switched on, so the child views show the
        // delete icons.
        shadowOf(list).populateItems();
        View delete = list.getChildAt(1).findViewById(R.id.iv_delete_item_noImg);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // The delete completes asynchronously, so the test waits for the adapter to shrink before
        // checking the portal and the DAO.
        waitFor("the row to go", () -> list.getAdapter().getCount() == 1);
        assertEquals(1, portal.favourites().size());
        assertEquals(105, portal.favourites().get(0).id);
        UserSaveDao dao = AppApplication.getMyApplication().getDaoSession().getUserSaveDao();
        assertNull(dao.load("100001|1|101"));
        assertNotNull(dao.load("100001|1|105"));
    }
}

/*
 * Robolectric tests that tap the favourite button on the article, gallery and topic screens. Each
 * test checks that three things agree: the heart drawable's resource id, the portal's favourites
 * list and the local UserSave rows. toggle runs one full favourite-and-unfavourite round on a
 * screen whose heart starts white. favouriteElsewhere and redHeartTapTakesItBack split that round,
 * so the portal holds a favourite that the local table lacks, and a reopened screen must still
 * turn red. Every case signs in first, except the signed-out one, which expects LoginActivity to
 * be started instead.
 */
package telririo.com.sdnewsandroid;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import telririo.com.PortalTestBase;
import telririo.com.app.AppApplication;
import telririo.com.entity.UserSave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Favourite and unfavourite from the article, the gallery and the topic; the heart as the portal knows it. */
public class FavouriteTest extends PortalTestBase {

    /**
     * Resource ids compared with heart(), which returns the id the ImageView's drawable was
     * created from: red means favourited, white means not.
     */
    private static final int RED = R.drawable.favorite_red_picpager;
    private static final int WHITE = R.drawable.favorite_white_picpager;

    @Test
    public void articleFavouriteThenUnfavourite() {
        DangeContentActivityTest.signIn();
        DangeContentActivity article = DangeContentActivityTest.open("101", "");
        // Article 101 with channel 1, so the local key toggle expects is 100001|1|101.
        toggle(article, R.id.ll_shoucang_danGeActivity, R.id.iv_shoucang_danGeActivity, "1", "101");
    }

    @Test
    public void galleryFavouriteThenUnfavourite() {
        DangeContentActivityTest.signIn();
        PicPagerActivity gallery = PicPagerActivityTest.open();
        toggle(gallery, R.id.ll_shoucang_picPagerActivity, R.id.iv_shoucang_start, "1", "105");
    }

    @Test
    public void topicFavouriteThenUnfavourite() {
        DangeContentActivityTest.signIn();
        // The topic's channel and id come from these extras, so toggle expects the key
        // 100001|3|301.
        Intent intent = new Intent().putExtra("cid", "3").putExtra("tip", "4").putExtra("id", "301")
                .putExtra("thum1", "http://img.news.example/t301.png");
        ZhuanTiActivity topic = Robolectric.buildActivity(ZhuanTiActivity.class, intent).setup().get();
        toggle(topic, R.id.ll_shoucang_zhuantiActivity, R.id.iv_shoucang_zhuanti, "3", "301");
    }

    @Test
    public void theHeartIsRedWhenThePortalHasTheFavouriteAndATapTakesItBack() {
        DangeContentActivityTest.signIn();
        DangeContentActivity first = DangeContentActivityTest.open("101", "");
        // After this step only the portal has the favourite, so the fresh screen for the same
        // article can turn red only from the portal's answer.
        favouriteElsewhere(first, R.id.ll_shoucang_danGeActivity);
        DangeContentActivity again = DangeContentActivityTest.open("101", "");
        redHeartTapTakesItBack(again, R.id.ll_shoucang_danGeActivity, R.id.iv_shoucang_danGeActivity);
    }

    @Test
    public void galleryHeartFromThePortalTakesItBack() {
        DangeContentActivityTest.signIn();
        favouriteElsewhere(PicPagerActivityTest.open(), R.id.ll_shoucang_picPagerActivity);
        redHeartTapTakesItBack(PicPagerActivityTest.open(), R.id.ll_shoucang_picPagerActivity, R.id.iv_shoucang_start);
    }

    /** Favourites on the portal, then forgets it here: as if the favourite was made on another device. */
    private void favouriteElsewhere(Activity activity, int button) {
        activity.findViewById(button).performClick();
        // The screen is finished only after the portal holds the favourite; finishing earlier
        // could lose the request the tap started.
        waitFor("the favourite", () -> portal.favourites().size() == 1);
        activity.finish();
        // Deleting every UserSave row leaves the favourite on the portal alone.
        AppApplication.getMyApplication().getDaoSession().getUserSaveDao().deleteAll();
    }

    private void redHeartTapTakesItBack(Activity activity, int button, int heartId) {
        ImageView heart = (ImageView) activity.findViewById(heartId);
        // No local row exists at this point, so red must come from the portal's reply; the test
        // waits for it rather than asserting at once.
        waitFor("the red heart", () -> heart(heart) == RED);
        activity.findViewById(button).performClick();
        waitFor("the white heart", () -> heart(heart) == WHITE);
        // The tap must remove the favourite from the portal as well as turn the heart white.
        assertTrue(portal.favourites().isEmpty());
    }

    @Test
    public void favouriteWhenSignedOutGoesToLogin() {
        DangeContentActivity article = DangeContentActivityTest.open("101", "");
        article.findViewById(R.id.ll_shoucang_danGeActivity).performClick();
        // Signed out, the tap starts LoginActivity and no favourite reaches the portal.
        assertEquals(LoginActivity.class.getName(), shadowOf(article).getNextStartedActivity().getComponent().getClassName());
        assertTrue(portal.favourites().isEmpty());
    }

    private void toggle(Activity activity, int button, int heartId, String cid, String id) {
        ImageView heart = (ImageView) activity.findViewById(heartId);
        // toggle needs a screen with no favourite yet: the heart must be white before the first
        // tap.
        assertEquals(WHITE, heart(heart));
        activity.findViewById(button).performClick();
        waitFor("the red heart", () -> heart(heart) == RED);
        assertEquals(1, portal.favourites().size());
        // 100001 is the uid the signed-in user carries, and the portal favourite must be stored
        // under it.
        assertEquals("100001", portal.favourites().get(0).uid);
        assertEquals(Long.parseLong(id), portal.favourites().get(0).id);
        List<UserSave> rows = AppApplication.getMyApplication().getDaoSession().getUserSaveDao().loadAll();
        assertEquals(1, rows.size());
        // The local key joins uid, channel and id with '|'; for the article this is 100001|1|101.
        assertEquals("100001|" + cid + "|" + id, rows.get(0).getKey());

        // A second tap on the same button must undo both the portal favourite and the local row.
        activity.findViewById(button).performClick();
        waitFor("the white heart", () -> heart(heart) == WHITE);
        assertTrue(portal.favourites().isEmpty());
        assertTrue(AppApplication.getMyApplication().getDaoSession().getUserSaveDao().loadAll().isEmpty());
    }

    private static int heart(ImageView heart) {
        // The shadow reports the resource id the drawable came from, so the hearts are compared by
        // id and not by pixels.
        return shadowOf(heart.getDrawable()).getCreatedFromResId();
    }
}

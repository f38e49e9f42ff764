/*
 * Checks the profile screen reached from the main screen's side menu, with the portal server
 * holding the seeded user 100001. openProfile stores the uid, opens the menu, waits for the
 * fetched nickname, taps the avatar and builds PeopleInfoActivity from the intent that tap
 * started. The main controller is kept so tests can read the menu afterwards. The tests then check
 * that a saved nickname or avatar reaches the server, the local user table and the menu, and that
 * signing out clears both the uid and the stored user.
 */
package telririo.com.sdnewsandroid;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import telririo.com.PortalTestBase;
import telririo.com.app.AppApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PeopleInfoActivityTest extends PortalTestBase {

    /**
     * Holds the PNG that the avatar test offers as the picked image. JUnit removes the folder
     * after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ActivityController<MainActivity> main;

    /** Signed in as the seeded user, the side menu shown with the fetched profile; the avatar opens the profile. */
    private PeopleInfoActivity openProfile() {
        AppApplication.getMyApplication().getEditor().putString("uid", "100001").commit();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.ll_head_main).performClick();
        waitFor("the nickname", () -> "鲁小新".equals(menuName()));
        main.get().findViewById(R.id.civ_head_fragment).performClick();
        // Robolectric records the started intent but does not start it, so the profile screen is
        // built from that intent here.
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        return Robolectric.buildActivity(PeopleInfoActivity.class, next).setup().get();
    }

    private String menuName() {
        return ((TextView) main.get().findViewById(R.id.tv_name_fragment)).getText().toString();
    }

    @Test
    public void newNicknameIsSavedAndTheMenuRefreshes() {
        PeopleInfoActivity profile = openProfile();
        EditText nick = (EditText) profile.findViewById(R.id.et_nick_peopleInfo);
        assertEquals("鲁小新", nick.getText().toString());
        assertEquals("13800000000", ((TextView) profile.findViewById(R.id.tv_phone_peopleInfo)).getText().toString());
        nick.setText("泉城小新");
        profile.findViewById(R.id.btn_save_peopleInfo).performClick();
        waitFor("the menu to refresh", () -> "泉城小新".equals(menuName()));
        assertEquals("泉城小新", portal.users().get(0).nick);
        assertEquals("泉城小新", AppApplication.getMyApplication().getDaoSession().getUserInfoDao().load("100001").getNick());
    }

    @Test
    public void emptyNicknameIsNotSent() {
        // Two spaces count as an empty nickname, so the screen must refuse it with a toast before
        // sending anything.
        PeopleInfoActivity profile = openProfile();
        ((EditText) profile.findViewById(R.id.et_nick_peopleInfo)).setText("  ");
        // Volley's getSequenceNumber increments its counter on every call. Reading it again with
        // no request added in between therefore gives exactly one more, and any request the click
        // queued would push the value higher.
        int requests = AppApplication.getMyApplication().getRequestQueue().getSequenceNumber();
        profile.findViewById(R.id.btn_save_peopleInfo).performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        assertEquals(requests + 1, AppApplication.getMyApplication().getRequestQueue().getSequenceNumber());
        assertEquals("鲁小新", portal.users().get(0).nick);
    }

    @Test
    public void avatarFromTheGalleryIsUploaded() throws Exception {
        PeopleInfoActivity profile = openProfile();
        File png = folder.newFile("face.png");
        // An 8 by 8 image with all pixels black is enough to make a decodable PNG file.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        profile.findViewById(R.id.iv_head_peopleInfo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Hands the screen a gallery result that points at the file, as if the user had picked it.
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        waitFor("the upload", () -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));
        String face = portal.users().get(0).face;
        // The server names the stored face after the uid plus a number, so only the pattern is
        // checked.
        assertTrue(face, face.matches("http://img\\.news\\.example/face/100001-\\d+\\.png"));
        // Waits because the local user row may change after the toast has shown, not before it.
        waitFor("the menu to refresh", () -> face.equals(
                AppApplication.getMyApplication().getDaoSession().getUserInfoDao().load("100001").getFace()));
    }

    @Test
    public void signingOutClearsTheUserAndTheMenuOffersLogin() {
        PeopleInfoActivity profile = openProfile();
        profile.findViewById(R.id.btn_logout_peopleInfo).performClick();
        assertTrue(profile.isFinishing());
        assertEquals("", AppApplication.getMyApplication().getPreferences().getString("uid", ""));
        assertNull(AppApplication.getMyApplication().getDaoSession().getUserInfoDao().load("100001"));
        // Pausing and resuming makes the main screen show the signed-out state in its menu again.
        main.pause().resume();
        assertEquals("立即登录", menuName());
        // While signed out, rl_shoucang_fragment only shows a toast and starts no activity.
        main.get().findViewById(R.id.rl_shoucang_fragment).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }
}

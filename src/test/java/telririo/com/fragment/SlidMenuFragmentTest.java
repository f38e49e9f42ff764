/*
 * Robolectric tests for the side menu that MainActivity opens when its head is tapped. They cover
 * the signed-in fetch of user info, a failed fetch whose reply arrives after the screen is
 * destroyed, the signed-out login offer, and the night-mode row. openMenu writes the uid to the
 * app's preferences before MainActivity is built, because the menu reads it when it is created.
 * The tests share state through AppApplication (preferences, the DAO session and the Volley
 * request queue) and through the base class's fake portal, which supplies the nickname and avatar.
 */
package telririo.com.fragment;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;
import android.view.View;

import com.android.volley.RequestQueue;

import org.junit.Test;
import org.robolectric.Robolectric;

import telririo.com.PortalTestBase;
import telririo.com.app.AppApplication;
import telririo.com.entity.UserInfo;
import telririo.com.sdnewsandroid.LoginActivity;
import telririo.com.sdnewsandroid.MainActivity;
import telririo.com.sdnewsandroid.R;
import telririo.com.sdnewsandroid.SettingAvtivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SlidMenuFragmentTest extends PortalTestBase {

    private static MainActivity openMenu(String uid) {
        // A null uid leaves the stored preference untouched, so the menu sees whatever the base
        // class left there.
        if (uid != null) {
            AppApplication.getMyApplication().getEditor().putString("uid", uid).commit();
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_head_main).performClick();
        return main;
    }

    @Test
    public void signedInUserIsFetchedShownAndStored() {
        MainActivity main = openMenu("100001");
        TextView name = (TextView) main.findViewById(R.id.tv_name_fragment);
        waitFor("the nickname", () -> "鲁小新".equals(name.getText().toString()));
        assertEquals(View.VISIBLE, main.findViewById(R.id.linearLayout).getVisibility());
        // The fetched profile is written to the local database keyed by uid, so it can be loaded
        // here by "100001".
        UserInfo row = AppApplication.getMyApplication().getDaoSession().getUserInfoDao().load("100001");
        assertEquals("13800000000", row.getUsername());
        assertEquals("http://img.news.example/face100001.png", row.getFace());
        ImageView head = (ImageView) main.findViewById(R.id.civ_head_fragment);
        // The image view keeps the default head resource until the downloaded avatar replaces it,
        // so the created-from id changing shows the load finished.
        waitFor("the avatar", () -> shadowOf(head.getDrawable()).getCreatedFromResId() != R.drawable.people_center_head_default);
    }

    @Test
    public void aFailedFetchThatArrivesAfterTheMenuIsGoneIsDropped() {
        AppApplication.getMyApplication().getEditor().putString("uid", "100001").commit();
        // With the portal stopped, the user-info request can only fail.
        portal.stop();
        // A counter from the base class that grows as GetUserInfo requests complete; a one-element
        // array lets the lambda read it.
        int[] failed = finished("GetUserInfo");
        RequestQueue queue = AppApplication.getMyApplication().getRequestQueue();
        queue.stop(); // the reply comes after the screen is closed
        // The request sits in the stopped queue while the activity runs its whole lifecycle, so
        // the menu that issued it is gone.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        queue.start();
        // The test only needs the error reply to be delivered and handled without an exception now
        // that nothing is left to update.
        waitFor("the failed fetch", () -> failed[0] > 0);
    }

    @Test
    public void signedOutMenuOffersLoginFromTheAvatar() {
        MainActivity main = openMenu(null);
        assertEquals("立即登录", ((TextView) main.findViewById(R.id.tv_name_fragment)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.linearLayout).getVisibility());
        main.findViewById(R.id.civ_head_fragment).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nightRowDimsTheScreensAndSwitchesBack() {
        // No uid is written here, unlike openMenu("..."), so the test does not depend on being
        // signed in.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_head_main).performClick();
        TextView night = (TextView) main.findViewById(R.id.tv_yejian_sldiMenuFragment);
        assertEquals("夜间", night.getText().toString());

        // The first tap stores sunOrNight as false, relabels the row to 日间 and dims the window
        // alpha to 0.5.
        main.findViewById(R.id.ll_night_fragment).performClick();
        assertFalse(AppApplication.getMyApplication().getPreferences().getBoolean("sunOrNight", true));
        assertEquals("日间", night.getText().toString());
        assertEquals(0.5f, main.getWindow().getAttributes().alpha, 0f);
        main.findViewById(R.id.ll_setting_fragment).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingAvtivity.class.getName(), next.getComponent().getClassName());
        // The settings screen is built from the recorded intent and reads the same preference, so
        // its overlay view is dimmed to 0.5 as well.
        SettingAvtivity settings = Robolectric.buildActivity(SettingAvtivity.class, next).setup().get();
        assertEquals(0.5f, settings.findViewById(R.id.view_sunOrNight_setting).getAlpha(), 0f);

        // A second tap reverses all three effects: the flag goes back to true, the label to 夜间 and
        // the window alpha to 1.0.
        main.findViewById(R.id.ll_night_fragment).performClick();
        assertTrue(AppApplication.getMyApplication().getPreferences().getBoolean("sunOrNight", false));
        assertEquals("夜间", night.getText().toString());
        assertEquals(1.0f, main.getWindow().getAttributes().alpha, 0f);
    }
}

/*
 * Robolectric tests of LoginActivity against the test portal: phone login with a name and
 * password, and WeChat, QQ and Weibo logins that use ShareSDK Platform users signed in beforehand.
 * Outcomes are read from the uid and login_type preferences, the portal's users list and the
 * UserInfo rows of the DAO session. phoneLogin and user are shared helpers. touch sends a real
 * down/up pair through the window, so XEditText's own hit test on its right drawable runs.
 */
package telririo.com.sdnewsandroid;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import portal.PortalServer;
import telririo.com.PortalTestBase;
import telririo.com.app.AppApplication;
import telririo.com.view.XEditText;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends PortalTestBase {

    @After
    public void signOutOfPlatforms() {
        // Runs after every test and calls signIn with null id, nick and face for each of the three
        // platforms the tests sign in to, so a user set up in one test is not found by the next.
        for (String name : new String[]{Wechat.NAME, QZone.NAME, SinaWeibo.NAME}) {
            Platform.signIn(name, null, null, null);
        }
    }

    private static String uid() {
        // Returns the stored uid, or an empty default when none is stored; the tests treat empty
        // as nobody signed in.
        return AppApplication.getMyApplication().getPreferences().getString("uid", "");
    }

    /**
     * Builds a fresh LoginActivity, fills both fields and taps login. The caller then waits for
     * the outcome, a toast or the screen finishing, because it does not arrive at once.
     */
    private static LoginActivity phoneLogin(String phone, String pwd) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_user_name_login)).setText(phone);
        ((EditText) login.findViewById(R.id.et_user_pwd_login)).setText(pwd);
        login.findViewById(R.id.btn_login_btn_login).performClick();
        return login;
    }

    /**
     * Looks up the portal user registered under a login op and platform code. Returns null when
     * none matches; the WeChat test checks for that with assertNotNull.
     */
    private PortalServer.User user(String op, String code) {
        for (PortalServer.User user : portal.users()) {
            if (user.op.equals(op) && user.code.equals(code)) {
                return user;
            }
        }
        return null;
    }

    @Test
    public void phoneLoginFromTheMenuSignsInAndTheMenuShowsTheUser() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Opens the side menu, then taps its avatar. The LoginActivity below is built from the
        // intent that tap started, which is how a user reaches it.
        main.get().findViewById(R.id.ll_head_main).performClick();
        main.get().findViewById(R.id.civ_head_fragment).performClick();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        ((EditText) login.findViewById(R.id.et_user_name_login)).setText("13800000000");
        ((EditText) login.findViewById(R.id.et_user_pwd_login)).setText("1234567");
        login.findViewById(R.id.btn_login_btn_login).performClick();
        waitFor("the login to close", login::isFinishing);
        assertEquals("100001", uid());
        // Pausing and resuming makes the main screen read the signed-in state again; the nickname
        // is then waited for rather than asserted at once.
        main.pause().resume();
        TextView name = (TextView) main.get().findViewById(R.id.tv_name_fragment);
        waitFor("the nickname in the menu", () -> "鲁小新".equals(name.getText().toString()));
        // The phone number is kept as the username of the local UserInfo row for uid 100001.
        assertEquals("13800000000", AppApplication.getMyApplication().getDaoSession().getUserInfoDao().load("100001").getUsername());
    }

    /** A finger's tap at x inside the field, given to the window as a screen would. */
    private static void touch(LoginActivity login, View field, int x) {
        int[] at = new int[2];
        // getLocationInWindow gives the field's top-left in window coordinates. Adding x and half
        // the height puts the tap inside the field at that horizontal offset, and sending it to
        // the decor view routes it the normal way.
        field.getLocationInWindow(at);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            login.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + x, at[1] + field.getHeight() / 2f, 0));
        }
    }

    @Test
    public void thePasswordFieldsDrawableTakesTapsOnItAndNotOnTheTextBesideIt() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        XEditText pwd = (XEditText) login.findViewById(R.id.et_user_pwd_login);
        ColorDrawable eye = new ColorDrawable(0xff000000);
        // With bounds 0..40, the right drawable occupies the last 40 pixels of the field's width,
        // which gives the taps below a known target.
        eye.setBounds(0, 0, 40, 40);
        pwd.setCompoundDrawables(null, null, eye, null);
        // A one-element array lets the lambda count taps, since a lambda cannot reassign a
        // captured local.
        int[] taps = new int[1];
        pwd.setDrawableRightListener(v -> taps[0]++);
        // Lets layout finish so that getWidth returns the laid-out width before the tap offsets
        // are computed from it.
        ShadowLooper.idleMainLooper();
        // A tap 50 pixels from the right edge lands left of the 40-pixel drawable and counts
        // nothing; a tap 20 pixels from the edge lands on it and counts one.
        touch(login, pwd, pwd.getWidth() - 50);
        assertEquals(0, taps[0]);
        touch(login, pwd, pwd.getWidth() - 20);
        assertEquals(1, taps[0]);
    }

    @Test
    public void wrongPasswordToastsAndStaysSignedOut() {
        // 7654321 is not the password that succeeds in the phone-login test.
        LoginActivity login = phoneLogin("13800000000", "7654321");
        waitFor("the failure toast", () -> "登录失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertEquals("", uid());
    }

    @Test
    public void weChatLoginRegistersThePlatformUser() {
        // Signs a user in on the WeChat platform first, so the login button has a platform user to
        // register.
        Platform.signIn(Wechat.NAME, "wx-openid-7", "微信网友", "http://img.news.example/wx7.png");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.iv_weixin_login).performClick();
        waitFor("the login to close", login::isFinishing);
        // The portal stores WeChat users under op 4, with the platform's openid as their code.
        PortalServer.User user = user("4", "wx-openid-7");
        assertNotNull(user);
        assertEquals("微信网友", user.nick);
        assertEquals("http://img.news.example/wx7.png", user.face);
        assertEquals(user.uid, uid());
        assertEquals(Wechat.NAME, AppApplication.getMyApplication().getPreferences().getString("login_type", ""));
    }

    @Test
    public void qqAndWeiboLoginsRegisterUnderTheirOwnOps() {
        // Both platforms have a user at once, so each button must pick its own platform's user: op
        // 2 for QQ and op 3 for Weibo.
        Platform.signIn(QZone.NAME, "qq-42", "QQ网友", "http://img.news.example/qq42.png");
        Platform.signIn(SinaWeibo.NAME, "wb-9", "微博网友", "http://img.news.example/wb9.png");
        LoginActivity qq = Robolectric.buildActivity(LoginActivity.class).setup().get();
        qq.findViewById(R.id.iv_qq_login).performClick();
        waitFor("the QQ login to close", qq::isFinishing);
        assertEquals(user("2", "qq-42").uid, uid());
        assertEquals("QQ网友", user("2", "qq-42").nick);
        LoginActivity weibo = Robolectric.buildActivity(LoginActivity.class).setup().get();
        weibo.findViewById(R.id.iv_xinlang_login).performClick();
        waitFor("the Weibo login to close", weibo::isFinishing);
        assertEquals(user("3", "wb-9").uid, uid());
        assertEquals("微博网友", user("3", "wb-9").nick);
        // login_type holds the platform NAME of the most recent login.
        assertEquals(SinaWeibo.NAME, AppApplication.getMyApplication().getPreferences().getString("login_type", ""));
    }

    @Test
    public void platformLoginWithNobodySignedInToastsAndRegistersNoOne() {
        // The user count before the tap lets the test show that none was added.
        int users = portal.users().size();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.iv_weixin_login).performClick();
        waitFor("the error toast", () -> "登陆异常".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertEquals(users, portal.users().size());
        assertEquals("", uid());
    }
}

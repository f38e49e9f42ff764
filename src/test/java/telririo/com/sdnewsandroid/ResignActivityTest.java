/*
 * Tests the two-step registration on ResignActivity against the portal server. askForSmsCode fills
 * step 1 and asks for an SMS code: the phone, the picture code read from the screen (or a wrong
 * one made by prefixing x), and the ticked agreement. onStep2 tells whether the step-2 layout is
 * visible. submit fills in the SMS code and both passwords, then registers. The server's smsCodes
 * map holds the code it sent, so tests can type the right one.
 */
package telririo.com.sdnewsandroid;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;
import telririo.com.PortalTestBase;
import telririo.com.app.AppApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ResignActivityTest extends PortalTestBase {

    private static void type(ResignActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Step 1: phone, the picture code as given (or wrong), the agreement ticked, then 注册. */
    private static void askForSmsCode(ResignActivity screen, String phone, boolean rightCaptcha) {
        type(screen, R.id.et_mobile_register, phone);
        String captcha = ((TextView) screen.findViewById(R.id.tv_yanzhengma_register)).getText().toString();
        // Prefixing x gives a string one character longer than the shown code, so it can never
        // match it.
        type(screen, R.id.et_yanzhengma_register, rightCaptcha ? captcha : "x" + captcha);
        ((CheckBox) screen.findViewById(R.id.cb_checked_register)).setChecked(true);
        screen.findViewById(R.id.btn_zhuce_register).performClick();
    }

    private static void submit(ResignActivity screen, String code, String pwd, String again) {
        type(screen, R.id.et_note_register, code);
        type(screen, R.id.et_pwd_register, pwd);
        type(screen, R.id.et_sure_pwd_register, again);
        screen.findViewById(R.id.btn_register_register).performClick();
    }

    private static boolean onStep2(ResignActivity screen) {
        return screen.findViewById(R.id.ll_zhuce_register).getVisibility() == View.VISIBLE;
    }

    @Test
    public void registrationWithTheSmsCodeSignsInAndClosesLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_register_login).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        ResignActivity resign = Robolectric.buildActivity(ResignActivity.class, next).setup().get();
        askForSmsCode(resign, "13900000001", true);
        waitFor("step 2", () -> onStep2(resign));
        String code = portal.smsCodes().get("13900000001");
        submit(resign, code, "abcdefg1", "abcdefg1");
        // Success stores the new user's uid and closes this screen. Once the main looper runs, it
        // also finishes the LoginActivity that opened it.
        waitFor("registration to close", resign::isFinishing);
        PortalServer.User user = portal.users().get(portal.users().size() - 1);
        assertEquals("13900000001", user.code);
        assertEquals("1", user.op);
        assertEquals("abcdefg1", user.pwd);
        assertEquals(user.uid, AppApplication.getMyApplication().getPreferences().getString("uid", ""));
        ShadowLooper.idleMainLooper();
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongCaptchaSendsNoSmsCode() {
        ResignActivity resign = Robolectric.buildActivity(ResignActivity.class).setup().get();
        // getSequenceNumber advances the counter on each read. A later value exactly one higher
        // therefore means no request was queued in between.
        int requests = AppApplication.getMyApplication().getRequestQueue().getSequenceNumber();
        askForSmsCode(resign, "13900000002", false);
        ShadowLooper.idleMainLooper();
        assertEquals(requests + 1, AppApplication.getMyApplication().getRequestQueue().getSequenceNumber());
        assertFalse(onStep2(resign));
    }

    @Test
    public void mismatchedPasswordsWrongCodeAndATakenPhoneRegisterNoOne() {
        int users = portal.users().size();
        ResignActivity resign = Robolectric.buildActivity(ResignActivity.class).setup().get();
        // The seeded phone 13800000000 already has an account, so step 1 passes but the final
        // submit is turned down.
        askForSmsCode(resign, "13800000000", true);
        waitFor("step 2", () -> onStep2(resign));
        String code = portal.smsCodes().get("13800000000");
        // Mismatched passwords and a wrong code are both rejected with toasts before any reply is
        // awaited, and the screen stays on step 2. The wrong code is simply a six-digit string
        // that differs from the real one.
        submit(resign, code, "abcdefg1", "abcdefg2");
        assertEquals("两次密码不匹配", ShadowToast.getTextOfLatestToast());
        String wrong = code.equals("000000") ? "111111" : "000000";
        submit(resign, wrong, "abcdefg1", "abcdefg1");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        submit(resign, code, "abcdefg1", "abcdefg1");
        // The server's refusal sends the screen back to step 1 without closing it. Neither the
        // user count nor the seeded password changes.
        waitFor("back to step 1", () -> !onStep2(resign));
        assertEquals("用户已存在", ShadowToast.getTextOfLatestToast());
        assertFalse(resign.isFinishing());
        assertEquals(users, portal.users().size());
        assertEquals("1234567", portal.users().get(0).pwd);
    }
}

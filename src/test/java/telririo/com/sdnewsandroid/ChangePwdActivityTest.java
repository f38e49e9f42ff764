/*
 * Tests the password reset screen against the base class's fake portal. A test asks for an SMS
 * code, then submits the code with the new password typed twice, and checks the outcome against
 * the portal's user list or a later login. askForSmsCode must come before submit, because it reads
 * the code the fake portal issued for that phone once the "code sent" toast appears. The second
 * test shows that a password mismatch and a wrong code are both reported at once and leave the
 * stored password unchanged.
 */
package telririo.com.sdnewsandroid;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import telririo.com.PortalTestBase;
import telririo.com.app.AppApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class ChangePwdActivityTest extends PortalTestBase {

    private static void type(ChangePwdActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private String askForSmsCode(ChangePwdActivity screen, String phone) {
        type(screen, R.id.et_mobile_changePwd, phone);
        screen.findViewById(R.id.btn_note_changePwd).performClick();
        // The toast only confirms that the portal took the request; the code itself is read from
        // the portal below.
        waitFor("the SMS code", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The fake portal keeps the last code it issued for each phone number.
        return portal.smsCodes().get(phone);
    }

    private static void submit(ChangePwdActivity screen, String code, String pwd, String again) {
        type(screen, R.id.et_note_changePwd, code);
        type(screen, R.id.et_pwd_changePwd, pwd);
        type(screen, R.id.et_sure_pwd_changePwd, again);
        screen.findViewById(R.id.btn_submit_changePwd).performClick();
    }

    @Test
    public void forgottenPasswordIsReplacedAndTheNewOneLogsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The forgotten-password link starts the reset screen, and that intent is reused to build
        // it.
        login.findViewById(R.id.tv_forget_login).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class, next).setup().get();
        String code = askForSmsCode(change, "13800000000");
        submit(change, code, "newpass88", "newpass88");
        // On success the screen finishes and tells the user to log in again.
        waitFor("the screen to close", change::isFinishing);
        assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.et_user_name_login)).setText("13800000000");
        ((EditText) login.findViewById(R.id.et_user_pwd_login)).setText("newpass88");
        // Logging in on the original login screen with the new password proves the portal stored
        // it.
        login.findViewById(R.id.btn_login_btn_login).performClick();
        waitFor("the login to close", login::isFinishing);
        assertEquals("100001", AppApplication.getMyApplication().getPreferences().getString("uid", ""));
    }

    @Test
    public void mismatchedPasswordsAndAWrongCodeKeepTheOldPassword() {
        ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        String code = askForSmsCode(change, "13800000000");
        // No waitFor precedes the check, so a mismatch is reported right away on the main thread.
        submit(change, code, "newpass88", "newpass89");
        assertEquals("两次密码不匹配", ShadowToast.getTextOfLatestToast());
        // Picks a code that differs from the issued one: if the portal sent 000000, 111111 is
        // used, otherwise 000000.
        submit(change, code.equals("000000") ? "111111" : "000000", "newpass88", "newpass88");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());
        // The first user's password is still the seeded one, so neither submission reached a
        // change.
        assertEquals("1234567", portal.users().get(0).pwd);
    }

    @Test
    public void unknownPhoneIsAnsweredByThePortal() {
        ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        // An unknown number still receives a code; the refusal only comes from the portal's answer
        // to the submission, hence the wait.
        String code = askForSmsCode(change, "13911112222");
        submit(change, code, "newpass88", "newpass88");
        waitFor("the portal's answer", () -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(change.isFinishing());
    }
}

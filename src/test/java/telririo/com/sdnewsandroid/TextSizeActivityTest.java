/*
 * Checks that the settings row opens the text-size screen, that a pick is stored in the integer
 * preference textSize, and how stored values map back to radio buttons. With the test setup's
 * default, the second button starts checked, and picking the fifth stores 150. A stored 140 checks
 * the fourth button. The unmatched 125 falls back to the second button and rewrites the preference
 * to 120.
 */
package telririo.com.sdnewsandroid;

import android.content.Intent;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.Robolectric;

import telririo.com.PortalTestBase;
import telririo.com.app.AppApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TextSizeActivityTest extends PortalTestBase {

    private static boolean checked(TextSizeActivity screen, int id) {
        return ((RadioButton) screen.findViewById(id)).isChecked();
    }

    private static int textSize() {
        // Returns 0 when textSize has never been stored.
        return AppApplication.getMyApplication().getPreferences().getInt("textSize", 0);
    }

    @Test
    public void settingsRowOpensTheSizesAndAPickIsStored() {
        SettingAvtivity settings = Robolectric.buildActivity(SettingAvtivity.class).setup().get();
        settings.findViewById(R.id.rl_textsize_setting).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(TextSizeActivity.class.getName(), next.getComponent().getClassName());
        TextSizeActivity screen = Robolectric.buildActivity(TextSizeActivity.class, next).setup().get();
        assertTrue(checked(screen, R.id.rbtn_textSize_2));
        screen.findViewById(R.id.rbtn_textSize_5).performClick();
        assertEquals(150, textSize());
        screen.findViewById(R.id.ll_back_textSize).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void storedSizeIsPreselectedAndAnOddOneFallsBackToNormal() {
        AppApplication.getMyApplication().getEditor().putInt("textSize", 140).commit();
        assertTrue(checked(Robolectric.buildActivity(TextSizeActivity.class).setup().get(), R.id.rbtn_textSize_4));
        AppApplication.getMyApplication().getEditor().putInt("textSize", 125).commit();
        assertTrue(checked(Robolectric.buildActivity(TextSizeActivity.class).setup().get(), R.id.rbtn_textSize_2));
        // Opening the screen with 125 also rewrote the stored value to the normal size, not only
        // the checked button.
        assertEquals(120, textSize());
    }
}

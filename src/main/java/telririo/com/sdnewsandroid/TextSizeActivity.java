/*
 * Lets the user pick one of five article text sizes, stored as the integer preference "textSize"
 * with the values 110, 120, 130, 140 or 150. onCreate binds the views, attaches the back and
 * radio-group listeners, applies the night overlay and then checks the button for the stored
 * value. The listener is attached before the stored value is restored, so checking the restored
 * button can fire it and write the same value back. Each pick is committed at once, so the
 * preference already holds the choice when the screen closes.
 */
package telririo.com.sdnewsandroid;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.umeng.analytics.MobclickAgent;

import telririo.com.app.AppApplication;

public class TextSizeActivity extends ActionBarActivity {

    private LinearLayout ll_back_textSize;

    private RadioGroup rg_select_textSize;

    private RadioButton rbtn_textSize_1;

    private RadioButton rbtn_textSize_2;

    private RadioButton rbtn_textSize_3;

    private RadioButton rbtn_textSize_4;

    private RadioButton rbtn_textSize_5;

    /**
     * Overlay whose alpha dims the screen: 0 in day mode, 0.5 in night mode.
     */
    private View view_sunOrNight_textSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_size);
        getSupportActionBar().hide();
        // Must run first, because every later step dereferences the view fields it fills.
        initView();
        initEvent();
        initSunNight();
        // Runs last so the radio-group listener already exists; a restored selection is stored
        // again through it.
        initSelectTextSize();
    }

    private void initView() {
        ll_back_textSize = (LinearLayout) findViewById(R.id.ll_back_textSize);
        rg_select_textSize = (RadioGroup) findViewById(R.id.rg_select_textSize);
        rbtn_textSize_1 = (RadioButton) findViewById(R.id.rbtn_textSize_1);
        rbtn_textSize_2 = (RadioButton) findViewById(R.id.rbtn_textSize_2);
        rbtn_textSize_3 = (RadioButton) findViewById(R.id.rbtn_textSize_3);
        rbtn_textSize_4 = (RadioButton) findViewById(R.id.rbtn_textSize_4);
        rbtn_textSize_5 = (RadioButton) findViewById(R.id.rbtn_textSize_5);
        view_sunOrNight_textSize = findViewById(R.id.view_sunOrNight_textSize);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initEvent() {
        ll_back_textSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rg_select_textSize.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each button maps to a fixed value, 10 apart: the first stores 110 and the fifth
                // 150. An id not listed leaves the preference unchanged.
                switch (checkedId) {
                    case R.id.rbtn_textSize_1:
                        AppApplication.getMyApplication().getEditor().putInt("textSize", 110).commit();
                        break;
                    case R.id.rbtn_textSize_2:
                        AppApplication.getMyApplication().getEditor().putInt("textSize", 120).commit();
                        break;
                    case R.id.rbtn_textSize_3:
                        AppApplication.getMyApplication().getEditor().putInt("textSize", 130).commit();
                        break;
                    case R.id.rbtn_textSize_4:
                        AppApplication.getMyApplication().getEditor().putInt("textSize", 140).commit();
                        break;
                    case R.id.rbtn_textSize_5:
                        AppApplication.getMyApplication().getEditor().putInt("textSize", 150).commit();
                        break;
                }
            }
        });
    }

    private void initSunNight() {
        // Unset means day mode (true), so the overlay stays transparent.
        boolean sunOrNight = AppApplication.getMyApplication().getPreferences().getBoolean("sunOrNight", true);
        if (sunOrNight) {
            view_sunOrNight_textSize.setAlpha(0f);
        } else {
            view_sunOrNight_textSize.setAlpha(0.5f);
        }
    }

    private void initSelectTextSize(){
        // Unset defaults to 120, the second button. Any value outside the five known sizes also
        // falls to the default branch, so a stored 125 checks the 120 button.
        int select = AppApplication.getMyApplication().getPreferences().getInt("textSize",120);
        switch(select){
            case 110:
                rg_select_textSize.check(R.id.rbtn_textSize_1);
                break;
            case 120:
                rg_select_textSize.check(R.id.rbtn_textSize_2);
                break;
            case 130:
                rg_select_textSize.check(R.id.rbtn_textSize_3);
                break;
            case 140:
                rg_select_textSize.check(R.id.rbtn_textSize_4);
                break;
            case 150:
                rg_select_textSize.check(R.id.rbtn_textSize_5);
                break;
            default:
                rg_select_textSize.check(R.id.rbtn_textSize_2);
                break;
        }
    }
}

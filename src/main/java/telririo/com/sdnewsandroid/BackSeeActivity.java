/*
 * Full-screen activity without an action bar that embeds a NewsListFragment for one channel and
 * offers a back control that finishes it. The channel is passed as a serialized ChannelEntity
 * under the "type" argument key. A translucent overlay darkens the screen when the stored
 * day/night preference is off.
 */
package telririo.com.sdnewsandroid;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import telririo.com.app.AppApplication;
import telririo.com.entity.ChannelEntity;
import telririo.com.fragment.NewsListFragment;

/**
 * 回看: the 直播实录 (live records) channel's list, as SdPublishFragment builds it.
 */
public class BackSeeActivity extends ActionBarActivity {

    private TextView tv_back_backSee;
    private View view_sunOrNight_backSee;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_see);
        getSupportActionBar().hide();
        tv_back_backSee = (TextView) findViewById(R.id.tv_back_backSee);
        view_sunOrNight_backSee = findViewById(R.id.view_sunOrNight_backSee);
        tv_back_backSee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Runs only on first creation; after recreation the fragment manager restores the existing
        // fragment, and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            //直播实录
            NewsListFragment fragment = new NewsListFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("type", new ChannelEntity(13, "直播实录", 13, 2));
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container_backSee, fragment).commit();
        }
        initSunNight();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the onPause call below for Umeng session tracking.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initSunNight() {
        // Defaults to true, meaning day mode, when the preference was never saved; night mode
        // shows the overlay at half opacity.
        boolean sunOrNight = AppApplication.getMyApplication().getPreferences().getBoolean("sunOrNight", true);
        if (sunOrNight) {
            view_sunOrNight_backSee.setAlpha(0f);
        } else {
            view_sunOrNight_backSee.setAlpha(0.5f);
        }
    }
}

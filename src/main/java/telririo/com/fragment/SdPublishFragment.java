/*
 * Hosts three news-list pages in a paging container switched by a bottom radio group, plus a
 * separate button that opens a web page. onCreate keeps the channel passed under the "type"
 * argument. onCreateView then binds the views, attaches the listeners and only then builds the
 * pages. That order matters because the final check() in initData relies on the radio listener
 * already being attached. Each page is a NewsListFragment given its own ChannelEntity under the
 * same "type" key. The radio ids map to pager indexes 0, 1 and 2 in the order the pages are added
 * to myData.
 */
package telririo.com.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

import telririo.com.adapter.MyWebImgAdapter;
import telririo.com.entity.ChannelEntity;
import telririo.com.sdnewsandroid.R;
import telririo.com.sdnewsandroid.WebViewActivity;
import telririo.com.view.IndexViewPager;

/**
 * SD发布
 *
 */
public class SdPublishFragment extends Fragment {

    /**
     * Channel received under the "type" argument; stays null when the fragment was created without
     * arguments.
     */
    private ChannelEntity channelEntity;

    private IndexViewPager vp_container_sdPublish;

    private RadioGroup rg_group_sdPublish;
    private RadioButton rBtn_select_13_sdPublish, rBtn_select_15_sdPublish, rBtn_select_14_sdPublish;
    /**
     * Button 12 is a plain Button rather than a RadioButton, so tapping it never changes the
     * group's checked item; it only launches the web page.
     */
    private Button rBtn_select_12_sdPublish;

    private FragmentManager fm;
    private FragmentTransaction ft;
    private NewsListFragment select_13_sdPub, select_15_sdPub, select_14_sdPub;

    /**
     * Pages handed to the adapter; their order here defines the pager index each radio button
     * selects.
     */
    private List<Fragment> myData;

    private MyWebImgAdapter mySdPublishAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();

        // getArguments() returns null when setArguments was never called, so the read is guarded.
        if (arguments != null) {
            channelEntity = (ChannelEntity) arguments.getSerializable("type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sd_publish, container, false);
        // initEvent must run before initData, otherwise the check() at the end of initData would
        // fire no listener.
        initView(view);
        initEvent();
        initData();
        return view;
    }

    private void initView(View view) {
        vp_container_sdPublish = (IndexViewPager) view.findViewById(R.id.vp_container_sdPublish);
        rg_group_sdPublish = (RadioGroup) view.findViewById(R.id.rg_group_sdPublish);
        rBtn_select_12_sdPublish = (Button) view.findViewById(R.id.rBtn_select_12_sdPublish);
        rBtn_select_13_sdPublish = (RadioButton) view.findViewById(R.id.rBtn_select_13_sdPublish);
        rBtn_select_14_sdPublish = (RadioButton) view.findViewById(R.id.rBtn_select_14_sdPublish);
        rBtn_select_15_sdPublish = (RadioButton) view.findViewById(R.id.rBtn_select_15_sdPublish);
    }

    private void initEvent() {

        //底部radioGroup
        rg_group_sdPublish.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // These indexes must match the add order in initData: channel 13 is index 0, 15 is
                // index 1, 14 is index 2; reordering either side desynchronises tabs and pages.
                switch (checkedId) {
                    case R.id.rBtn_select_13_sdPublish:
                        vp_container_sdPublish.setCurrentItem(0);
                        break;
                    case R.id.rBtn_select_15_sdPublish:
                        vp_container_sdPublish.setCurrentItem(1);
                        break;
                    case R.id.rBtn_select_14_sdPublish:
                        vp_container_sdPublish.setCurrentItem(2);
                        break;
                }
            }
        });

        //发言人活动
        rBtn_select_12_sdPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page address and title travel as the "link" and "type" extras.
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("link", "http://io.portal.example/spokesman/");
                intent.putExtra("type", "山东发布");
                startActivity(intent);
            }
        });
    }

    private void initData() {

        myData = new ArrayList<>();

        //直播实录
        select_13_sdPub = new NewsListFragment();
        // Each page gets a fresh Bundle so the three fragments never share an arguments object.
        Bundle bundle_13 = new Bundle();
        bundle_13.putSerializable("type", new ChannelEntity(13, "直播实录", 13, 2));
        select_13_sdPub.setArguments(bundle_13);
        myData.add(select_13_sdPub);

        //新闻解读
        select_15_sdPub = new NewsListFragment();
        Bundle bundle_15 = new Bundle();
        bundle_15.putSerializable("type", new ChannelEntity(15, "新闻解读", 15, 2));
        select_15_sdPub.setArguments(bundle_15);
        myData.add(select_15_sdPub);

        //政策文件
        select_14_sdPub = new NewsListFragment();
        Bundle bundle_14 = new Bundle();
        bundle_14.putSerializable("type", new ChannelEntity(14, "政策文件", 14, 2));
        select_14_sdPub.setArguments(bundle_14);
        myData.add(select_14_sdPub);

        // The child fragment manager makes the pages nested fragments owned by this fragment
        // rather than by the activity.
        mySdPublishAdapter = new MyWebImgAdapter(getChildFragmentManager(), myData);
        vp_container_sdPublish.setAdapter(mySdPublishAdapter);

        // Checking the first button fires the listener, which moves to page 0; the explicit
        // setCurrentItem(0) sets the same page directly.
        rg_group_sdPublish.check(R.id.rBtn_select_13_sdPublish);
        vp_container_sdPublish.setCurrentItem(0);
    }
}

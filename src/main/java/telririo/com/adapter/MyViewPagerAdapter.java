package telririo.com.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

import telririo.com.entity.ChannelEntity;

/**
 * 主框选项卡: the fragment pager of MyWebImgAdapter with the channels' names as page titles. Both
 * lists are kept by reference; the caller refills them and calls notifyDataSetChanged.
 */
public class MyViewPagerAdapter extends MyWebImgAdapter {

    private List<ChannelEntity> myTitle;

    public MyViewPagerAdapter(FragmentManager fm, List<Fragment> myData, List<ChannelEntity> myTitle) {
        super(fm, myData);
        this.myTitle = myTitle;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return myTitle.get(position).getName();
    }
}

package telririo.com.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

import telririo.com.entity.ChannelEntity;

/**
 * 主框选项卡. Both lists are kept by reference. The caller refills them with new fragments and
 * calls notifyDataSetChanged, so each fragment is tagged by its own identity, not its position,
 * and a fragment no longer in the list is dropped from the pager.
 */
public class MyViewPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> myData;
    private List<ChannelEntity> myTitle;

    public MyViewPagerAdapter(FragmentManager fm, List<Fragment> myData, List<ChannelEntity> myTitle) {
        super(fm);
        this.myData = myData;
        this.myTitle = myTitle;
    }

    @Override
    public int getCount() {
        return myData.size();
    }

    @Override
    public Fragment getItem(int i) {
        return myData.get(i);
    }

    @Override
    public long getItemId(int position) {
        return System.identityHashCode(myData.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        int i = myData.indexOf(object);
        return i < 0 ? POSITION_NONE : i;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return myTitle.get(position).getName();
    }
}

package telririo.com.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Fragments are tagged by position and kept by the FragmentManager, so the list order must stay
 * fixed once shown.
 */
public class MyWebImgAdapter extends FragmentPagerAdapter {

    private List<Fragment> myData;

    public MyWebImgAdapter(FragmentManager fm,List<Fragment> myData) {
        super(fm);
        this.myData = myData;
    }


    @Override
    public int getCount() {
        return myData.size();
    }

    @Override
    public Fragment getItem(int i) {
        return myData.get(i);
    }
}

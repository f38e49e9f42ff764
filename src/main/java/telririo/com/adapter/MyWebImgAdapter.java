package telririo.com.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Fragments are tagged by their own identity, so the caller may refill the list with new fragments
 * and call notifyDataSetChanged; a fragment no longer in the list is dropped from the pager.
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

    @Override
    public long getItemId(int position) {
        return System.identityHashCode(myData.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        int i = myData.indexOf(object);
        return i < 0 ? POSITION_NONE : i;
    }
}

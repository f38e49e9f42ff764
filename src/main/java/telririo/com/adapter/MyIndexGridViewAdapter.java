/*
 * Fills grid cells with the name of each element in the array returned by a ZhuanTiEntity's
 * getList, reusing inflated cells through a view holder stored in each cell's tag.
 */
package telririo.com.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import telririo.com.entity.ZhuanTiEntity;
import telririo.com.sdnewsandroid.R;

/**
 * 更多的适配器
 */
public class MyIndexGridViewAdapter extends BaseAdapter {
    private Context context;
    private ZhuanTiEntity myData;

    public MyIndexGridViewAdapter(Context context, ZhuanTiEntity myData) {
        this.context = context;
        this.myData = myData;
    }

    @Override
    public int getCount() {
        // getList is read on every call rather than cached, so count, item and cell text all
        // follow whatever array the entity returns at that moment.
        return myData.getList().length;
    }

    @Override
    public Object getItem(int position) {
        return myData.getList()[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled cell already carries its holder as a tag, so findViewById runs only once per
        // inflated cell.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_mygridview_layout, null);
            viewHolder.tv_title_item = (TextView) convertView.findViewById(R.id.tv_title_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv_title_item.setText(myData.getList()[position].getName());
        return convertView;
    }

    private class ViewHolder {
        private TextView tv_title_item;
    }
}

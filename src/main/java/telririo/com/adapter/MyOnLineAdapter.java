/*
 * Binds a list of Live entries to rows of item_online_layout, showing each entry's nickname, clock
 * time and content. Inflated rows are reused through a view holder kept in the row's tag.
 * loadImage chooses between the default drawable and a network load based on the noImg preference.
 */
package telririo.com.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import telririo.com.app.AppApplication;
import telririo.com.entity.Live;
import telririo.com.sdnewsandroid.R;

public class MyOnLineAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference; count, item lookup and binding read it on each call.
     */
    private List<Live> myData;

    public MyOnLineAdapter(Context context, List<Live> myData) {
        this.context = context;
        this.myData = myData;
    }

    @Override
    public int getCount() {
        return myData.size();
    }

    @Override
    public Object getItem(int position) {
        return myData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Views are looked up only when a row is first inflated; recycled rows return their holder
        // from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_online_layout, null);
            viewHolder.iv_pic_line_item = (ImageView) convertView.findViewById(R.id.iv_pic_line_item);
            viewHolder.tv_content_line_item = (TextView) convertView.findViewById(R.id.tv_content_line_item);
            viewHolder.tv_name_live_item = (TextView) convertView.findViewById(R.id.tv_name_live_item);
            viewHolder.tv_time_line_item = (TextView) convertView.findViewById(R.id.tv_time_line_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv_name_live_item.setText(myData.get(position).getNick());
        // getTime is split on spaces and element 1 is shown, so a date, a space, then a clock time
        // displays only the clock time; a value with no space has no element 1, and indexing it
        // throws ArrayIndexOutOfBoundsException.
        viewHolder.tv_time_line_item.setText(myData.get(position).getTime().split(" ")[1]);
        viewHolder.tv_content_line_item.setText(myData.get(position).getContent());
        return convertView;
    }

    private void loadImage(String url, ImageView myImageView) {
        // noImg defaults to false when absent; true shows the bundled default drawable instead of
        // requesting the URL.
        boolean noImg = AppApplication.getMyApplication().getPreferences()
                .getBoolean("noImg", false);
        if (noImg) {
            myImageView.setImageResource(R.drawable.news_image_default);
        } else {
            ImageLoader.getInstance().displayImage(url, myImageView);
        }
    }

    private class ViewHolder {
        private ImageView iv_pic_line_item;
        private TextView tv_name_live_item;
        private TextView tv_time_line_item;
        private TextView tv_content_line_item;

    }
}

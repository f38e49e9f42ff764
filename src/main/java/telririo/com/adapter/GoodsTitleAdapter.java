/*
 * Shows each JiNingTwoListEntity's groupname in an item_goods_title cell of a RecyclerView and
 * reports taps to an optional listener with the tapped position. The list is stored by reference,
 * so a caller that changes it must notify the adapter.
 */
package telririo.com.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import telririo.com.entity.JiNingTwoListEntity;
import telririo.com.sdnewsandroid.R;

/**
 * 济宁分组标题，一组一格
 */
public class GoodsTitleAdapter extends RecyclerView.Adapter<GoodsTitleAdapter.ViewHolder> {
    private Context context;
    private List<JiNingTwoListEntity> myData;
    private OnItemClickLitener mOnItemClickLitener;

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public GoodsTitleAdapter(Context context, List<JiNingTwoListEntity> myData) {
        this.context = context;
        this.myData = myData;
    }

    /**
     * The listener is looked up at tap time, so it may be set before or after cells are bound.
     * Null turns taps off.
     */
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_goods_title, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.tv_name_goods_item.setText(myData.get(position).getGroupname());
        // A new click listener is set on every bind, replacing the one left from the view's
        // previous item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickLitener != null) {
                    // getAdapterPosition is read at tap time instead of using position, so it
                    // follows inserts and moves after binding. RecyclerView gives NO_POSITION (-1)
                    // if the item is gone.
                    mOnItemClickLitener.onItemClick(holder.itemView, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return myData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name_goods_item;

        ViewHolder(View itemView) {
            super(itemView);
            tv_name_goods_item = (TextView) itemView.findViewById(R.id.tv_name_goods_item);
        }
    }
}

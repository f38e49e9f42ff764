/*
 * Backs a grid of channel names for drag reordering, where each cell is a TextView showing a
 * ChannelEntity name. hidePosition marks one cell that is drawn blank and transparent. A caller
 * can hide the dragged cell with hideView, move it through the list with swapView while it stays
 * hidden at its new index, and reveal it with showHideView. removeView and swapView change the
 * very list passed to the constructor, which is held by reference.
 */
package telririo.com.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import telririo.com.entity.ChannelEntity;
import telririo.com.sdnewsandroid.R;

public class GridViewAdapter extends BaseAdapter {

	private List<ChannelEntity> myData;
	private Context context;
	private List<String> strList;

	/**
	 * -1 matches no position, so every cell shows its name.
	 */
	private int hidePosition = -1;

	public GridViewAdapter(Context context,List<ChannelEntity> myData){
		this.context = context;
		this.myData = myData;
		strList = new ArrayList<String>();
		for (int i = 0; i < myData.size(); i++) {
			strList.add(myData.get(i).getName());
		}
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
		TextView tv = null;
		if (convertView == null){
			tv = (TextView) View.inflate(context, R.layout.channel_grid_item,
					null);
		}else{
			tv = (TextView) convertView;
		}
		
		if (position != hidePosition) {  
			tv.setText(myData.get(position).getName());  
			tv.setBackgroundColor(Color.WHITE);  
        } else {  
        	tv.setText("");  
        	tv.setBackgroundColor(Color.TRANSPARENT);    
        }
		// The view's id is set to its position, so a caller can read a cell's index from the view
		// itself.
		tv.setId(position);
		return tv;
	}
	
	/**
	 * 隐藏item
	 * @param pos
	 */
	public void hideView(int pos) {  
		hidePosition = pos;  
		notifyDataSetChanged();  
	}
	
	/**
	 * 显示隐藏的item
	 */
	public void showHideView() {  
		hidePosition = -1;  
		notifyDataSetChanged();  
	}  
	
	/**
	 * 删除item
	 * @param pos
	 */
	public void removeView(int pos) {  
		myData.remove(pos);  
		notifyDataSetChanged();  
	}
	
	/**
	 * 两个item进行交换
	 * @param draggedPos
	 * @param destPos
	 */
	public void swapView(int draggedPos, int destPos) {  
		// 从前向后拖动，其他item的位置前移  
		if (draggedPos < destPos) {  
			// Dragging from 1 to 3 inserts the item at 4 first, so removing index 1 shifts it back
			// to 3. Dragging from 3 to 1 inserts at 1, which pushes the original to 4, and that
			// copy is then removed. Equal positions leave the list unchanged.
			myData.add(destPos + 1, (ChannelEntity)getItem(draggedPos));  
			myData.remove(draggedPos);  
		}  
		// 从后向前拖动，其他item的位置后移  
		else if (draggedPos > destPos) {  
			myData.add(destPos, (ChannelEntity)getItem(draggedPos));  
			myData.remove(draggedPos + 1);  
		}  
		// The hidden cell follows the moved item to its new index, so it stays blank during the
		// drag.
		hidePosition = destPos;  
		notifyDataSetChanged(); 
	}
}

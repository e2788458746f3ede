/*
 * Shows FilterItem names as grid cells, with exactly one position drawn with the checked
 * background and colour and all others drawn as normal. The constructor copies the given items
 * into the adapter's own list, so later edits to the caller's list are not seen. The selection
 * starts at 0 and setSelectedPosition only stores the new value; the caller has to trigger a
 * redraw for the highlight to move.
 */
package com.baidu.baidumaps.ugc.usercenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.ugc.usercenter.model.FilterItem;

import java.util.ArrayList;

public class OrderFilterAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<FilterItem> beans = new ArrayList<FilterItem>();
	
	private int selectedPosition = 0;

	public OrderFilterAdapter(Context context, ArrayList<FilterItem> data) {
		beans.clear();
		beans.addAll(data);
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.grid_item_order_filter, null);
			holder.label = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		FilterItem  bean = beans.get(position);
		
		holder.label.setText(bean.name);
		
		// Example: with selectedPosition 2, the third cell is checked and every other cell is
		// reset to normal, which also clears a highlight left on a recycled cell. A value of -1,
		// or one at or past getCount, highlights no cell.
		if (selectedPosition == position) {
			holder.label.setBackgroundResource(R.drawable.order_filter_griditem_checked);
			holder.label.setTextColor(context.getResources().getColor(R.color.order_filter_btn_selected));
		} else {
			holder.label.setBackgroundResource(R.drawable.order_filter_griditem_normal);
			holder.label.setTextColor(context.getResources().getColor(R.color.order_filter_btn_normal));
		}

		return convertView;
	}

	private class ViewHolder {
		TextView label;
	}

	public void setSelectedPosition(int pos) {
		selectedPosition = pos;
	}
}

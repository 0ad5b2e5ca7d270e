/*
 * Lists warehouses with one checkbox each, whose checked state comes from a map keyed by warehouse
 * id. The constructor fills that map so that only the id equal to selectID starts checked. getView
 * only reads the map, so code that changes a selection edits the map from getIsSelected or
 * installs one with setIsSelected, then has the list redrawn.
 */
package com.obdator.nz.bookkeeping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.R;
import com.lordavio.rsp.been.WarehousesData;

import java.util.HashMap;
import java.util.List;

public class SelectWarehouseAdapter extends BaseAdapter {

	private List<WarehousesData> list;
	private Context mContext;
	private int count = 2;
	/**
	 * Id of the warehouse checked at start; compared with equals against each item's id.
	 */
	private String selectID ;

	public SelectWarehouseAdapter(Context context, List<WarehousesData> list,String selectID) {
		super();
		this.mContext = context;
		this.list = list;
		this.selectID = selectID;
		// Each adapter keeps its own isSelected map, which setIsSelected replaces for that adapter only.
		isSelected = new HashMap<String, Boolean>();

		// With a null list the map stays empty and getCount reports 0.
		if (list != null) {
			initDate();
		}

	}

	// 初始化isSelected的数据
	private void initDate() {
		// If selectID matches no id, every entry is false; a null selectID behaves the same, since
		// equals(null) is false.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getId().equals(selectID)){
				getIsSelected().put(list.get(i).getId(), true);
			}else {
				getIsSelected().put(list.get(i).getId(), false);
			}
		}
	}

	@Override
	public int getCount() {
		if (list != null) {
			return list.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_warehouse, null);
			viewHolder.warehouse_name = (TextView) convertView.findViewById(R.id.warehouse_name);
			viewHolder.is_check = (CheckBox) convertView.findViewById(R.id.is_check);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		
			viewHolder.warehouse_name.setText(list.get(position).getGoodStoreName());
		
		// 根据isSelected来设置checkbox的选中状况
		viewHolder.is_check.setChecked(getIsSelected().get(list.get(position).getId()));
		return convertView;
	}

	public class ViewHolder {
		TextView warehouse_name;
		public CheckBox is_check;

	}
	private HashMap<String, Boolean> isSelected;

	/**
	 * Returns the live map, not a copy, so puts made through it change what getView shows on the
	 * next redraw.
	 */
	public HashMap<String, Boolean> getIsSelected() {
		return isSelected;
	}

	/**
	 * Swaps the map without calling notifyDataSetChanged; rows already on screen keep their old
	 * checks until redrawn.
	 */
	public void setIsSelected(HashMap<String, Boolean> isSelected) {
		this.isSelected = isSelected;
	}
}

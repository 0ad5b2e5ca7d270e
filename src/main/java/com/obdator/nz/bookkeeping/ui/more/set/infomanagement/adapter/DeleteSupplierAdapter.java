/*
 * Binds supplier entries to the same row layout the customer list uses. Each row shows the company
 * name and telephone, hides the modify button and arrow, and shows a red delete button. Tapping
 * delete passes that row's entry to the DeleteSupplierInterface given at construction, which
 * performs the removal. updateListView replaces the data source and addItemLast appends to it, and
 * both are followed by a redraw.
 */
package com.obdator.nz.bookkeeping.ui.more.set.infomanagement.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.CheckClickEvent;
import com.lordavio.rsp.been.RspSuppliersList;

import java.util.ArrayList;
import java.util.List;

/**
 * 供应商管理适配器
 */
public class DeleteSupplierAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<RspSuppliersList.DataBean.SupplyListBean> list;  //数据源
	private CheckClickEvent clickEvent;

	private DeleteSupplierInterface deleteSupplierInterface;

	public DeleteSupplierAdapter(Context mContext, List<RspSuppliersList.DataBean.SupplyListBean> list, CheckClickEvent clickEvent
				, DeleteSupplierInterface deleteSupplierInterface){
		this.mContext = mContext;
		this.list = list;
		this.clickEvent=clickEvent;
		this.deleteSupplierInterface=deleteSupplierInterface;
	}
	
	/**
	 * 更新列表
	 * @param list
	 */
	public void updateListView(List<RspSuppliersList.DataBean.SupplyListBean> list){
        // Keeps the caller's list by reference. A null list yields zero rows through getCount.
        this.list = list;
        notifyDataSetChanged();
    }
	
	/**
	 * 更新列表
	 * @param list
	 */
	public void addItemLast(List<RspSuppliersList.DataBean.SupplyListBean> list){
        // Creates a backing list if none was set. The appended list itself must be non-null,
        // because addAll is called on it without a check.
        if (this.list == null) {
            this.list = new ArrayList<RspSuppliersList.DataBean.SupplyListBean>();
        }
        this.list.addAll(list);
        notifyDataSetChanged();
    }
	
	@Override
	public int getCount() {
		if(list != null)
			return list.size();
		else
			return 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position serves as the id, so ids move with insertions and removals.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		
	    // A recycled view already holds its ViewHolder in the tag. Texts, visibility and
	    // background are set again on every bind so no state leaks from the row's previous
	    // position.
	    if(convertView != null)
	    	holder = (ViewHolder)convertView.getTag();
	    else{
	    	holder = new ViewHolder();
	    	
	    	convertView = LayoutInflater.from(mContext).inflate(R.layout.customer_management_list_item,null);
	    	holder.customer_management_list_item_name = (TextView) convertView.findViewById(R.id.customer_management_list_item_name);
	    	holder.customer_management_list_item_phone = (TextView) convertView.findViewById(R.id.customer_management_list_item_phone);
	    	holder.customer_management_tv_modify = (TextView) convertView.findViewById(R.id.customer_management_tv_modify);
	    	holder.customer_management_tv_delete = (TextView) convertView.findViewById(R.id.customer_management_tv_delete);
	    	holder.customer_management_img_next = (ImageView) convertView.findViewById(R.id.customer_management_img_next);
	    	convertView.setTag(holder);
	    }
	    
	    holder.customer_management_list_item_name.setText(list.get(position).getCompanyName());
	    holder.customer_management_list_item_phone.setText(list.get(position).getTel());
	    
	    holder.customer_management_tv_modify.setVisibility(View.GONE);
	    holder.customer_management_tv_delete.setVisibility(View.VISIBLE);

		holder.customer_management_tv_delete.setText("删除");
		holder.customer_management_tv_delete.setBackgroundResource(R.drawable.red_bg);

		holder.customer_management_img_next.setVisibility(View.GONE);

		// Captures this bind's position and looks the entry up in list when clicked.
		holder.customer_management_tv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteSupplierInterface.delete(list.get(position));
			}
		});
	    
		return convertView;
		
	}
	
	private int positions;

	public int getPositions() {
		return positions;
	}

	public void setPositions(int positions) {
		// Only triggers a redraw; getView never reads positions.
		this.positions = positions;
		notifyDataSetChanged();
	}

	public static class ViewHolder {  
	    
		TextView customer_management_list_item_name;
		TextView customer_management_list_item_phone;
		TextView customer_management_tv_modify;
		TextView customer_management_tv_delete;
		ImageView customer_management_img_next;
	
	}

	/**
	 * Implemented by the hosting screen. This adapter calls only delete.
	 */
	public interface DeleteSupplierInterface{
		public void deactivate(RspSuppliersList.DataBean.SupplyListBean supplierData);
		public void delete(RspSuppliersList.DataBean.SupplyListBean supplierData);
	}
}

/*
 * Binds a list of client records to rows of the customer_management_list_item layout. Each row
 * shows the client's name and phone, hides the modify button and arrow, and shows a red delete
 * button. Tapping delete hands that row's record to the DeleteCustomerInterface callback, and the
 * adapter itself removes nothing. A static map keyed by client id is shared by all instances, and
 * each id the adapter receives is put into it as false. updateListView swaps the whole list, while
 * addItemLast appends a page.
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
import com.lordavio.rsp.been.RspClientList;
import com.veldedor.request.ex.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 客户管理适配器
 */
public class DeleteCustomerAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<RspClientList.ClientData> list ;  //数据源
	
	/**
	 * Static, so the map made by the most recently constructed adapter is what getIsSelected
	 * returns to every caller. A repeated id is put again as false, which overwrites an earlier
	 * true.
	 */
	private static HashMap<String, Boolean> isSelected;
	
	private int flag;

	private final RequestParams params = new RequestParams();
	
	private DeleteCustomerInterface deleteCustomerInterface;
	
	/**
	 * Leaves the callback unset and flag at zero. Use the four-argument constructor where the
	 * delete button must report clicks.
	 */
	public DeleteCustomerAdapter(Context mContext, List<RspClientList.ClientData> list){
		this.mContext = mContext;
		this.list = list;
		isSelected = new HashMap<String, Boolean>();
		if(list != null) {
			initDate(list);
		}
	}
	
	public DeleteCustomerAdapter(Context mContext, List<RspClientList.ClientData> list, DeleteCustomerInterface deleteCustomerInterface,
			int flag){
		this.mContext = mContext;
		this.list = list;
		this.flag = flag;
		this.deleteCustomerInterface=deleteCustomerInterface;
		isSelected = new HashMap<String, Boolean>();
		if(list != null) {
			initDate(list);
		}
	}
	
	/**
	 * Marks only the ids in the given list, not the whole data source, so addItemLast resets just
	 * the new page. A duplicate id keeps a single entry.
	 */
	private void initDate(List<RspClientList.ClientData> list) {
		for (int i = 0; i < list.size(); i++) {
			getIsSelected().put(list.get(i).getId(), false);
		}
	}
	
	/**
	 * 更新列表
	 * @param list
	 */
	public void updateListView(List<RspClientList.ClientData> list){
        // Keeps the caller's list by reference, so later addItemLast calls add to that same list.
        // A null list shows zero rows and leaves the map as it was.
        this.list = list;
        notifyDataSetChanged();
        if(list != null) {
        	initDate(list);
        }
    }
	
	/**
	 * 更新列表
	 * @param list
	 */
	public void addItemLast(List<RspClientList.ClientData> list){
        // A null page only triggers the redraw. The first non-null page creates the backing list
        // when none was given.
        if(list != null) {
        	if(this.list == null) {
        		this.list = new ArrayList<RspClientList.ClientData>();
        	}
        	this.list.addAll(list);
        	initDate(list);
        }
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
	public RspClientList.ClientData getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row position doubles as the id, so ids shift when rows are added or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		
	    // Recycled rows carry their ViewHolder in the tag, so the view lookups below run once per
	    // inflated view. Every visibility, text and background is reset on each bind because a
	    // recycled row may come from any position.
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
	    
	    holder.customer_management_tv_modify.setVisibility(View.GONE);
	    holder.customer_management_tv_delete.setVisibility(View.VISIBLE);

	    holder.customer_management_tv_delete.setText("删除");
	    holder.customer_management_tv_delete.setBackgroundResource(R.drawable.red_bg);
	    
	    holder.customer_management_img_next.setVisibility(View.GONE);
	    
	    holder.customer_management_list_item_name.setText(list.get(position).getCustomerName());
	    holder.customer_management_list_item_phone.setText(list.get(position).getPhone());

		// The listener captures this bind's position and reads list at click time, so the record
		// passed is whatever sits at that index in the current list.
		holder.customer_management_tv_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deleteCustomerInterface.delete(list.get(position));
			}
		});



	    
		return convertView;
		
	}
	
	private int positions;

	public int getPositions() {
		return positions;
	}

	/**
	 * Only triggers a redraw; getView does not read positions.
	 */
	public void setPositions(int positions) {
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


	
	public List<RspClientList.ClientData> getList() {
		return list;
	}


	public static HashMap<String, Boolean> getIsSelected() {
		return isSelected;
	}


	public static void setIsSelected(HashMap<String, Boolean> isSelected) {
		DeleteCustomerAdapter.isSelected = isSelected;
	}

	public interface DeleteCustomerInterface{
		public void deactivate(RspClientList.ClientData clientData);
		public void delete(RspClientList.ClientData clientData);
	}
}

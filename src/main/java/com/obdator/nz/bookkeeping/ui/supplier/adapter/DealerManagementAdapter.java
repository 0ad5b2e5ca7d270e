/*
 * Adapts a list of suppliers to a ListView in one of two row styles, chosen once by the
 * constructor's flag. With flag 1 each row shows modify and delete buttons and hides the arrow
 * image; any other value hides both buttons and shows the arrow. Button clicks go to the
 * OperationInf callback: modify gets the row position, and the delete button hands the row's
 * supplier to deactivate. updateListView replaces the list and addItemLast extends it in place,
 * and both redraw.
 */
package com.obdator.nz.bookkeeping.ui.supplier.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.R;
import com.lordavio.rsp.been.RspSuppliersList;

import java.util.List;

public class DealerManagementAdapter extends BaseAdapter {

	private Context mContext;
	private List<RspSuppliersList.DataBean.SupplyListBean> list;
	private OperationInf operationInf;

	/**
	 * Fixed at construction; only the value 1 selects the button-style rows.
	 */
	private int flag;

	public interface OperationInf{
		public void modify(int position);
		public void delete(String phone);
		public void deactivate(RspSuppliersList.DataBean.SupplyListBean supply);
	}
	/**
	 * Starts at -1 and changes only through setPositions, which redraws the list; getView does not
	 * read it.
	 */
	private int positions =-1;

	public DealerManagementAdapter(Context mContext,List<RspSuppliersList.DataBean.SupplyListBean> list, OperationInf operationInf,int flag) {
		this.mContext = mContext;
		this.list = list;
		this.flag=flag;
		this.operationInf=operationInf;
	}
	
	public void updateListView(List<RspSuppliersList.DataBean.SupplyListBean> list){
		this.list = list;
		notifyDataSetChanged();
	}
	
	/**
	 * Adds to the list object passed in earlier, so that list must not be null, and its owner sees
	 * the added items too.
	 */
	public void  addItemLast(List<RspSuppliersList.DataBean.SupplyListBean> datas){
		this.list.addAll(datas);
		notifyDataSetChanged();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		View view;
		if (convertView == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.customer_management_list_item, null);
			holder = new ViewHolder();
			holder.customer_management_list_item_name = (TextView) view.findViewById(R.id.customer_management_list_item_name);// 姓名
			holder.customer_management_list_item_phone = (TextView) view.findViewById(R.id.customer_management_list_item_phone);// 电话号码
			holder.customer_management_tv_modify = (TextView) view.findViewById(R.id.customer_management_tv_modify);// 修改
			holder.customer_management_tv_delete = (TextView) view.findViewById(R.id.customer_management_tv_delete);// 删除
			holder.customer_management_img_next = (ImageView) view.findViewById(R.id.customer_management_img_next);// 编辑图片
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		holder.customer_management_list_item_name.setText(list.get(position).getCompanyName());
		holder.customer_management_list_item_phone.setText(list.get(position).getTel());

		// Example: flag 1 shows both buttons and hides the arrow; flag 0 or 2 hides both buttons
		// and shows the arrow.
		if(flag==1){
			holder.customer_management_tv_modify.setVisibility(View.VISIBLE);
			holder.customer_management_tv_delete.setVisibility(View.VISIBLE);
			holder.customer_management_img_next.setVisibility(View.GONE);
		}else{
			holder.customer_management_tv_modify.setVisibility(View.GONE);
			holder.customer_management_tv_delete.setVisibility(View.GONE);
			holder.customer_management_img_next.setVisibility(View.VISIBLE);
		}

		// The listeners are attached whatever the flag, but when flag is not 1 both buttons are
		// GONE and cannot be tapped.
		holder.customer_management_tv_modify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

                // Passes the index, not the item, so the receiver has to resolve it against the
                // same list contents shown here.
                operationInf.modify(position);
			}
		});
		holder.customer_management_tv_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
                // The delete button reports through deactivate with the whole supplier;
                // OperationInf.delete is not called from this adapter.
                operationInf.deactivate(list.get(position));
			}
		});
		return view;
	}

	public static class ViewHolder {
		TextView customer_management_list_item_name;// 姓名
		TextView customer_management_list_item_phone;// 电话号码
		TextView customer_management_tv_modify;// 修改
		TextView customer_management_tv_delete;// 删除
		ImageView customer_management_img_next;// 编辑图片
	}

	public int getPositions() {
		return positions;
	}

	public void setPositions(int positions) {
		this.positions = positions;
		notifyDataSetChanged();
	}
}

/*
 * Shows stock items with name, code, spec, company, purchase price and inventory count, and in
 * edit mode lets a typed purchase price be written back into the list. Each inflated row gets one
 * TextWatcher on its price field, and the field's tag holds the position the row currently shows,
 * so an edit reaches that StockData. setEdit switches whether the price and count fields are
 * enabled, and getList hands back the list with typed prices applied.
 */
package com.obdator.nz.bookkeeping.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.R;
import com.lordavio.rsp.been.StockData;

import java.util.HashMap;
import java.util.List;

public class StockAdapter extends BaseAdapter {
	/**
	 * Not copied: addItemLast appends to this same list, so the caller's list grows too.
	 */
	private List<StockData> list;
	private Context mContext;
	/**
	 * Starts false, so the fields are disabled until setEdit(true) and a redraw.
	 */
	private boolean isEdit = false;

	public StockAdapter(Context context, List<StockData> list) {
		super();
		this.mContext = context;
		this.list = list;
		isSelected = new HashMap<Integer, Boolean>();
		if (list != null) {
			initDate();
		}

	}

	/**
	 * One false entry for each position present at construction; refreshData and addItemLast add
	 * no keys for new rows.
	 */
	private void initDate() {
		for (int i = 0; i < list.size(); i++) {
			getIsSelected().put(i, false);
		}
	}

	/**
	 * Watchers already attached read this field when text changes, so after the swap they write
	 * into the new list.
	 */
	public void refreshData(List<StockData> searchProduct) {
		this.list = searchProduct;
		notifyDataSetChanged();
	}

	/**
	 * Needs a non-null current list; the new rows follow the existing ones.
	 */
	public void addItemLast(List<StockData> datas) {
		list.addAll(datas);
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

	HashMap<Integer, StockData> hashMap = new HashMap<Integer, StockData>();

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.product_list_item2, null);

			viewHolder.stock_product_name = (TextView) convertView
					.findViewById(R.id.stock_product_name);
			viewHolder.stock_product_code = (TextView) convertView
					.findViewById(R.id.stock_product_code);
			viewHolder.stock_product_unit_price = (EditText) convertView
					.findViewById(R.id.stock_product_unit_price);
			viewHolder.stock_product_specifications = (TextView) convertView
					.findViewById(R.id.stock_product_specifications);
			viewHolder.stock_product_counts = (EditText) convertView
					.findViewById(R.id.stock_product_counts);
			viewHolder.stock_product_qiye = (TextView) convertView
					.findViewById(R.id.stock_product_qiye);
			// 加一个标签（与监听绑定的EditText绑定 ）
			viewHolder.stock_product_unit_price.setTag(position);
			// 为EditText添加监听事件
			viewHolder.stock_product_unit_price
					.addTextChangedListener(new TextWatcher() {
						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {
						}

						@Override
						public void beforeTextChanged(CharSequence s,
								int start, int count, int after) {
						}

						// Runs on user typing and also on the setText in getView; the tag is
						// updated before that setText, so the reparsed display value goes back
						// into the same row, e.g. 12.5 shown for row 3 is written to row 3 again.
						@Override
						public void afterTextChanged(Editable s) {
							// 获取当前EditText的position的标签
							int p = (Integer) viewHolder.stock_product_unit_price
									.getTag();
							// 判断再往list里设置值
							if (!TextUtils.isEmpty(s.toString())) {
								// Empty text is skipped, so clearing the field keeps the last
								// stored price.
								list.get(p).setPurchasePrice(
										Double.parseDouble(s.toString()));

							}
						}
					});
			 convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			// A recycled row retags its price field with the new position before its text is set
			// below, so the watcher writes to the row now shown.
			viewHolder.stock_product_unit_price.setTag(position);
		}
		
		// Both branches set background and enabled state, so a recycled row never keeps the other
		// mode's look.
		if(isEdit == true){
			viewHolder.stock_product_unit_price.setEnabled(true);
			viewHolder.stock_product_counts.setEnabled(true);
			viewHolder.stock_product_unit_price.setBackgroundResource(R.drawable.edit_bg);
			viewHolder.stock_product_counts.setBackgroundResource(R.drawable.edit_bg);
		}else{
			viewHolder.stock_product_unit_price.setBackgroundResource(R.color.transparent);
			viewHolder.stock_product_counts.setBackgroundResource(R.color.transparent);
			viewHolder.stock_product_unit_price.setEnabled(false);
			viewHolder.stock_product_counts.setEnabled(false);
		}
		
		viewHolder.stock_product_name
				.setText(list.get(position).getProductName());
		// 单元格内容（货号）
		viewHolder.stock_product_code
				.setText(list.get(position).getProductCode());
		// 单元格内容（商品规格）
		viewHolder.stock_product_specifications.setText(list.get(position).getGuiGe());
		// 单元格内容（企业）
		viewHolder.stock_product_qiye.setText(list.get(position).getProEntName());
		// 单元格内容（进货价）
		viewHolder.stock_product_unit_price.setText(String.valueOf(list.get(position).getPurchasePrice()));
		// 单元格内容（库存量）
		viewHolder.stock_product_counts.setText(String.valueOf(list.get(position).getInventoryCount()));
		return convertView;
	}

	public class ViewHolder {
		TextView stock_product_name;
		TextView stock_product_code;
		/** 进货价 */
		EditText stock_product_unit_price;
		TextView stock_product_specifications;
		/** 库存量 */
		EditText stock_product_counts;
		TextView stock_product_qiye;
	}

	/**
	 * Selection flags keyed by list position; reached only through getIsSelected and
	 * setIsSelected, since getView never reads them.
	 */
	private HashMap<Integer, Boolean> isSelected;

	public HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		this.isSelected = isSelected;
	}

	public boolean isEdit() {
		return isEdit;
	}

	/**
	 * Does not redraw; call notifyDataSetChanged afterwards for rows already shown to switch mode.
	 */
	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	/**
	 * Returns the adapter's list itself, carrying prices typed into the rows.
	 */
	public List<StockData> getList() {
		return list;
	}
}

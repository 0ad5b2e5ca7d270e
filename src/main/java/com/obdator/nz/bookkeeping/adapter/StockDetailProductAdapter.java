/*
 * Shows stock change records from RspDiffDetailList.DiffDetailData: goods name and code, purchase
 * price per purchasing unit, inventory before and after, the change amount and its unit, a unit
 * conversion line, spec, reason, warehouse and a change-type label. For a purchasing unit box,
 * inventoryToSale 12 and sale unit bottle, the conversion reads 1 box = 12 bottle, and a purchase
 * price of 30 reads 30 元/box. getView inflates stock_detail_item once per row view and reuses it
 * through the ViewHolder tag. addData appends to the current list while refreshData replaces it,
 * and both redraw.
 */
package com.obdator.nz.bookkeeping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.R;
import com.lordavio.rsp.been.RspDiffDetailList;

import java.util.HashMap;
import java.util.List;

public class StockDetailProductAdapter extends BaseAdapter {
	HashMap<Integer, String> hashMap = new HashMap<Integer, String>();

	private Context mContext;
	private int count = 1;

	/**
	 * Held by reference; addData adds to it in place, so the caller's list grows as well.
	 */
	private List<RspDiffDetailList.DiffDetailData> list;
	private  RspDiffDetailList.DiffDetailData mDataBean;

	public StockDetailProductAdapter(Context context, List<RspDiffDetailList.DiffDetailData> list) {
		super();
		this.mContext = context;
		this.list = list;
	}

	/**
	 * Needs a non-null list; the new records follow the existing ones.
	 */
	public void addData(List<RspDiffDetailList.DiffDetailData> datas) {
		list.addAll(datas);
		notifyDataSetChanged();
	}

	/**
	 * Swaps the list reference; a null list makes getCount report 0.
	 */
	public void refreshData(List<RspDiffDetailList.DiffDetailData> searchProduct) {
		this.list = searchProduct;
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
		// No bounds check, so position must be below getCount.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Every text field is set again on each bind, so a recycled row shows the current record's
	 * values; the change amount becomes text by concatenating an empty string.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		// Child views are looked up once per inflated row and kept in the holder stored as the
		// tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.stock_detail_item, null);
			viewHolder.item_stock_detail_delete = (ImageView) convertView
					.findViewById(R.id.item_stock_detail_delete);

			viewHolder.item_stock_detail_name = (TextView) convertView
					.findViewById(R.id.item_stock_detail_name);

			viewHolder.item_stock_detail_code = (TextView) convertView
					.findViewById(R.id.item_stock_detail_code);

			viewHolder.item_stock_detail_unit_price = (TextView) convertView
					.findViewById(R.id.item_stock_detail_unit_price);

			viewHolder.item_stock_detail_count = (TextView) convertView
					.findViewById(R.id.item_stock_detail_counts);

			viewHolder.item_stock_detail_specifications = (TextView) convertView
					.findViewById(R.id.item_stock_detail_specifications);

			viewHolder.item_stock_detail_manufacturer = (TextView) convertView
					.findViewById(R.id.item_stock_detail_manufacturer);

			viewHolder.item_stock_detail_reason = (TextView) convertView
					.findViewById(R.id.item_stock_detail_reason);

			viewHolder.item_count_change_count = (TextView) convertView
					.findViewById(R.id.item_count_change_count);

			viewHolder.item_count_change_unit = (TextView) convertView
					.findViewById(R.id.item_count_change_unit);

			viewHolder.item_stock_detail_change_type = (TextView) convertView
					.findViewById(R.id.item_stock_detail_change_type);

			viewHolder.item_stock_detail_unit_conversion = (TextView) convertView
					.findViewById(R.id.item_stock_detail_unit_conversion);

			viewHolder.item_stock_detail_now_counts = (TextView) convertView
					.findViewById(R.id.item_stock_detail_now_counts);

			viewHolder.item_stock_detail_warehouse = (TextView) convertView
					.findViewById(R.id.item_stock_detail_warehouse);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}

		// 单元格内容（商品名称）
		viewHolder.item_stock_detail_name
				.setText(list.get(position).getGoodsName());

		// 单元格内容（商品编码）
		viewHolder.item_stock_detail_code.setText(list.get(position).getGoodsCode());

		// 单元格内容（单价）
		viewHolder.item_stock_detail_unit_price
				.setText(list.get(position).getPurchasePrice() + " 元/"
						+ list.get(position).getPurchasingUnitName());

		// 单元格内容（现有库存）
		viewHolder.item_stock_detail_now_counts.setText(list.get(position)
				.getNowInventoryCount());

		// 单元格内容（原有库存）
		viewHolder.item_stock_detail_count.setText(list.get(position)
				.getPreviousInventoryCount());

		// 单元格内容（变动量）
		viewHolder.item_count_change_count.setText(list.get(position)
				.getDifCount() + "");

		// 单元格内容（变动单位）
		viewHolder.item_count_change_unit.setText(list.get(position)
				.getSaleUintName());

		// 单元格内容（单位换算）
		viewHolder.item_stock_detail_unit_conversion.setText("1 "
				+ list.get(position).getPurchasingUnitName()
				+ " = " + list.get(position).getInventoryToSale() + " "
				+ list.get(position).getSaleUintName());

		// 单元格内容（商品规格）
		viewHolder.item_stock_detail_specifications.setText(list.get(position)
				.getGuiGe());
		// 单元格内容（变动原因）
		viewHolder.item_stock_detail_reason.setText(list.get(position).getReason());
		// 单元格内容（仓库）
		viewHolder.item_stock_detail_warehouse.setText(list.get(position).getStoreName());

		// 单元格内容（变动类型）
		int type = list.get(position).getType();
		// The label comes from type alone: 1 gives 库存减少 and 2 gives 库存增加.
		if (type == 1) {
			viewHolder.item_stock_detail_change_type.setText("库存减少");
		} else if (type == 2) {
			viewHolder.item_stock_detail_change_type.setText("库存增加");
		}

		return convertView;
	}

	/**
	 * Caches one row's child views; stored as the inflated view's tag.
	 */
	public class ViewHolder {
		/** 仓库 */
		TextView item_stock_detail_warehouse;
		/** 选择删除按钮 */
		ImageView item_stock_detail_delete;
		/** 商品名称 */
		TextView item_stock_detail_name;
		/** 商品编号 */
		TextView item_stock_detail_code;
		/** 商品单价 */
		TextView item_stock_detail_unit_price;
		/** 库存量 */
		TextView item_stock_detail_count;
		/** 变动量 */
		TextView item_count_change_count;
		/**变动原因 */
		TextView item_stock_detail_reason;
		/** 变动单位 */
		TextView item_count_change_unit;
		/** 变动类型 */
		TextView item_stock_detail_change_type;
		/** 单位换算 */
		TextView item_stock_detail_unit_conversion;
		/** 现库存 */
		TextView item_stock_detail_now_counts;
		/** 厂商 */
		TextView item_stock_detail_manufacturer;
		/** 规格 */
		TextView item_stock_detail_specifications;
	}

	/**
	 * Returns the adapter's current list itself, including records added through addData.
	 */
	public List<RspDiffDetailList.DiffDetailData> getList() {
		return list;
	}
}

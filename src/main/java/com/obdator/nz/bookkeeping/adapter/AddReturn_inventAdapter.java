/*
 * Backs a list of stock items on an inventory-return screen. Each row takes a return quantity,
 * capped by the shown inventory count, plus an amount and a supplier. Quantity and amount edits go
 * through cacheData1, which updates the item and pushes new totals through GetTotlePrice; the
 * third total is always 0. Choosing a supplier is handed to the host via chooseSupplier; the host
 * later calls refreshSupplier with the item's mid to attach the result. Recycled views keep their
 * watchers and only get new position tags.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.R;
import com.lordavio.rsp.been.AddReturnInventData;
import com.lordavio.rsp.been.RspSuppliersList;

import java.util.List;

public class AddReturn_inventAdapter extends BaseAdapter {

	private Context mContext;
	private List<AddReturnInventData> list;
	private AddReturnInventData stockData;
	private GetTotlePrice getTotlePrice;

	private TextView choose_supply;

	public AddReturn_inventAdapter(Context context, List<AddReturnInventData> data, GetTotlePrice getTotlePrice) {
		mContext = context;
		list = data;
		this.getTotlePrice = getTotlePrice;
	}

	/**
	 * Replaces the backing list and redraws.
	 */
	public void refreshData(List<AddReturnInventData> list)
	{
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * Appends to the list currently held, so the caller's list object grows too.
	 */
	public void addItemLast(List<AddReturnInventData> datas) {
		list.addAll(datas);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if(list != null){
			return list.size();
		}else{
			return 0;
		}
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		final ViewHolder viewHolders;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_add_return_invent, null);
			final ViewHolder viewHolder =new ViewHolder();
			viewHolder.stock_product_name = (TextView) convertView.findViewById(R.id.product_name_return);
			viewHolder.stock_product_code = (TextView) convertView.findViewById(R.id.product_code_return);
			viewHolder.stock_product_specifications = (TextView) convertView.findViewById(R.id.product_spec_return);
			viewHolder.stock_product_counts = (TextView) convertView.findViewById(R.id.product_count__return);
			viewHolder.add = (TextView) convertView.findViewById(R.id.tv_add_return_i);
			viewHolder.red = (TextView) convertView.findViewById(R.id.tv_reduce_return_i);
			viewHolder.price = (EditText) convertView.findViewById(R.id.tv_price_return_i);
			viewHolder.carNum = (EditText) convertView.findViewById(R.id.tv_num_return_i);
			viewHolder.delete_btn_return_i = (ImageView) convertView.findViewById(R.id.delete_btn_return_i);
			viewHolder.choose_supply = (TextView) convertView.findViewById(R.id.choose_supplay);

			viewHolder.carNum.setTag(position);
			viewHolder.price.setTag(position);

			viewHolder.carNum.addTextChangedListener(new CustTextWatch(viewHolder) {
				@Override
				public void afterTextChanged(Editable s, ViewHolder holder) {
					String temp = s.toString();
					if (TextUtils.isEmpty(temp)) {
						temp = "0";
					}
					double num;
					// Text that does not parse, such as a lone "." or "-", is skipped without
					// caching.
					try {
						num = Double.parseDouble(temp);
					} catch (NumberFormatException e) {
						return;
					}
					if (num < 0) {
						num = 0;
					}
					// The limit is the inventory count bound to the row's text; an over-limit
					// quantity shows a toast and is not cached.
					if (num > Double.parseDouble(viewHolder.stock_product_counts.getText().toString())) {
						Toast.makeText(mContext, "退货数量不能大于库存数!", Toast.LENGTH_SHORT).show();
						return;
					}
					int pos = (int) holder.carNum.getTag();
					// Same amount rule as on the sale screen: quantity times sale price, unless a
					// positive temporary price is already stored, which then wins.
					double price = num * list.get(pos).getSalePrice();
					double lastPrice = list.get(pos).getTmpReturnPrice();
					if (!(price == lastPrice)) {
						if (price != lastPrice) {
							if (lastPrice > 0) {
								price = lastPrice;
							}
						}
					}

					viewHolder.price.setText("" + price);
					// num + "" yields text such as "2.0", which cacheData1 parses back as a
					// double.
					cacheData1(num + "", pos, price);
				}
			});

			viewHolder.price.addTextChangedListener(new CustTextWatch(viewHolder) {
				@Override
				public void afterTextChanged(Editable s, ViewHolder holder) {
					String temp = s.toString();
					if (TextUtils.isEmpty(temp)) {
						temp = "0";
					}
					int pos = (int) holder.price.getTag();
					double price;
					try {
						price = Double.parseDouble(temp);
					} catch (NumberFormatException e) {
						return;
					}
					// The quantity comes from the item, so editing the amount leaves the count
					// unchanged.
					double num = list.get(pos).getReturnNum();
					cacheData1(num + "", pos, price);
				}
			});
			convertView.setTag(viewHolder);
			viewHolders = viewHolder;
		} else {
			viewHolders = (ViewHolder) convertView.getTag();
			viewHolders.carNum.setTag(position);
			viewHolders.price.setTag(position);
		}
		viewHolders.stock_product_name.setText(list.get(position).getProductName());
		viewHolders.stock_product_code.setText(list.get(position).getProductCode());
		viewHolders.stock_product_specifications.setText(list.get(position).getGuiGe());
		viewHolders.stock_product_counts.setText(String.valueOf(list.get(position).getInventoryCount()));
		// With no supplier attached yet, the label shows a prompt to choose one.
		if(list.get(position).getSupplierData() != null)
		{
			viewHolders.choose_supply.setText(list.get(position).getSupplierData().getCompanyName());
		}else
		{
			viewHolders.choose_supply.setText("请选择供货商");
		}

		// Setting these texts fires the watchers above, so binding writes the item's values back
		// and recomputes totals.
		viewHolders.carNum.setText(list.get(position).getReturnNum() + "");
		viewHolders.price.setText(list.get(position).getReturnAmount() + "");

		// Quantities are doubles here, so pressing the plus button on "2.0" gives 3.0. Caching
		// with amount 0 first clears the temporary price, and the setText that follows lets the
		// quantity watcher recompute the amount.
		viewHolders.add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				double temp = 0;
				if (!viewHolders.carNum.getText().toString().isEmpty()) {
					temp = Double.parseDouble(viewHolders.carNum.getText().toString());
				}
				temp = temp + 1;
				if (temp < 0) {
					temp = 0;
				}
				double canReturn = Double.parseDouble(viewHolders.stock_product_counts.getText().toString());
				if (temp > canReturn) {
					Toast.makeText(mContext, "退货数量不能大于库存数!", Toast.LENGTH_SHORT).show();
					return;
				}
				cacheData1(temp + "", position, 0);
				viewHolders.carNum.setText(temp + "");
			}
		});

		viewHolders.red.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				double temp = 0;
				if (!viewHolders.carNum.getText().toString().isEmpty()) {
					temp = Double.parseDouble(viewHolders.carNum.getText().toString());
				}
				temp = temp - 1;
				if (temp < 0) {
					temp = 0;
				}
				double canReturn = Double.parseDouble(viewHolders.stock_product_counts.getText().toString());
				if (temp > canReturn) {
					Toast.makeText(mContext, "退货数量不能大于库存数!", Toast.LENGTH_SHORT).show();
					return;
				}
				cacheData1(temp + "", position, 0);
				viewHolders.carNum.setText(temp + "");
			}
		});

		// Removes the item at this row's bound position, then redraws and recomputes totals.
		// Redrawing rebinds the listeners with the new positions.
		viewHolders.delete_btn_return_i.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				list.remove(position);
				notifyDataSetChanged();
				getPriceTotle();
			}
		});

		// 选择供货商
		viewHolders.choose_supply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The host picks a supplier for this row and is expected to pass the same mid back
				// to refreshSupplier.
				getTotlePrice.chooseSupplier(position, list.get(position).getMid());
			}
		});

		return convertView;
	}

	/**
	 * 重新定义一个内部类，方便使用内部类
	 */
	private abstract class CustTextWatch implements TextWatcher {
		private ViewHolder mViewHolder;

		public CustTextWatch(ViewHolder viewHolder) {
			this.mViewHolder = viewHolder;
		}

		public abstract void afterTextChanged(Editable s, ViewHolder viewHolder);

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {


		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable editable) {
			afterTextChanged(editable, mViewHolder);
		}
	}

	/**
	 * Stores the quantity, amount and temporary price on the item at position, then recomputes
	 * totals.
	 */
	void cacheData1(String s, final int position, double money) {
		if (position > list.size()) {
			return;
		}
		stockData = list.get(position);
		stockData.setReturnNum(Double.parseDouble(s));
		stockData.setReturnAmount(money);
		stockData.setTmpReturnPrice(money);
		list.set(position, stockData);
		getPriceTotle();
	}

	public class ViewHolder {
		TextView stock_product_name;
		TextView stock_product_code;
		TextView stock_product_specifications;
		TextView stock_product_counts;
		TextView add;
		TextView red;
		EditText price;
		EditText carNum;
		ImageView delete_btn_return_i;
		TextView choose_supply;
	}

	/**
	 * Unlike the sale screen, this sums the stored amounts directly. Example: amounts 5 and 4 with
	 * quantities 1 and 2.5 report 9 and 3.5, with 0 as the third value.
	 */
	public void getPriceTotle() {
		double mone = 0;
		double priceCount = 0;
		for (int i = 0; i < list.size(); i++) {
			mone = mone + list.get(i).getReturnAmount();
			priceCount = priceCount + list.get(i).getReturnNum();
		}
		getTotlePrice.getPrice(mone, priceCount, 0);
	}

	public List<AddReturnInventData> getList() {
		return list;
	}
	/**
	 * Attaches the supplier to the first item whose mid matches, then redraws. If no item matches,
	 * the list only redraws.
	 */
	public void refreshSupplier(String mid, RspSuppliersList.DataBean.SupplyListBean supplierdata)
	{
		for (int i = 0; i < list.size(); i++)
		{
			if(list.get(i).getMid().equals(mid))
			{
				list.get(i).setSupplierData(supplierdata);
				break;
			}
		}
		notifyDataSetChanged();
	}
	/**
	 * Implemented by the host: getPrice receives the totals, and chooseSupplier starts supplier
	 * selection for a row.
	 */
	public interface GetTotlePrice {
		void getPrice(double priceTotle, double countTotle, int tatalCount);

		// 选择供货商
		void chooseSupplier(int position, String mid);

	}

}

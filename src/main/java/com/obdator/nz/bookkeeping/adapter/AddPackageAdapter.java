/*
 * Shows a list of goods rows, each with a checkbox, code, price, name, spec, maker, a quantity
 * field with plus and minus buttons, and a delete button. Quantity edits go through a TextWatcher
 * into cacheData1, which writes the new count into the matching GoodData and recomputes a total.
 * The total is formatted and handed to OperationDataInterface.getPrice. Deletion is left to the
 * OperationDataInterface caller via delete(position). Checkbox state is read from the isSelected
 * map keyed by goods id: the constructor and refreshData mark every id true, while addItemLast
 * marks the given ids false.
 */
package com.obdator.nz.bookkeeping.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.lordavio.rsp.been.GoodData;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

public class AddPackageAdapter extends BaseAdapter {

	private Context mContext;

	private List<GoodData> list;
	/**
	 * Static, so one map is shared by all instances; each constructor call replaces it with an
	 * empty map.
	 */
	private static HashMap<String, Boolean> isSelected;
	private String price;// 总价
	private GoodData mDataBean;
	private AddPackageAdapter.OperationDataInterface operationDataInterface;

	public interface OperationDataInterface {
		void delete(int position);

		void getPrice(String price);
	}

	public AddPackageAdapter(Context mContext, List<GoodData> list, AddPackageAdapter.OperationDataInterface operationDataInterface) {
		this.mContext = mContext;
		this.list = list;
		this.operationDataInterface = operationDataInterface;
		isSelected = new HashMap<String, Boolean>();
		if (this.list != null) {
			initDate();
		}
	}

	/**
	 * 刷新数据
	 */
	public void refreshData(List<GoodData> list) {
		this.list = list;
		if (this.list != null) {
			initDate();
		}
		this.notifyDataSetChanged();
	}
	/**
	 * Only records the given items' ids as unchecked in isSelected; it does not add them to the
	 * list this adapter shows.
	 */
	public void addItemLast( List<GoodData> list ){
		if (list != null) {
			initDate1(list);
		}
		this.notifyDataSetChanged();

	}

	// 初始化isSelected的数据
	private void initDate() {
		for (int i = 0; i < list.size(); i++) {
			getIsSelected().put(list.get(i).getId(), true);
		}
	}
	private void initDate1( List<GoodData> list ){
		for (int i = 0; i < list.size(); i++) {
			getIsSelected().put(list.get(i).getId(), false);
		}
	}

	@Override
	public int getCount() {
		if (list != null) {
			return list.size();
		} else {
			return 0;
		}

	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index doubles as the item id, so ids are not stable when rows are removed.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup root) {

		final AddPackageAdapter.ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new AddPackageAdapter.ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.addpackage_item, null);
			viewHolder.addpackage_check = (CheckBox) view.findViewById(R.id.addpackage_check);
			viewHolder.addpackage_code = (TextView) view.findViewById(R.id.addpackage_code);
			viewHolder.addpackage_price = (TextView) view.findViewById(R.id.addpackage_price);
			viewHolder.addpackage_name = (TextView) view.findViewById(R.id.addpackage_name);
			viewHolder.addpackage_guige = (TextView) view.findViewById(R.id.addpackage_guige);
			viewHolder.tv_reduce = (TextView) view.findViewById(R.id.tv_reduce);
			viewHolder.tv_num = (EditText) view.findViewById(R.id.tv_num);
			viewHolder.tv_add = (TextView) view.findViewById(R.id.tv_add);
			viewHolder.addpackage_production = (TextView) view.findViewById(R.id.addpackage_production);
			viewHolder.tv_delete = (TextView) view.findViewById(R.id.tv_delete);
			// The watcher is attached once per inflated row and reads the row index from this tag
			// at the time of each edit, so the tag must follow the row when the view is reused.
			viewHolder.tv_num.setTag(position);// 记录当前行位置，供输入监听使用
			viewHolder.addpackage_check.setTag(position);
			viewHolder.tv_num.addTextChangedListener(new TextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					int tempPosition = (Integer) viewHolder.tv_num.getTag();
					String text = s.toString();

					// An emptied field counts as 0, so clearing the quantity sets the item's count
					// to 0 instead of leaving the old value.
					text = TextUtils.isEmpty(text) ? "0" : text;

					cacheData1(text, tempPosition);

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}
			});
			view.setTag(viewHolder);

		} else {
			viewHolder = (AddPackageAdapter.ViewHolder) view.getTag();
			viewHolder.addpackage_check.getTag();
			// Re-tagging on reuse points the existing watcher at the row now shown; without it
			// edits would be written to the row this view first showed.
			viewHolder.tv_num.setTag(position);
		}
		viewHolder.addpackage_code.setText(list.get(position).getCode());
		String text = AINYTools.subZeroAndDot1 (list.get(position).getSalePrice());
		SpannableString notColorText = new SpannableString("销售价格：" +text+"元");
		// The prefix 销售价格： is 5 characters, so the span starts at 5 and ends one before the
		// trailing 元; for a price text of "12.5" the string has 10 characters and characters 5 to
		// 8 are styled.
		notColorText.setSpan(new TextAppearanceSpan(mContext, R.style.redstyle), 5, notColorText.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		viewHolder.addpackage_price.setText(notColorText);
		viewHolder.addpackage_name.setText(list.get(position).getGoodsName());
		if (TextUtils.isEmpty(list.get(position).getPackSpec())) {
			viewHolder.addpackage_guige.setText("规格：未知");
		} else {
			viewHolder.addpackage_guige.setText("规格：" + list.get(position).getPackSpec());
		}
		if (list.get(position).getProduct() != null) {
			if (TextUtils.isEmpty(list.get(position).getProduct().getProEntName())) {
				viewHolder.addpackage_production.setText("生产企业：未知");
			} else {
				viewHolder.addpackage_production.setText("生产企业：" + list.get(position).getProduct().getProEntName());
			}
		} else {
			viewHolder.addpackage_production.setText("生产企业：未知");
		}

		// The item's id must already be in isSelected: a missing id gives null, which cannot be
		// unboxed to the boolean setChecked takes.
		viewHolder.addpackage_check.setChecked(getIsSelected().get(list.get(position).getId()));
		// Setting the text fires the watcher above, so binding a row also writes its count back
		// through cacheData1 and recomputes the total.
		viewHolder.tv_num.setText(AINYTools.subZeroAndDot( list.get(position).getCount()));
		viewHolder.tv_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The stored count is rounded half up before adding one, and the new text goes
				// through the watcher to update the model; a count of 2.5 rounds to 3 and the
				// field shows 4.
				int count = getInt(list.get(position).getCount());
				viewHolder.tv_num.setText(count + 1 + "");
			}
		});
		viewHolder.tv_reduce.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Counts of 1 or less stay as they are; a count above 1 that rounds to 1, such as
				// 1.4, is also left unchanged.
				if (list.get(position).getCount()<=1){
					return;
				}else{
					int count = getInt(list.get(position).getCount());
					if (count <= 1) {
						return;
					}
					viewHolder.tv_num.setText(count - 1 + "");
				}
			}
		});
		viewHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The total below is recomputed after the callback returns, so it reflects
				// whatever the list holds at that point.
				operationDataInterface.delete(position);
				getPriceTotle();

			}
		});

		return view;
	}

	void cacheData1(String text, int position){
		// Guards against a stale tag after rows are removed, since the watcher can fire with an
		// index past the end of the list.
		if (position>=list.size()){
			return;
		}
		double count;
		// Text that is not a number, such as a lone ".", leaves the stored count unchanged and
		// skips the total update.
		try {
			count = Double.parseDouble(text);
		} catch (NumberFormatException e) {
			return;
		}
		mDataBean = list.get(position);
		mDataBean.setCount(count);
		list.set(position,mDataBean);
		// Recomputes the total over checked items only, so quantity edits report a different sum
		// than a delete does.
		getPriceTotle1( position );
	}


	/**
	 * Sums salePrice × count over all items. An empty list reports a total of 0.
	 */
	public void getPriceTotle() {
		double priceTotle = 0.00;

		for (int i = 0; i < list.size(); i++) {
			priceTotle = priceTotle + list.get(i).getSalePrice() * list.get(i).getCount();
			list.get(i).getCount();
		}
		// The raw double is formatted by AINYTools before it is passed on, so the callback
		// receives text, not a number.
		price = AINYTools.subZeroAndDot1(priceTotle);
		if (operationDataInterface != null) {
			operationDataInterface.getPrice(price);
		}
	}
	/**
	 * Counts only items whose own isCheck flag is set, not the isSelected map. If none are
	 * checked, a total of 0 is reported.
	 */
	public void getPriceTotle1( int position ) {
		double priceTotle = 0.00;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).isCheck()){
				priceTotle = priceTotle + list.get(i).getSalePrice() * list.get(i).getCount();
				list.get(i).getCount();
			}

		}
		price = AINYTools.subZeroAndDot1(priceTotle);
		if (operationDataInterface != null) {
			operationDataInterface.getPrice(price);
		}
	}

	/**
	 * ViewHolder
	 */
	public class ViewHolder {
		public CheckBox addpackage_check;
		TextView addpackage_code;
		TextView addpackage_price, addpackage_name, addpackage_guige, addpackage_production;
		TextView tv_reduce;
		EditText tv_num;
		TextView tv_add;
		TextView tv_delete;

	}

	public HashMap<String, Boolean> getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(HashMap<String, Boolean> isSelected) {
		AddPackageAdapter.isSelected = isSelected;
	}
	/**
	 * Rounds half up to a whole number; new BigDecimal(double) takes the double's exact binary
	 * value, so 2.5 becomes 3 while 2.4 becomes 2. A result outside the int range makes
	 * Integer.parseInt throw NumberFormatException.
	 */
	private static int getInt(double price) {
		int getPrice = 0;
		BigDecimal bigDecimal = new BigDecimal(price);
		bigDecimal = bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP);
		getPrice = Integer.parseInt(bigDecimal.toString());
		return getPrice;
	}
}

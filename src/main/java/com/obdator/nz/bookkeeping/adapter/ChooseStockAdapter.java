/*
 * Shows a checkable list of StockData and keeps each row's check state in a map keyed by its mid.
 * That map is static, so all instances share one selection state, and each new adapter replaces
 * it. refreshData swaps the list and puts false for each mid. addItemLast only adds false entries,
 * and getView reads the map to set every row's check box.
 */
package com.obdator.nz.bookkeeping.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.R;
import com.lordavio.rsp.been.StockData;

import java.util.HashMap;
import java.util.List;

/**选择库存列表
 */
public class ChooseStockAdapter extends BaseAdapter {
    /**
     * 单选框添加全局变量isSelected来保存用户的选择状态
     */
    private static HashMap<String, Boolean> isSelected;

    private List<StockData> list;
    private Context mContext;

    public ChooseStockAdapter(Context context, List<StockData> list) {
        this.mContext = context;
        this.list = list;
        // Creating a second adapter discards the selection state that an earlier instance was
        // showing.
        isSelected = new HashMap<String, Boolean>();
        if (list != null) {
            initDate();
        }
    }

    /**
     * Entries for mids that are no longer in the new list stay in the map with their old values.
     */
    public void refreshData(List<StockData> list) {
        this.list = list;
        if (list != null) {
            initDate();
        }
        this.notifyDataSetChanged();
    }

    /**
     * The list itself is not extended here; new rows appear only if the given stock is already
     * part of the list object this adapter holds.
     */
    public void addItemLast(List<StockData> list) {
        if (list != null) {
            initDate1(list);
        }
        this.notifyDataSetChanged();
    }

    /**
     * 初始化isSelected的数据
     */
    private void initDate() {

        // Stock items with the same mid share one flag, because put overwrites the earlier entry.
        for (int i = 0; i < list.size(); i++) {
            getIsSelected().put(list.get(i).getMid(), false);
        }

    }

    private void initDate1(List<StockData> list) {
        for (int i = 0; i < list.size(); i++) {
            getIsSelected().put(list.get(i).getMid(), false);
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.choose_stock_item, null);
            holder.choose_stock_name = convertView.findViewById(R.id.choose_stock_name);
            holder.choose_stock_code = convertView.findViewById(R.id.choose_stock_code);
            holder.choose_stock_unit_price = convertView.findViewById(R.id.choose_stock_unit_price);
            holder.choose_stock_specifications = convertView.findViewById(R.id.choose_stock_specifications);
            holder.choose_stock_counts = convertView.findViewById(R.id.choose_stock_counts);
            holder.choose_stock_supplier = convertView.findViewById(R.id.choose_stock_supplier);
            holder.item_radio = convertView.findViewById(R.id.choose_stock_item_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.choose_stock_name.setText(list.get(position).getProductName());
        holder.choose_stock_code.setText(list.get(position).getProductCode());
        holder.choose_stock_specifications.setText(list.get(position).getGuiGe());
        // TextUtils.isEmpty covers null and "". The else branch writes "" so that a recycled row
        // does not keep the previous item's supplier name.
        if (!TextUtils.isEmpty(list.get(position).getProEntName())) {
            holder.choose_stock_supplier.setText(list.get(position).getProEntName());
        } else {
            holder.choose_stock_supplier.setText("");
        }
        // String.valueOf turns the sale price into text for the price field.
        holder.choose_stock_unit_price.setText(String.valueOf(list.get(position).getSalePrice()));
        // Unboxes the map value, so each shown mid must be in the map; a missing entry returns
        // null and throws NullPointerException.
        holder.item_radio.setChecked(getIsSelected().get(list.get(position).getMid()));

        return convertView;
    }

    public class ViewHolder {
        TextView choose_stock_name;
        TextView choose_stock_code;
        TextView choose_stock_specifications;
        EditText choose_stock_unit_price;
        EditText choose_stock_counts;
        TextView choose_stock_supplier;
        public CheckBox item_radio;
    }


    /**
     * Returns the live shared map, so callers change the selection state of every instance through
     * it.
     */
    public HashMap<String, Boolean> getIsSelected() {
        return isSelected;

    }

    /**
     * Writes the static field, so the new map applies to every instance, not only to this one.
     */
    public void setIsSelected(HashMap<String, Boolean> isSelected) {
        this.isSelected = isSelected;
    }

    private int count = 2;


}

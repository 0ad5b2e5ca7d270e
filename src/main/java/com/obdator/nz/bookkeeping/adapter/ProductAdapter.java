/*
 * Shows products with a checkbox each, whose checked state comes from a map from product id to
 * Boolean. Every id in the list is put into the map as false when the adapter is built, when
 * refreshData replaces the list and when addItemLast receives new items. This lets getView find an
 * entry for each row. Callers change the map through getIsSelected, and the boxes reflect those
 * changes on the next redraw.
 */
package com.obdator.nz.bookkeeping.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.R;
import com.lordavio.rsp.been.RspProducts;

import java.util.HashMap;
import java.util.List;

public class ProductAdapter extends BaseAdapter {

    private int count = 2;
    private List<RspProducts.ProductData> list;
    private Context mContext;
    /**
     * Each adapter keeps its own map; the constructor creates it for this adapter only.
     */
    private HashMap<String, Boolean> isSelected;


    public ProductAdapter(Context context, List<RspProducts.ProductData> list) {
        mContext = context;
        this.list = list;
        isSelected = new HashMap<String, Boolean>();
        // 初始化数据
        if (list != null) {
            initDate();
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void refreshData(List<RspProducts.ProductData> data) {
        // Ids from the old list keep their entries, while ids in the new list are reset to false,
        // including ones that were checked before.
        list = data;
        if (list != null) {
            initDate();
        }
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void addItemLast(List<RspProducts.ProductData> datas) {
        // Only registers the new ids as false and redraws; datas is not appended to list, so new
        // rows appear only if list already holds them.
        if (datas != null) {
            initDate1(datas);
        }
        notifyDataSetChanged();

    }

    // 初始化 isSelected
    private void initDate() {
        for (int i = 0; i < list.size(); i++) {
            // A repeated id keeps a single entry, reset to false.
            getIsSelected().put(list.get(i).getProductId(), false);
        }

    }

    private void initDate1(List<RspProducts.ProductData> data) {
        for (int i = 0; i < data.size(); i++) {
            getIsSelected().put(data.get(i).getProductId(), false);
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

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // A null parent means the layout params of the item layout's root are ignored.
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.product_list_item, null);
            holder.item_radio = (CheckBox) convertView
                    .findViewById(R.id.product_item_check);
            holder.product_list_counts = (TextView) convertView
                    .findViewById(R.id.product_list_counts);

            holder.choose_product_supplier = (TextView) convertView
                    .findViewById(R.id.choose_product_supplier);
            holder.choose_product_specifications = (TextView) convertView
                    .findViewById(R.id.choose_product_specifications);
            holder.choose_product_unit_price = (TextView) convertView
                    .findViewById(R.id.choose_product_unit_price);
            holder.choose_product_code = (TextView) convertView
                    .findViewById(R.id.choose_product_code);
            holder.choose_product_name = (TextView) convertView
                    .findViewById(R.id.choose_product_name);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        holder.choose_product_name.setText(list.get(position).getProductName());
        holder.choose_product_code.setText(list.get(position).getProductCode());
        holder.choose_product_specifications.setText(list.get(position).getPackSpec());
        // The supplier text shows the product's producer name.
        holder.choose_product_supplier.setText(list.get(position).getProEntName());

        // Unboxes the map entry, so an id with no entry gives null and a NullPointerException
        // here; every load path therefore registers each id as false first.
        holder.item_radio.setChecked(getIsSelected().get(list.get(position).getProductId()));


        return convertView;
    }


    public class ViewHolder {
        TextView product_list_counts;
        TextView choose_product_name;
        TextView choose_product_supplier;
        TextView choose_product_specifications;
        TextView choose_product_unit_price;
        TextView choose_product_code;
        public CheckBox item_radio;

    }

    public HashMap<String, Boolean> getIsSelected() {
        // Returns the live map, not a copy. After toggling entries, callers need
        // notifyDataSetChanged for the boxes to change.
        return isSelected;
    }

    /**
     * Replaces the map for this adapter only. The new map must hold an entry for each displayed id.
     */
    @SuppressLint("UseSparseArrays")
    public void setIsSelected(HashMap<String, Boolean> isSelected) {
        this.isSelected = isSelected;
    }
}

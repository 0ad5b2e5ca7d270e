/*
 * Shows a checkable list of GoodData and keeps each row's check state in a per-instance map keyed
 * by goods id. The constructor and refreshData put false for every id in the list. addItemLast
 * only adds false entries for the new ids. getView reads the map to set each row's check box, so
 * changes made through getIsSelected show on the next bind.
 */
package com.obdator.nz.bookkeeping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.R;
import com.lordavio.rsp.been.GoodData;

import java.util.HashMap;
import java.util.List;

public class ChoosePackageGoodsAdapter extends BaseAdapter {
    /**
     * 单选框添加全局变量isSelected来保存用户的选择状态
     */
    private HashMap<String, Boolean> isSelected;

    /**
     * Each row is selected by its goods id through the isSelected map, not by its position.
     */
    private List<GoodData> list;
    private Context mContext;

    public ChoosePackageGoodsAdapter(Context context, List<GoodData> list) {
        this.mContext = context;
        this.list = list;
        // Each adapter instance keeps its own selection state.
        isSelected = new HashMap<String, Boolean>();
        if (list != null) {
            initDate();
        }
    }

    /**
     * Replaces the list and puts false for each of its ids; entries left from the previous list
     * stay in the map.
     */
    public void refreshData(List<GoodData> list) {
        this.list = list;
        if (list != null) {
            initDate();
        }
        this.notifyDataSetChanged();
    }

    /**
     * Only adds map entries for the given goods. getCount still counts the current list, so the
     * new goods show as rows only if they are already in that list object.
     */
    public void addItemLast(List<GoodData> list) {
        if (list != null) {
            initDate1(list);
        }
        this.notifyDataSetChanged();
    }

    /**
     * 初始化isSelected的数据
     */
    private void initDate() {

        // Goods that share an id share one map entry, because put overwrites it.
        for (int i = 0; i < list.size(); i++) {
            getIsSelected().put(list.get(i).getId(), false);
        }

    }

    private void initDate1(List<GoodData> list) {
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
        // Throws IndexOutOfBoundsException for a position outside the list.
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.choose_packagegoods_item, null);
            holder.choose_stock_name = convertView.findViewById(R.id.choose_stock_name);
            holder.choose_stock_code = convertView.findViewById(R.id.choose_stock_code);
            holder.choose_stock_type = convertView.findViewById(R.id.choose_stock_type);
            holder.choose_stock_netcontent = convertView.findViewById(R.id.choose_stock_netcontent);
            holder.choose_stock_specifications = convertView.findViewById(R.id.choose_stock_specifications);
            holder.item_radio = convertView.findViewById(R.id.choose_stock_item_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.choose_stock_name.setText(list.get(position).getGoodsName());
        holder.choose_stock_code.setText(list.get(position).getCode());
        holder.choose_stock_specifications.setText(list.get(position).getPackSpec());
        holder.choose_stock_type.setText(list.get(position).getCategory());
        // The map value is unboxed, so every shown goods id must have an entry; a missing id makes
        // get return null and throws NullPointerException here.
        holder.item_radio.setChecked(getIsSelected().get(list.get(position).getId()));

        return convertView;
    }

    public class ViewHolder {
        TextView choose_stock_name;
        TextView choose_stock_code;
        TextView choose_stock_type;

        EditText choose_stock_netcontent;
        TextView choose_stock_specifications;
        public CheckBox item_radio;
    }


    /**
     * Returns the live map, not a copy, so writes to it change the selection that getView draws.
     */
    public HashMap<String, Boolean> getIsSelected() {
        return isSelected;

    }

    /**
     * Assigns the field, so the new map applies to this instance.
     */
    public void setIsSelected(HashMap<String, Boolean> isSelected) {
        this.isSelected = isSelected;
    }

}

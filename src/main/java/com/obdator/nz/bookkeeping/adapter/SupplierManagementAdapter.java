/*
 * Lists suppliers by company name, one TextView per row, reusing row views through a ViewHolder
 * stored as the view's tag. The list can be swapped with updateListView or extended with
 * addItemLast, and each call refreshes the views. A separate positions index is stored and
 * returned, and setting it also refreshes the views.
 */
package com.obdator.nz.bookkeeping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.CheckClickEvent;
import com.lordavio.rsp.been.RspSuppliersList;

import java.util.List;

/**
 * 供货商 管理
 */
public class SupplierManagementAdapter extends BaseAdapter {

    private Context mContext;
    private List<RspSuppliersList.SupplierData> list;
    private int positions;
    private CheckClickEvent clickEvent;

    public SupplierManagementAdapter(Context mContext, List<RspSuppliersList.SupplierData> list, CheckClickEvent clickEvent) {
        this.mContext = mContext;
        this.list = list;
        this.clickEvent = clickEvent;
    }

    /**
     * Replaces the held reference instead of copying, so later changes to the caller's list show
     * after the next refresh.
     */
    public void updateListView(List<RspSuppliersList.SupplierData> list) {
        this.list = list;
        notifyDataSetChanged(); // 数据集变化后,通知adapter
    }

    /**
     * Appends into the held list object itself, so the list the caller supplied grows too.
     */
    public void addItemLast(List<RspSuppliersList.SupplierData> datas) {
        list.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows as no rows.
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
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.dealer_management_list_item, null);
            holder.supplier_company_name = (TextView) convertView.findViewById(R.id.supplier_company_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.supplier_company_name.setText(list.get(position).getCompanyName());
        return convertView;
    }


    /**
     * getView looks up and fills only supplier_company_name.
     */
    public static class ViewHolder {
        CheckBox customer_management_list_item_radio;
        TextView customer_management_list_item_phone;
        TextView supplier_company_name;
    }


    public int getPositions() {
        return positions;
    }

    /**
     * Stores the index and redraws the rows.
     */
    public void setPositions(int positions) {
        this.positions = positions;
        notifyDataSetChanged();
    }

}

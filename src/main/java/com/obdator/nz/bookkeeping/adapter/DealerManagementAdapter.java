/*
 * Shows supplier records as rows with a checkbox, company name and phone, with at most one row
 * checked. The checked row is kept as a list index in positions. setPositions stores a new index
 * and redraws, and getView checks only the row whose position equals it and unchecks all others.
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

public class DealerManagementAdapter extends BaseAdapter {

    private Context mContext;
    private List<RspSuppliersList.SupplierData> list;
    /**
     * -1 matches no position, so no row starts checked.
     */
    private int positions = -1;
    private CheckClickEvent clickEvent;

    public DealerManagementAdapter(Context context, List<RspSuppliersList.SupplierData> list,
            CheckClickEvent clickB) {
        super();
        this.mContext = context;
        this.list = list;
        this.clickEvent = clickB;
    }


    /**
     * Keeps the caller's list object; the checked index is not reset, so the same position stays
     * checked in the new list.
     */
    public void updateListView(List<RspSuppliersList.SupplierData> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void addItemLast(List<RspSuppliersList.SupplierData> datas) {
        // Appends into the current list object; both this list and datas must be non-null.
        this.list.addAll(datas);
        notifyDataSetChanged();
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
    public long getItemId(int arg0) {
        return arg0;
    }

    public static class ViewHolder {
        CheckBox customer_management_list_item_radio;
        TextView customer_management_list_item_name, customer_management_list_item_phone;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        ViewHolder viewHolder = null;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Reuses the customer row layout, so its name and phone views hold the company name
            // and telephone.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.customer_management_list_item, null);
            viewHolder.customer_management_list_item_radio = (CheckBox) convertView.findViewById(R.id.customer_management_list_item_radio);
            viewHolder.customer_management_list_item_name = (TextView) convertView.findViewById(R.id.customer_management_list_item_name);
            viewHolder.customer_management_list_item_phone = (TextView) convertView.findViewById(R.id.customer_management_list_item_phone);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.customer_management_list_item_radio.setFocusable(false);
        viewHolder.customer_management_list_item_name.setText(list.get(position).getCompanyName());
        viewHolder.customer_management_list_item_phone.setText(list.get(position).getTel());

        // Both branches are needed because a recycled view may still be checked from the row it
        // showed before. Example: positions 2 checks only the third row.
        if (positions == position) {
            viewHolder.customer_management_list_item_radio.setChecked(true);
        } else {
            viewHolder.customer_management_list_item_radio.setChecked(false);
        }

        return convertView;
    }

    public int getPositions() {
        return positions;
    }

    public void setPositions(int positions) {
        this.positions = positions;
        notifyDataSetChanged();
    }

}

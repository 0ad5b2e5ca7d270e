/*
 * Shows suppliers as rows of company name, contact, phone and address, reusing inflated rows
 * through a tagged ViewHolder. updateListView swaps in a new list, while addItemLast appends a
 * batch to the current one; both redraw. A separate positions value can be stored and read back,
 * and setting it also redraws the list.
 */
package com.obdator.nz.bookkeeping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.R;
import com.lordavio.rsp.been.RspReturnSupplier;

import java.util.List;

public class SupplierReturnsAdapter extends BaseAdapter {
    private Context mContext;
    private List<RspReturnSupplier.SupplierData> list;
    private int positions;

    public SupplierReturnsAdapter(Context context, List<RspReturnSupplier.SupplierData> list) {
        this.mContext = context;
        this.list = list;
    }

    /**
     * Replaces the reference, so a later addItemLast appends to this new list; a null list makes
     * getCount report 0.
     */
    public void updateListView(List<RspReturnSupplier.SupplierData> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends to the list object held now, which is the caller's own list, so the caller's list
     * grows as well.
     */
    public void addItemLast(List<RspReturnSupplier.SupplierData> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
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
    public android.view.View getView(final int position, android.view.View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.supplier_returns_list_item, null);
            holder.supplier_list_item_name = (TextView) convertView.findViewById(R.id.supplier_list_item_name);
            holder.supplier_list_item_contact = (TextView) convertView.findViewById(R.id.supplier_list_item_contact);
            holder.supplier_list_item_phone = (TextView) convertView.findViewById(R.id.supplier_list_item_phone);
            holder.supplier_list_item_address = (TextView) convertView.findViewById(R.id.supplier_list_item_address);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.supplier_list_item_name.setText(list.get(position).getCompanyName());
        holder.supplier_list_item_contact.setText(list.get(position).getContact());
        holder.supplier_list_item_phone.setText(list.get(position).getTel());
        holder.supplier_list_item_address.setText(list.get(position).getAddress());
        return convertView;
    }


    public static class ViewHolder {
        TextView supplier_list_item_name;
        TextView supplier_list_item_contact;
        TextView supplier_list_item_phone;
        TextView supplier_list_item_address;

    }

    public int getPositions() {
        return positions;
    }

    /**
     * Stores the value and redraws the list.
     */
    public void setPositions(int positions) {
        this.positions = positions;
        notifyDataSetChanged();
    }
}

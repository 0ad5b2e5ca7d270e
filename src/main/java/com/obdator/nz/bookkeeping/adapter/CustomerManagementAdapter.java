package com.obdator.nz.bookkeeping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.CheckClickEvent;
import com.lordavio.rsp.been.RspClientList;

import java.util.ArrayList;
import java.util.List;

/**
 * The customers (sales destinations) of a list: name and phone a row. The adapter keeps its own
 * copy of the rows, so a caller that also appends to the list it handed in adds no row twice.
 */
public class CustomerManagementAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<RspClientList.ClientData> list = new ArrayList<>();
    private final CheckClickEvent clickEvent;

    public CustomerManagementAdapter(Context context, List<RspClientList.ClientData> list, CheckClickEvent clickEvent) {
        this.mContext = context;
        this.clickEvent = clickEvent;
        updateListView(list);
    }

    public void updateListView(List<RspClientList.ClientData> rows) {
        list.clear();
        if (rows != null) {
            list.addAll(rows);
        }
        notifyDataSetChanged();
    }

    public void addItemLast(List<RspClientList.ClientData> rows) {
        if (rows != null) {
            list.addAll(rows);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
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
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.customer_management_list_item, null);
        }
        RspClientList.ClientData client = list.get(position);
        ((TextView) convertView.findViewById(R.id.customer_management_list_item_name)).setText(client.getCustomerName());
        ((TextView) convertView.findViewById(R.id.customer_management_list_item_phone)).setText(client.getPhone());
        return convertView;
    }
}

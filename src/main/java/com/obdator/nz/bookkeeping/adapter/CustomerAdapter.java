package com.obdator.nz.bookkeeping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordavio.rsp.been.RspClientList;

import java.util.ArrayList;
import java.util.List;

/**
 * Customers: each row shows the customer's name and phone.
 */
public class CustomerAdapter extends BaseAdapter {

    private Context mContext;
    private List<RspClientList.ClientData> list;

    public CustomerAdapter(Context context, List<RspClientList.ClientData> list) {
        this.mContext = context;
        this.list = list;
    }

    public void updateListView(List<RspClientList.ClientData> list) {
        // A copy: the screen appends each further page to its own list and to this one.
        this.list = list != null ? new ArrayList<RspClientList.ClientData>(list) : null;
        notifyDataSetChanged();
    }

    public void addItemLast(List<RspClientList.ClientData> datas) {
        if (datas != null) {
            list.addAll(datas);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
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
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        ((TextView) view.findViewById(android.R.id.text1)).setText(list.get(position).getCustomerName());
        ((TextView) view.findViewById(android.R.id.text2)).setText(list.get(position).getPhone());
        return view;
    }
}

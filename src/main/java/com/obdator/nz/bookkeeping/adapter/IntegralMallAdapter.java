package com.obdator.nz.bookkeeping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordavio.rsp.been.RspArearsList;

import java.util.List;

/**
 * Rows of the points mall (积分商城), which lists what its request (the arrears orders) answers:
 * each row shows the order number and the customer.
 */
public class IntegralMallAdapter extends BaseAdapter {

    private Context mContext;
    private List<RspArearsList.ArrearsData> list;

    public IntegralMallAdapter(Context context, List<RspArearsList.ArrearsData> list) {
        this.mContext = context;
        this.list = list;
    }

    /** A refresh's page replaces the rows. */
    public void refreshData(List<RspArearsList.ArrearsData> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /** A load-more's page is added below the rows. */
    public void addItemLast(List<RspArearsList.ArrearsData> datas) {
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
            view = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) view).setText(list.get(position).getOddNumber() + "  " + list.get(position).getCustomerName());
        return view;
    }
}

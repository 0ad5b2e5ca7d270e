package com.obdator.nz.bookkeeping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.obdator.nz.bookkeeping.ui.arrears.CostManagementActivity;
import com.lordavio.rsp.been.RspArrearsResult;

import java.util.List;

/**
 * Customers with arrears: each row shows the customer's name and phone, and what the customer owes.
 */
public class ArrearsAdapter extends BaseAdapter {

    private Context mContext;
    private List<RspArrearsResult.ArrearsQueryData> list;
    private CostManagementActivity.GetPrice getTotlePrice;

    public ArrearsAdapter(Context context, List<RspArrearsResult.ArrearsQueryData> list,
                          CostManagementActivity.GetPrice getTotlePrice) {
        this.mContext = context;
        this.list = list;
        this.getTotlePrice = getTotlePrice;
    }

    public void refreshData(List<RspArrearsResult.ArrearsQueryData> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void addItemLast(List<RspArrearsResult.ArrearsQueryData> datas) {
        if (datas != null) {
            list.addAll(datas);
        }
        notifyDataSetChanged();
    }

    /** Hands the total arrears of the rows shown to getTotlePrice.getArrearsPrice. */
    public void getArrearsTotle() {
        double total = 0;
        for (int i = 0; i < getCount(); i++) {
            total += list.get(i).getCustomerArreas();
        }
        getTotlePrice.getArrearsPrice(total);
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
        RspArrearsResult.ArrearsQueryData data = list.get(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(data.getCustomerName() + "  " + data.getCustomerTel());
        ((TextView) view.findViewById(android.R.id.text2)).setText("欠款：" + AINYTools.subZeroAndDot(data.getCustomerArreas()));
        return view;
    }
}

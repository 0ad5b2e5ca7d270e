package com.obdator.nz.bookkeeping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.lordavio.rsp.been.RspClientReturnList;

import java.util.List;

/**
 * Lists the customers a sale return can be made for, one row per ClientReturnsData, showing the
 * customer's name and arrears.
 */
public class CustomerReturnsAdapter extends BaseAdapter {
    private Context mContext;
    private List<RspClientReturnList.ClientReturnsData> list;

    public CustomerReturnsAdapter(Context context, List<RspClientReturnList.ClientReturnsData> list) {
        this.mContext = context;
        this.list = list;
    }

    public void updateListView(List<RspClientReturnList.ClientReturnsData> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void addItemLast(List<RspClientReturnList.ClientReturnsData> list) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.customer_returns_list_item, null);
            holder.customer_returns_item_name = (TextView) convertView.findViewById(R.id.customer_returns_item_name);
            holder.customer_returns_item_arrears = (TextView) convertView.findViewById(R.id.customer_returns_item_arrears);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.customer_returns_item_name.setText(list.get(position).getCustomerName());
        holder.customer_returns_item_arrears.setText("欠款：￥" + AINYTools.subZeroAndDot1(list.get(position).getArrears()));
        return convertView;
    }

    public static class ViewHolder {
        TextView customer_returns_item_name;
        TextView customer_returns_item_arrears;
    }
}

package com.obdator.nz.bookkeeping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordavio.rsp.been.RspProducts;

import java.util.List;

/**
 * The goods of a new stock-taking (新建盘点单): each row shows the product's name and pack spec.
 */
public class InventoryProductAdapter extends BaseAdapter {

    private Context mContext;
    private List<RspProducts.ProductData> list;

    public InventoryProductAdapter(Context context, List<RspProducts.ProductData> list) {
        this.mContext = context;
        this.list = list;
    }

    public void refreshData(List<RspProducts.ProductData> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void addData(List<RspProducts.ProductData> datas) {
        if (datas != null) {
            list.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public List<RspProducts.ProductData> getList() {
        return list;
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
        ((TextView) view).setText(list.get(position).getProductName() + "  " + list.get(position).getPackSpec());
        return view;
    }
}

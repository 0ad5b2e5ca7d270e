package com.obdator.nz.bookkeeping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.R;
import com.lordavio.rsp.been.RspGoodReturnList;

import java.util.List;

/**
 * Lists the goods a return can be made for, one row per GoodReturnsData, showing name, code, pack
 * spec and maker.
 */
public class GoodsReturnsAdapter extends BaseAdapter {
    private Context mContext;
    private List<RspGoodReturnList.GoodReturnsData> list;

    public GoodsReturnsAdapter(Context context, List<RspGoodReturnList.GoodReturnsData> list) {
        this.mContext = context;
        this.list = list;
    }

    public void updateListView(List<RspGoodReturnList.GoodReturnsData> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void addItemLast(List<RspGoodReturnList.GoodReturnsData> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /** The rows as listed, so a row's position picks its goods. */
    public List<RspGoodReturnList.GoodReturnsData> getReturnGoods() {
        return list;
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.goods_returns_list_item, null);
            holder.goods_returns_item_name = (TextView) convertView.findViewById(R.id.goods_returns_item_name);
            holder.goods_returns_item_code = (TextView) convertView.findViewById(R.id.goods_returns_item_code);
            holder.goods_returns_item_spec = (TextView) convertView.findViewById(R.id.goods_returns_item_spec);
            holder.goods_returns_item_maker = (TextView) convertView.findViewById(R.id.goods_returns_item_maker);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RspGoodReturnList.GoodReturnsData goods = list.get(position);
        holder.goods_returns_item_name.setText(goods.getGoodsName());
        holder.goods_returns_item_code.setText(goods.getGoodsCode());
        holder.goods_returns_item_spec.setText(goods.getPackSpec());
        holder.goods_returns_item_maker.setText(goods.getProEntName());
        return convertView;
    }

    public static class ViewHolder {
        TextView goods_returns_item_name;
        TextView goods_returns_item_code;
        TextView goods_returns_item_spec;
        TextView goods_returns_item_maker;
    }
}

/*
 * Lists areas by name and highlights the chosen one. getView compares each item's id with
 * checkAreaId. On a match it shows the area_mark view and draws the name in top_background colour;
 * otherwise it hides the mark and uses text_color. setCheckAreaId stores a new id and refreshes
 * every row, so the highlight moves without rebuilding the list.
 */
package com.obdator.nz.bookkeeping.ui.shoppingmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.ui.shoppingmall.bean.RspShopAreaResult;

import java.util.List;

public class ShopAreaAdapter extends BaseAdapter {

    Context context;
    List<RspShopAreaResult.DataBean> list;
    /**
     * Starts non-null so getView can call equals before any selection is made. Calling
     * setCheckAreaId(null) would make getView throw.
     */
    private String checkAreaId = "";

    public ShopAreaAdapter(Context context, List<RspShopAreaResult.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public RspShopAreaResult.DataBean getItemData(int position) {
        return list.get(position);
    }


    /**
     * Replaces the reference without a null check; a null list gives zero rows from getCount.
     */
    public void refreshData(List<RspShopAreaResult.DataBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShopAreaAdapter.ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.area_item, null);
            viewHolder = new ShopAreaAdapter.ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ShopAreaAdapter.ViewHolder) convertView.getTag();
        }
        viewHolder.textView.setText(list.get(position).getAreaName());
        // equals is called on checkAreaId, so an item whose id is null simply does not match.
        if(checkAreaId.equals(list.get(position).getId())){
            viewHolder.area_mark.setVisibility(View.VISIBLE);
            viewHolder.textView.setTextColor(context.getResources().getColor(R.color.top_background));
        }else{
            // Both branches set the mark and the colour, so a recycled row never keeps an earlier
            // highlight.
            viewHolder.area_mark.setVisibility(View.GONE);
            viewHolder.textView.setTextColor(context.getResources().getColor(R.color.text_color));
        }
        return convertView;
    }

    public void setCheckAreaId(String checkAreaId) {
        this.checkAreaId = checkAreaId;
        notifyDataSetChanged();
    }

    public static class ViewHolder {
        View area_mark;
        TextView textView;

        public ViewHolder(View convertView) {
            area_mark = convertView.findViewById(R.id.area_mark);
            textView = (TextView) convertView.findViewById(R.id.textView);
        }
    }
}

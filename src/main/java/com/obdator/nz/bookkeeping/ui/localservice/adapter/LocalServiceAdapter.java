/*
 * Feeds an AdapterView with service menu cells built from a list of LocalGood, each cell showing a
 * remotely loaded image and the good's name. getCount treats a null list as empty. getView
 * inflates a cell only when none is recycled and keeps the found views in a ViewHolder stored as
 * the cell's tag. The list reference is held as given, so changes to it appear only after the
 * owner notifies the adapter.
 */
package com.obdator.nz.bookkeeping.ui.localservice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.ui.localservice.bean.LocalGood;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class LocalServiceAdapter extends BaseAdapter {
    private Context mContext;
    private List<LocalGood> list;

    public LocalServiceAdapter(Context context, List<LocalGood> goodList) {
        mContext = context;
        list = goodList;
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

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (contentView == null) {
            viewHolder = new ViewHolder();
            contentView = LayoutInflater.from(mContext).inflate(R.layout.item_service_menu_layout, null);
            viewHolder.item_menu_img = (ImageView) contentView.findViewById(R.id.item_menu_img);
            viewHolder.item_menu_tv = (TextView) contentView.findViewById(R.id.item_menu_tv);
            viewHolder.item_menu_tv_msh = (TextView) contentView.findViewById(R.id.item_menu_tv_msh);
            contentView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) contentView.getTag();
        }

        // If the image path fails to load, Glide shows the local_service_icon mipmap instead.
        Glide.with(mContext).load(list.get(position).getImagePath())
                .apply(new RequestOptions().error(R.mipmap.local_service_icon))
                .into(viewHolder.item_menu_img);
        // The item_menu_tv_msh view is looked up but left as the layout defines it.
        viewHolder.item_menu_tv.setText(list.get(position).getGoodName());
        return contentView;
    }

    public static class ViewHolder {
        ImageView item_menu_img;
        TextView item_menu_tv;
        TextView item_menu_tv_msh;
    }
}

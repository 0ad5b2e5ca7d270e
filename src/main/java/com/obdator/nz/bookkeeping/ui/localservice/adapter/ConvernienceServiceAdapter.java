/*
 * Supplies an AdapterView with menu cells built from two parallel arrays, where the icon and the
 * title at the same index form one cell. getCount follows the titles only, so the icon array must
 * be at least as long or getView fails at the higher positions. setData swaps both arrays and asks
 * the view to redraw, and getView reuses inflated cells through a ViewHolder kept in each cell's
 * tag.
 */
package com.obdator.nz.bookkeeping.ui.localservice.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.R;

public class ConvernienceServiceAdapter extends BaseAdapter {
    private Context mContext;
    private String[] menuTitles;
    private int[] menuImgs;
    private int flag;

    public ConvernienceServiceAdapter(Context context, String[] titles, int[] imgs, int flag) {
        mContext = context;
        menuTitles = titles;
        menuImgs = imgs;
        this.flag = flag;
    }

    @Override
    public int getCount() {
        // A null titles array gives an empty view.
        if (menuTitles != null) {
            return menuTitles.length;
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return menuTitles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Both arrays must be replaced together and keep the same length, e.g. five titles need five
     * icons.
     */
    public void setData(String[] titles, int[] imgs) {
        menuTitles = titles;
        menuImgs = imgs;
        notifyDataSetChanged();
    }


    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Inflate only when no recycled cell is passed in, so findViewById runs once per cell and
        // later binds read the views back from the tag.
        if (contentView == null) {
            viewHolder = new ViewHolder();
            contentView = LayoutInflater.from(mContext).inflate(R.layout.item_menu_layout, null);
            viewHolder.item_menu_img = (ImageView) contentView.findViewById(R.id.item_menu_img);
            viewHolder.item_menu_tv = (TextView) contentView.findViewById(R.id.item_menu_tv);
            viewHolder.item_menu_tv_msh = (TextView) contentView.findViewById(R.id.item_menu_tv_msh);
            contentView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) contentView.getTag();
        }
        viewHolder.item_menu_img.setImageResource(menuImgs[position]);
        // The secondary text is hidden and the title colour reset on every bind, so a recycled
        // cell keeps no earlier state.
        viewHolder.item_menu_tv_msh.setVisibility(View.GONE);
        viewHolder.item_menu_tv.setTextColor(Color.parseColor("#433A37"));
        viewHolder.item_menu_tv.setText(menuTitles[position]);
        return contentView;
    }

    public static class ViewHolder {
        ImageView item_menu_img;
        TextView item_menu_tv;
        TextView item_menu_tv_msh;
    }
}

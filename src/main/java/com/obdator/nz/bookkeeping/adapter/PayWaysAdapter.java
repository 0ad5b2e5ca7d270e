/*
 * Shows payment options as a single-choice list: each row shows the option's name and a checkbox
 * icon that is selected only on the row whose index equals positions. setPositions moves the
 * choice and redraws, and getChoose returns the option at that index. The index-keyed selection
 * map starts null and is only held, being supplied through setIsSelected.
 */
package com.obdator.nz.bookkeeping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.R;
import com.lordavio.rsp.been.RspPayWayResult;

import java.util.HashMap;
import java.util.List;

public class PayWaysAdapter extends BaseAdapter implements SectionIndexer {

    private List<RspPayWayResult.PayWay> array;
    private Context context;
    /**
     * Index of the chosen row. It starts at 0, so the first option shows as selected until
     * setPositions is called, and it is not range-checked.
     */
    private int positions;
    private HashMap<Integer, Boolean> isSelected;


    public PayWaysAdapter(Context context, List<RspPayWayResult.PayWay>  array) {
        this.context = context;
        this.array = array;
    }

    //初始化isSelected的数据
    private void initDate() {
        // Writes false for each index from 0 to size minus 1 into the map from getIsSelected, so a
        // map must have been set before this runs.
        for (int i = 0; i < array.size(); i++) {
            getIsSelected().put(i, false);
        }

    }

    @Override
    public int getCount() {
        if (array != null) {
            return array.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return array.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_pay_way, null, true);
            holder.item_dialog_imageView = (ImageView) convertView.findViewById(R.id.item_dialog_imageView);
            holder.item_dialog_textView = (TextView) convertView.findViewById(R.id.item_dialog_textView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        holder.item_dialog_textView.setText(array.get(position).getPayName());

        // Resets to the unselected icon on every bind because a recycled row may still show the
        // selected one.
        holder.item_dialog_imageView.setImageResource(R.drawable.checkbox_normal_icon2);
        //当前选中项显示选中图标
        if (positions == position) {
            holder.item_dialog_imageView.setImageResource(R.drawable.checkbox_selected_icon2);

        }

        return convertView;
    }

    public int getPositions() {
        return positions;
    }

    public void setPositions(int positions) {
        this.positions = positions;

        // Redraws so the old row loses its selected icon and the new one gains it.
        notifyDataSetChanged();
    }

    public HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        this.isSelected = isSelected;
    }

    class ViewHolder {
        private TextView item_dialog_textView;
        private ImageView item_dialog_imageView;

    }

    public RspPayWayResult.PayWay getChoose() {
        // Throws IndexOutOfBoundsException when positions lies outside the array, for example on
        // an empty list with the default 0.
        return array.get(getPositions());
    }


    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }
}

/*
 * Renders ElectricityPayCityData entries as rows showing each city's name in one text view, with
 * the text green when isStatus() is true and dark grey otherwise.
 */
package com.obdator.nz.bookkeeping.ui.convenience.adapter;

import android.graphics.Color;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.ui.convenience.bean.ElectricityPayCityData;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class AreaCityAdapter extends BaseQuickAdapter<ElectricityPayCityData, BaseViewHolder> {
    public AreaCityAdapter(int layoutResId, List<ElectricityPayCityData> list){
        super(layoutResId, list);
    }

    @Override
    protected void convert(BaseViewHolder holder, ElectricityPayCityData item) {
        holder.setText(R.id.textview, item.getName());
        // The colour is set on every bind in both branches, so reused rows always show their
        // current item's tint.
        holder.setTextColor(R.id.textview, Color.parseColor(item.isStatus()?"#65C15C":"#444444"));
    }
}

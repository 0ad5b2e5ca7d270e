/*
 * Renders RspAreaResult2 entries as rows of one text view that holds the entry's name, coloured
 * green when isStatus() is true and dark grey otherwise.
 */
package com.obdator.nz.bookkeeping.ui.convenience.adapter;

import android.graphics.Color;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.ui.convenience.bean.RspAreaResult2;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class AreaAdapter2 extends BaseQuickAdapter<RspAreaResult2, BaseViewHolder> {

    public AreaAdapter2(int layoutResId, List<RspAreaResult2> list){
        super(layoutResId, list);
    }

    @Override
    protected void convert(BaseViewHolder holder, RspAreaResult2 item) {
        holder.setText(R.id.textview, item.getName());
        // Both branches set a colour, so a recycled row never keeps the previous item's tint.
        holder.setTextColor(R.id.textview, Color.parseColor(item.isStatus()?"#65C15C":"#444444"));
    }
}

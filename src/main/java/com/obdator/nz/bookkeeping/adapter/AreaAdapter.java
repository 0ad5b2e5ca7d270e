/*
 * Shows each AreaListData item as one BaseQuickAdapter row, with its name in the textview and a
 * text color chosen by its status flag.
 */
package com.obdator.nz.bookkeeping.adapter;

import android.graphics.Color;

import com.obdator.nz.bookkeeping.R;
import com.lordavio.rsp.been.AreaListData;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class AreaAdapter extends BaseQuickAdapter<AreaListData, BaseViewHolder>  {


    public AreaAdapter(int layoutResId, List<AreaListData> datas) {
        super(layoutResId, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, AreaListData item) {
        helper.setText(R.id.textview,item.getName());
        // A true status draws the name in the green color and a false one in the dark grey;
        // parseColor reads both #RRGGBB strings.
        helper.setTextColor(R.id.textview,Color.parseColor(item.isStatus()?"#65C15C":"#444444"));
    }
}

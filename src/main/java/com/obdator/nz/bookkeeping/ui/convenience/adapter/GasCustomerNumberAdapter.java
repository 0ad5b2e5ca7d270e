/*
 * Fills each row from a RspCustomerNumberResult.CustomerNumberData record as the list binds it,
 * copying the area, card number and paying company into three text views.
 */
package com.obdator.nz.bookkeeping.ui.convenience.adapter;

import android.content.Context;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.ui.convenience.bean.RspCustomerNumberResult;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class GasCustomerNumberAdapter extends BaseQuickAdapter<RspCustomerNumberResult.CustomerNumberData, BaseViewHolder> {
    private int selectPosition = -1;
    private Context mContext;
    public GasCustomerNumberAdapter(Context context, int layoutResId, List<RspCustomerNumberResult.CustomerNumberData> list){
        super(layoutResId, list);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, RspCustomerNumberResult.CustomerNumberData item) {
        // Province and city are joined with no separator, so "A" and "B" show as "AB", and a null
        // part appears as the text "null".
        holder.setText(R.id.area, item.getProvince()+item.getCity());
        holder.setText(R.id.number, item.getCardNum());
        holder.setText(R.id.payer, item.getPayCompany());
    }

    public void setSelectPosition(int position){
        selectPosition = position;
    }
}

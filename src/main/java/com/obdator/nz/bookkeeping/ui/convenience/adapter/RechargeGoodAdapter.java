/*
 * Shows recharge products as selectable tiles with each product's face value and sale price. The
 * tile at the stored selected position gets a highlighted background, and every other tile gets
 * the unselected one.
 */
package com.obdator.nz.bookkeeping.ui.convenience.adapter;

import android.content.Context;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.ui.convenience.bean.RspRechargeGoodResult;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.math.RoundingMode;
import java.util.List;

public class RechargeGoodAdapter extends BaseQuickAdapter<RspRechargeGoodResult.RechargeGood, BaseViewHolder> {
    private int selectPosition = -1;
    private Context mContext;
    public RechargeGoodAdapter(Context context, int layoutResId, List<RspRechargeGoodResult.RechargeGood> list){
        super(layoutResId, list);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, RspRechargeGoodResult.RechargeGood item) {
        holder.setText(R.id.item_price, item.getFaceValue().toString());
        // setSelectPosition only stores the index, so the caller must refresh the list for the
        // highlight to move. Both branches set a background, so recycled tiles never keep the old
        // one.
        if(selectPosition == holder.getAbsoluteAdapterPosition()){
            holder.getView(R.id.item_ll).setBackground(mContext.getResources().getDrawable(R.drawable.lighttitle_bg_green_border_shape));
        }
        else{
            holder.getView(R.id.item_ll).setBackground(mContext.getResources().getDrawable(R.drawable.item_nochoise));
        }
        holder.setGone(R.id.item_face_price,true);
        // The price is rounded to two places half-up; for example, 9.995 becomes "售价 10.00元".
        holder.setText(R.id.item_face_price, "售价 " + item.getPrice().setScale(2, RoundingMode.HALF_UP).toString()+"元");
    }

    public void setSelectPosition(int position){
        selectPosition = position;
    }
}

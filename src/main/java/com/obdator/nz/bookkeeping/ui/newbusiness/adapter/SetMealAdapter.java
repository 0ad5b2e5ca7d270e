/*
 * Shows plan entries in item_set_meal rows and highlights one chosen row. changeState stores the
 * chosen position and rebinds all rows. convert compares each row's adapter position with that
 * value to pick a pale-yellow or white background and to show or hide the choose marker. Each row
 * also copies title, content, fee, flow and voice text as given, and the answer value picks one of
 * two labels.
 */
package com.obdator.nz.bookkeeping.ui.newbusiness.adapter;

import android.content.Context;
import android.graphics.Color;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.ui.newbusiness.bean.RspSetMealResult;
import com.lordavio.rsp.been.StockData;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SetMealAdapter extends BaseQuickAdapter<RspSetMealResult.SetMealData, BaseViewHolder> {

    private Context mContext;

    private List<StockData> saleList;

    /**
     * -1 matches no row, so nothing is highlighted until changeState is called.
     */
    private int selectorPosition = -1;

    public SetMealAdapter(Context mContext, List<RspSetMealResult.SetMealData> saleList) {
        super(R.layout.item_set_meal, saleList);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, RspSetMealResult.SetMealData data) {
        // Both branches set the background and the marker, because a recycled row would otherwise
        // keep an earlier highlight.
        if (selectorPosition == helper.getAdapterPosition()) {
            helper.setBackgroundColor(R.id.item_ll, Color.parseColor("#FFFDD4"));
            helper.setGone(R.id.choose, true);
        } else {
            helper.setBackgroundColor(R.id.item_ll, Color.parseColor("#FFFFFF"));
            helper.setGone(R.id.choose, false);
        }
        helper.setText(R.id.set_meal_name, data.getTitle());
        helper.setText(R.id.set_meal_free_goods, data.getContent());
        helper.setText(R.id.set_meal_fee, data.getMonthly_fee());
        helper.setText(R.id.set_meal_flow, data.getFlow());
        helper.setText(R.id.set_meal_voice, data.getVoice_call());
        // Only 0 gives the first label; any other value, negative included, gives the second.
        if (data.getAnswer() == 0) {
            helper.setText(R.id.set_meal_answer, "免费");
        } else {
            helper.setText(R.id.set_meal_answer, "收费");
        }

    }

    public void changeState(int position) {
        selectorPosition = position;
        notifyDataSetChanged();
    }
}

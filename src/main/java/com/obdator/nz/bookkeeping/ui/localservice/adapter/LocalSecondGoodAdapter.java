/*
 * Second-level goods list with one highlighted row. setSelectItem stores a position and redraws
 * all rows, and convert colours the matching row's name green and toggles its choosed marker,
 * resetting every other row. getSelectItem lets the owning screen read the current choice back.
 */
package com.obdator.nz.bookkeeping.ui.localservice.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.ui.localservice.bean.LocalGood;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class LocalSecondGoodAdapter extends BaseQuickAdapter<LocalGood, BaseViewHolder> {
    private Context mContext;
    private List<LocalGood> goodDatas;
    //选中位置
    private int selectItem;

    public void setSelectItem(int position) {
        this.selectItem = position;
        notifyDataSetChanged();
    }

    /**
     * Returns 0 before any selection, since that is the field's default.
     */
    public int getSelectItem(){
        return selectItem;
    }

    public LocalSecondGoodAdapter(Context context, List<LocalGood> list){
        super(R.layout.item_second_local_good, list);
        mContext = context;
        goodDatas = list;
    }

    @Override
    protected void convert(BaseViewHolder helper, LocalGood item) {
        TextView goodName = helper.getView(R.id.good_name);
        goodName.setText(item.getGoodName());
        // Both branches set the colour and the marker, so a recycled row never keeps a previous
        // highlight.
        if (selectItem == helper.getAdapterPosition()){
            goodName.setTextColor(Color.parseColor("#49B13E"));
            helper.setGone(R.id.choosed,true);
        }else {
            goodName.setTextColor(Color.parseColor("#0E0D0C"));
            helper.setGone(R.id.choosed,false);
        }
    }
}

/*
 * Lists cargo types as single-choice rows. setSelectItem records one adapter position and
 * refreshes the whole list, and convert marks only the row at that position as checked.
 */
package com.obdator.nz.bookkeeping.ui.localservice.express.adapter;

import android.content.Context;
import android.widget.CheckBox;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.ui.localservice.express.bean.RspExpressGoodsResult;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ExpressGoodAdapter extends BaseQuickAdapter<RspExpressGoodsResult.Cargo, BaseViewHolder> {
    private Context mContext;
    private List<RspExpressGoodsResult.Cargo> goodDatas;
    /**
     * Starts at 0, so the first cargo row is checked until another position is set.
     */
    private int selectItem;

    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
        notifyDataSetChanged();
    }

    public ExpressGoodAdapter(Context mContext, List<RspExpressGoodsResult.Cargo> goodDatas) {
        super(R.layout.item_express_good, goodDatas);
        this.mContext = mContext;
        this.goodDatas = goodDatas;
    }

    @Override
    protected void convert(BaseViewHolder helper, RspExpressGoodsResult.Cargo item) {
        helper.setText(R.id.good_name, item.getCargoName());
        // The same good_name view receives both the text and the checked state, so the layout must
        // declare it as a CheckBox or this cast fails.
        CheckBox checked = helper.getView(R.id.good_name);
        // The else branch is needed so a recycled row does not keep a check mark from an earlier
        // item.
        if (selectItem == helper.getAdapterPosition()) {
            checked.setChecked(true);
        } else {
            checked.setChecked(false);
        }
    }

}

package com.obdator.nz.bookkeeping.ui.find_manufacturer.adapter;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.ui.find_manufacturer.bean.ProfitListBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * The call earnings of WithdrawalActivity: what each earning was for, when, and how much.
 */
public class ProfitListAdapter extends BaseQuickAdapter<ProfitListBean.RowsBean, BaseViewHolder> {

    public ProfitListAdapter(List<ProfitListBean.RowsBean> list) {
        super(R.layout.item_profit_list, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProfitListBean.RowsBean item) {
        helper.setText(R.id.profit_remark, item.getRemark() != null ? item.getRemark() : "");
        helper.setText(R.id.profit_time, item.getCreateTime() != null ? item.getCreateTime() : "");
        helper.setText(R.id.profit_money, "+" + (item.getMoney() != null ? item.getMoney().toPlainString() : "0") + "元");
    }
}

package com.obdator.nz.bookkeeping.ui.find_manufacturer.adapter;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.ui.find_manufacturer.bean.WithdrawalRecordBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * The withdrawals and transfers of call earnings (WithdrawalRecordActivity): what each was, when,
 * and how much went out.
 */
public class WithdrawalListAdapter extends BaseQuickAdapter<WithdrawalRecordBean.RowsBean, BaseViewHolder> {

    public WithdrawalListAdapter(List<WithdrawalRecordBean.RowsBean> list) {
        super(R.layout.item_withdrawal_record, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, WithdrawalRecordBean.RowsBean item) {
        helper.setText(R.id.withdrawal_remark, item.getRemark() != null ? item.getRemark() : "");
        helper.setText(R.id.withdrawal_time, item.getCreateTime() != null ? item.getCreateTime() : "");
        helper.setText(R.id.withdrawal_money, "-" + (item.getMoney() != null ? item.getMoney().toPlainString() : "0") + "元");
    }
}

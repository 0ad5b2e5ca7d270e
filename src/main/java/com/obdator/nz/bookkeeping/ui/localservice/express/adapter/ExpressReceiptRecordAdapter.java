/*
 * Fills the receiving side's express record rows using the same layout and bean as the
 * order-record list, with identical detail lines. After resetting to the default status display
 * (state text shown, action hidden), it picks the action per state. State 1 hides the status and
 * offers 接收. State 2 hides the status and offers 联系快递. State 6 shows both, with the price
 * difference in the action. The action view is registered for child clicks on every row, so the
 * host receives taps and must decide what to do from the item's state.
 */
package com.obdator.nz.bookkeeping.ui.localservice.express.adapter;

import android.content.Context;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.DateTools;
import com.obdator.nz.bookkeeping.ui.localservice.express.bean.RspExpressOrderRecordResult;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ExpressReceiptRecordAdapter extends BaseQuickAdapter<RspExpressOrderRecordResult.ExpressOrderRecordData, BaseViewHolder> {
    public ExpressReceiptRecordAdapter(Context context, List<RspExpressOrderRecordResult.ExpressOrderRecordData> data) {
        super(R.layout.item_express_order_record, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RspExpressOrderRecordResult.ExpressOrderRecordData item) {
        helper.setText(R.id.courier_no, "快递编号："+item.getOddNumber());
        helper.setText(R.id.time, "下单时间：" + DateTools.getStrTime(item.getCreateTime(), "yyyy-MM-dd"));
        helper.setText(R.id.send_info, "寄件信息：" + item.getSendManName() + "   " + item.getSendManMobile() + "   " + item.getSendManAddr());
        helper.setText(R.id.receiving_info, "收件信息：" + item.getRecManName() + "   " + item.getRecManMobile() + "   " + item.getRecManAddr());
        helper.setText(R.id.good_info, "物品信息：" + item.getCargoName());
        helper.setText(R.id.remark, "备注：" + item.getRemark());
        helper.setText(R.id.express_delivery, "快递公司：" + item.getCompanyName());
        helper.setText(R.id.superior_branch, "上级接收网点：" + item.getBusEntName());
        helper.setText(R.id.odd_numbers, "单号：" + item.getKuaidinum());
        // setGone(id, true) shows the view and false hides it. Resetting here keeps a recycled row
        // from carrying over the previous item's visibility.
        helper.setGone(R.id.state,true);
        helper.setGone(R.id.operation,false);
        helper.setText(R.id.state,item.getStateName());
        // Any state other than 1, 2 or 6 falls through with the defaults: the status name is
        // visible and no action is offered.
        switch (item.getState()) {
            case 1:
                helper.setGone(R.id.state,false);
                helper.setText(R.id.operation, "接收");
                helper.setGone(R.id.operation,true);
                break;
            case 2:
                helper.setText(R.id.operation, "联系快递");
                helper.setGone(R.id.state,false);
                helper.setGone(R.id.operation,true);
                break;
            case 6:
                helper.setGone(R.id.state,true);
                helper.setGone(R.id.operation,true);
                // The amount is concatenated as-is, so an addDifMoney of 12.5 reads 补交差价12.5元.
                helper.setText(R.id.operation, "补交差价"+item.getAddDifMoney()+"元");
                break;
        }
        // This is registered even when the action view is hidden, so only visible actions can
        // actually be tapped.
        helper.addOnClickListener(R.id.operation);
    }

}

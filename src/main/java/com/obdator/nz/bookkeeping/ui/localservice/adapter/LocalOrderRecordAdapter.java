/*
 * Renders LocalOrderRecord entries as rows of text, each field prefixed with a fixed label (time,
 * category, budget, demand, customer contact, address), while the order state string is shown as
 * given.
 */
package com.obdator.nz.bookkeeping.ui.localservice.adapter;

import android.content.Context;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.ui.localservice.bean.LocalOrderRecord;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class LocalOrderRecordAdapter extends BaseQuickAdapter<LocalOrderRecord, BaseViewHolder> {
    public LocalOrderRecordAdapter(Context context, List<LocalOrderRecord> list){
        super(R.layout.item_local_order_record, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, LocalOrderRecord item) {
        helper.setText(R.id.date, "时间："+item.getCreateTime());
        helper.setText(R.id.types, "商品分类："+item.getGoodCategory());
        helper.setText(R.id.budget, "预算："+item.getBudget());
        helper.setText(R.id.demand, "需求："+item.getDemandContent());
        helper.setText(R.id.customer_contact, "客户联系方式："+item.getCustomerContactTel());
        helper.setText(R.id.address, "地址："+item.getContactAddress());
        helper.setText(R.id.state, item.getOrderStateStr());

        // Only the detail button is registered, so the owning screen handles it through the
        // adapter's item-child click listener.
        helper.addOnClickListener(R.id.detail);
    }
}

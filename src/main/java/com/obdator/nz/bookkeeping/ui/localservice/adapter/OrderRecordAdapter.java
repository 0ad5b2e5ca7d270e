/*
 * Lists PlaceOrderData entries as plain order rows with creation time, name, quantity, one contact
 * number, address and price, and no image. convert fills each row as BaseQuickAdapter binds it.
 */
package com.obdator.nz.bookkeeping.ui.localservice.adapter;

import android.content.Context;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.myview.MyZhTextView2;
import com.obdator.nz.bookkeeping.ui.localservice.bean.PlaceOrderData;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class OrderRecordAdapter extends BaseQuickAdapter<PlaceOrderData, BaseViewHolder> {
    public OrderRecordAdapter(Context context, List<PlaceOrderData> list){
        // The context is not kept, since convert loads no image.
        super(R.layout.item_order_record, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, PlaceOrderData item) {
        final MyZhTextView2 time = (MyZhTextView2) helper.getView(R.id.time);
        final MyZhTextView2 goodName = (MyZhTextView2) helper.getView(R.id.good_name);
        final TextView count = (TextView) helper.getView(R.id.count);
        final MyZhTextView2  contactTel = (MyZhTextView2) helper.getView(R.id.contact_tel);
        final MyZhTextView2  address = (MyZhTextView2) helper.getView(R.id.address);
        // The price text is the yuan sign followed by the value as string concatenation renders
        // it, e.g. 25 gives "￥25".
        helper.setText(R.id.price, "￥"+item.getGoodPrice());

        time.setText(item.getCreateTime());
        goodName.setText(item.getGoodName());
        // Quantity reads as "x" plus the number, e.g. 2 gives "x2".
        count.setText("x"+item.getPurposeNumber());
        contactTel.setText(item.getContactTel());
        address.setText(item.getContactAddress());
    }
}

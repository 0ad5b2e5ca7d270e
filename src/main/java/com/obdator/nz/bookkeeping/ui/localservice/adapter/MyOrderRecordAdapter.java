/*
 * Shows PlaceOrderData entries as order rows with the good's image, name, quantity, contact
 * numbers, address and price, with convert filling each row as BaseQuickAdapter binds it. No child
 * clicks are registered, so buttons inside a row send nothing to the adapter's child-click
 * listener.
 */
package com.obdator.nz.bookkeeping.ui.localservice.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.myview.MyZhTextView2;
import com.obdator.nz.bookkeeping.ui.localservice.bean.PlaceOrderData;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MyOrderRecordAdapter extends BaseQuickAdapter<PlaceOrderData, BaseViewHolder> {
    /**
     * The context argument is not kept; convert loads images with the base adapter's inherited
     * mContext.
     */
    public MyOrderRecordAdapter(Context context, List<PlaceOrderData> list){
        super(R.layout.item_my_order_record, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, PlaceOrderData item) {
        final MyZhTextView2 goodName = (MyZhTextView2) helper.getView(R.id.good_name);
        final TextView count = (TextView) helper.getView(R.id.count);
        final MyZhTextView2 customerContactTel = (MyZhTextView2) helper.getView(R.id.customer_contact_tel);
        final MyZhTextView2  storeContactTel = (MyZhTextView2) helper.getView(R.id.store_contact_tel);
        final MyZhTextView2  address = (MyZhTextView2) helper.getView(R.id.address);
        ImageView goodImg = helper.getView(R.id.good_img);
        Glide.with(mContext)
                .load(item.getGoodImages())
                .into(goodImg);
        goodName.setText(item.getGoodName());
        // Quantity shows as "x" plus the purpose number, e.g. 3 becomes "x3".
        count.setText("x"+item.getPurposeNumber());
        // The customer field is filled from the order's own contact number, the store field from
        // getStoreContactTel.
        customerContactTel.setText(item.getContactTel());
        storeContactTel.setText(item.getStoreContactTel());
        address.setText(item.getContactAddress());

        // Price is the yuan sign joined to the value, e.g. 12 gives "￥12".
        helper.setText(R.id.price, "￥"+item.getGoodPrice());
    }
}

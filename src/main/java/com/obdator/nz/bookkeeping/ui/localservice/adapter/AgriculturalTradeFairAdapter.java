/*
 * Binds each DemandData into one RecyclerView row through BaseQuickAdapter, with convert filling
 * one row's image, texts and price whenever the list shows or reuses it. The detail, order and
 * share buttons are registered as child-click targets, so the owning screen gets their taps
 * through the adapter's item-child click listener.
 */
package com.obdator.nz.bookkeeping.ui.localservice.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.myview.MyZhTextView2;
import com.obdator.nz.bookkeeping.ui.localservice.bean.DemandData;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class AgriculturalTradeFairAdapter extends BaseQuickAdapter<DemandData, BaseViewHolder> {
    /**
     * The context argument is not kept; convert loads images with the base adapter's inherited
     * mContext.
     */
    public AgriculturalTradeFairAdapter(Context context, List<DemandData> list){
        super(R.layout.item_agricultural_trade_fair, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, DemandData item) {
        final MyZhTextView2 goodName = (MyZhTextView2) helper.getView(R.id.good_name);
        final MyZhTextView2 goodCount = (MyZhTextView2) helper.getView(R.id.good_count);
        final MyZhTextView2  customerContactTel = (MyZhTextView2) helper.getView(R.id.customer_contact_tel);
        final MyZhTextView2  storeContactTel = (MyZhTextView2) helper.getView(R.id.store_contact_tel);
        final MyZhTextView2  address = (MyZhTextView2) helper.getView(R.id.address);
        ImageView goodImg = helper.getView(R.id.good_img);
        // Glide loads whatever getGoodImages returns into this view, so a recycled row gets the
        // new item's image.
        Glide.with(mContext)
                .load(item.getGoodImages())
                .into(goodImg);
        goodName.setText(item.getGoodName());
        goodCount.setText(item.getInventoryNumber());
        customerContactTel.setText(item.getCustomerContactTel());
        storeContactTel.setText(item.getStoreContactTel());
        address.setText(item.getContactAddress());
        helper.setText(R.id.price, "￥"+item.getGoodPrice());

        // Registering the ids lets one adapter-level listener tell the three buttons apart by view
        // id.
        helper.addOnClickListener(R.id.detail);
        helper.addOnClickListener(R.id.order);
        helper.addOnClickListener(R.id.share);
    }
}

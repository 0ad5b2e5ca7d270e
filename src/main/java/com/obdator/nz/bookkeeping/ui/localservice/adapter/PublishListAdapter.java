/*
 * Binds a user's published DemandData entries into rows showing the good's details and three
 * action buttons. convert fills the texts and image, labels the shelf button by the item's state,
 * and registers order_record, delete and lower_shelf as child-click targets, so the owning screen
 * acts on them by view id.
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

public class PublishListAdapter extends BaseQuickAdapter<DemandData, BaseViewHolder> {
    /**
     * This field hides the base adapter's mContext, so Glide here uses the context given to the
     * constructor.
     */
    private Context mContext;
    public PublishListAdapter(Context context, List<DemandData> list){
        super(R.layout.item_publish_list, list);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, DemandData item) {
        final MyZhTextView2 goodName = (MyZhTextView2) helper.getView(R.id.good_name);
        final MyZhTextView2 goodCount = (MyZhTextView2) helper.getView(R.id.good_count);
        final MyZhTextView2  customerContactTel = (MyZhTextView2) helper.getView(R.id.customer_contact_tel);
        final MyZhTextView2  storeContactTel = (MyZhTextView2) helper.getView(R.id.store_contact_tel);
        final MyZhTextView2  address = (MyZhTextView2) helper.getView(R.id.address);
        goodName.setText(item.getGoodName());
        goodCount.setText(item.getInventoryNumber());
        customerContactTel.setText(item.getCustomerContactTel());
        storeContactTel.setText(item.getStoreContactTel());
        address.setText(item.getContactAddress());
        ImageView goodImg = helper.getView(R.id.good_img);
        Glide.with(mContext)
                .load(item.getGoodImages())
                .into(goodImg);
        helper.setText(R.id.price, "￥"+item.getGoodPrice());

        // State 1 shows "下架" (take off shelf) and any other state "上架" (put on shelf). Both labels
        // sit on the same lower_shelf view, so its click handler must read the item's state to
        // know which action was meant.
        if (item.getState() == 1){
            helper.setText(R.id.lower_shelf, "下架");
        }else {
            helper.setText(R.id.lower_shelf, "上架");
        }

        helper.addOnClickListener(R.id.order_record);
        helper.addOnClickListener(R.id.delete);
        helper.addOnClickListener(R.id.lower_shelf);
    }
}

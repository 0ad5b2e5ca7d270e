/*
 * Binds the shop's goods list through BaseQuickAdapter, which inflates shopgoods_list_item for
 * each row and calls convert with that row's helper and DataBean. convert fills in the image, name
 * and store price. The nested ViewHolder class only groups the three views fetched from the
 * helper.
 */
package com.obdator.nz.bookkeeping.ui.shoppingmall.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.obdator.nz.bookkeeping.ui.shoppingmall.bean.RspShopGoodsResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ShopGoodsListAdapter extends BaseQuickAdapter<RspShopGoodsResult.DataBean, BaseViewHolder> {
    private Context context;
    private RequestOptions requestOptions;

    public ShopGoodsListAdapter(Context context, List<RspShopGoodsResult.DataBean> list) {
        super(R.layout.shopgoods_list_item, list);
        this.context = context;
        // Built once per adapter. It only sets img_faild as the failure image and adds no scaling
        // option.
        requestOptions = new RequestOptions()
                .error(R.drawable.img_faild);
    }

    @Override
    protected void convert(BaseViewHolder helper,
                           RspShopGoodsResult.DataBean item) {
        // A new holder on each call, used only to name the three views below.
        ViewHolder holder = new ViewHolder();

        holder.shopgoodslist_item_img = helper.getView(R.id.shopgoodslist_item_img);
        holder.shopgoodslist_item_goodsname = helper.getView(R.id.shopgoodslist_item_goodsname);
        holder.shopgoodslist_item_goodsprice = helper.getView(R.id.shopgoodslist_item_goodsprice);

        Glide.with(context)
                .load(item.getGoodsImgPath())
                .apply(requestOptions)
                .into(holder.shopgoodslist_item_img);

        holder.shopgoodslist_item_goodsname.setText(item.getGoodsName());

        // The price text is the store price formatted by AINYTools.subZeroAndDot1, followed by the
        // 元 suffix.
        holder.shopgoodslist_item_goodsprice.setText(AINYTools.subZeroAndDot1(item.getStorePrice()) + "元");
    }

    public static class ViewHolder {
        ImageView shopgoodslist_item_img;
        TextView shopgoodslist_item_goodsname;
        TextView shopgoodslist_item_goodsprice;
    }
}

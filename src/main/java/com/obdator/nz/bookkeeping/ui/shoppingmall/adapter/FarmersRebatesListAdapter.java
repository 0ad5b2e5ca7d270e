/*
 * Binds shop goods into rows of the farmers_rebates_list_item layout through BaseQuickAdapter,
 * which inflates the rows and calls convert once for each item bound. Each bind loads the goods
 * image with Glide using one shared RequestOptions. It then fills in the goods name, the store
 * price followed by 元, and the farmer cash-back amount prefixed with ￥.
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

public class FarmersRebatesListAdapter extends BaseQuickAdapter<RspShopGoodsResult.DataBean, BaseViewHolder> {

    private Context context;
    /**
     * Built once in the constructor and reused for every image load. It only sets the drawable
     * Glide shows when a load fails.
     */
    private RequestOptions requestOptions;

    public FarmersRebatesListAdapter(Context context,List<RspShopGoodsResult.DataBean> list) {
        super(R.layout.farmers_rebates_list_item, list);
        this.context = context;
        this.requestOptions = new RequestOptions().error(R.drawable.img_faild);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, RspShopGoodsResult.DataBean item) {
        // A new holder is made on every bind. It only groups the four views looked up from
        // baseViewHolder for this call and is not kept between binds.
        FarmersRebatesListAdapter.ViewHolder viewHolder = new FarmersRebatesListAdapter.ViewHolder();
        viewHolder.shopgoodslist_item_img = baseViewHolder.getView(R.id.shopgoodslist_item_img);
        viewHolder.shopgoodslist_item_goodsname = baseViewHolder.getView(R.id.shopgoodslist_item_goodsname);
        viewHolder.shopgoodslist_item_goodsprice = baseViewHolder.getView(R.id.shopgoodslist_item_goodsprice);
        viewHolder.rebate_price = baseViewHolder.getView(R.id.rebate_price);
        Glide.with(context).load(item.getGoodsImgPath()).apply(requestOptions).into(viewHolder.shopgoodslist_item_img);
        viewHolder.shopgoodslist_item_goodsname.setText(item.getGoodsName());
        // The store price goes through AINYTools.subZeroAndDot1 before 元 is appended, while the
        // rebate below is concatenated exactly as returned.
        viewHolder.shopgoodslist_item_goodsprice.setText(AINYTools.subZeroAndDot1(item.getStorePrice()) + "元");
        viewHolder.rebate_price.setText("￥" + item.getFarmersPriceCashBack());
    }

    public static class ViewHolder {
        ImageView shopgoodslist_item_img;
        TextView shopgoodslist_item_goodsname;
        TextView shopgoodslist_item_goodsprice;
        TextView rebate_price;
    }
}

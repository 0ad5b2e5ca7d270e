/*
 * Binds the goods lines of one order to a list view, one row per item showing its image, name,
 * unit price, quantity and spec text. Rows are inflated once and reused through a holder stored in
 * the view's tag, so getView only rebinds values. The adapter keeps the caller's list by
 * reference: addItemLast appends to it in place, refreshData swaps the reference, and both then
 * call notifyDataSetChanged so the view rereads getCount.
 */
package com.obdator.nz.bookkeeping.ui.shoppingmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.obdator.nz.bookkeeping.ui.shoppingmall.bean.RspShopOrderListResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class ShopOrderSubListAdapter extends BaseAdapter {
    List<RspShopOrderListResult.DataBean.GoodCartsBean> list;
    Context context;
    /**
     * Shared by every row: images are scaled to fit inside their view, and a failed load shows the
     * img_faild drawable.
     */
    private RequestOptions requestOptions = new RequestOptions()
            .centerInside()
            .error(R.drawable.img_faild);
    public ShopOrderSubListAdapter( Context context, List<RspShopOrderListResult.DataBean.GoodCartsBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the view draws nothing rather than asking for items.
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    public void addItemLast(List<RspShopOrderListResult.DataBean.GoodCartsBean> datas) {
        // Appending needs an existing list; a null list, null input or empty input returns without
        // notifying.
        if (list == null || datas == null || datas.size() <= 0) {
            return;
        }
        // Mutates the list object the caller passed in, since the field holds that same reference.
        list.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not stay tied to an item across refreshes.
        return position;
    }

    public RspShopOrderListResult.DataBean.GoodCartsBean getItemDataBean(int position) {
        return list.get(position);
    }

    public void refreshData(List<RspShopOrderListResult.DataBean.GoodCartsBean> datas) {
        if (list == null) {
            list = new ArrayList<>();
        }
        // The new list replaces the old reference outright; passing null makes getCount return
        // zero.
        list = datas;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a fresh row inflates the layout and builds a holder; a recycled row gets its holder
        // back from the tag, so every field below is set on each call to overwrite the previous
        // row's values.
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shop_orderlist_sublist,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);

        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        Glide.with(context).load(list.get(position).getGoodImg()).apply(requestOptions).into(holder.item_shop_orderlist_sublist_img);
        holder.item_shop_orderlist_sublist_goodsname.setText(list.get(position).getGoodName());
        // The price goes through AINYTools.subZeroAndDot1 and is prefixed with the yuan sign.
        holder.item_shop_orderlist_sublist_unitprice.setText("\u00a5" + AINYTools.subZeroAndDot1(list.get(position).getPrice()));
        // Quantity is shown with an "x" prefix, e.g. a count of 2 reads "x2".
        holder.item_shop_orderlist_sublist_count.setText("x" + list.get(position).getCount());
        holder.item_shop_orderlist_sublist_spec.setText(list.get(position).getSpecInfo());
        return convertView;
    }

    public static class ViewHolder {
        ImageView item_shop_orderlist_sublist_img;
        TextView item_shop_orderlist_sublist_goodsname,item_shop_orderlist_sublist_unitprice,item_shop_orderlist_sublist_count
                , item_shop_orderlist_sublist_spec;

        public ViewHolder(View view) {
            item_shop_orderlist_sublist_img = view.findViewById(R.id.item_shop_orderlist_sublist_img);
            item_shop_orderlist_sublist_goodsname = view.findViewById(R.id.item_shop_orderlist_sublist_goodsname);
            item_shop_orderlist_sublist_unitprice = view.findViewById(R.id.item_shop_orderlist_sublist_unitprice);
            item_shop_orderlist_sublist_count = view.findViewById(R.id.item_shop_orderlist_sublist_count);
            item_shop_orderlist_sublist_spec = view.findViewById(R.id.item_shop_orderlist_sublist_spec);
        }
    }
}

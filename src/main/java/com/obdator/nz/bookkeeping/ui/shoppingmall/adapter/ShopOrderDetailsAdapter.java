/*
 * Feeds an AdapterView with the goods lines of one order's details, one row per GoodCartsBean
 * showing image, name, quantity and unit price. The adapter keeps the caller's list reference.
 * addItemLast appends to it and refreshData replaces it, and both are followed by
 * notifyDataSetChanged so the widget rebinds. getView recycles rows through a ViewHolder kept in
 * the row's tag.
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
import com.obdator.nz.bookkeeping.tools.SpanUtil;
import com.obdator.nz.bookkeeping.ui.shoppingmall.bean.RspShopOrderDetailsResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class ShopOrderDetailsAdapter extends BaseAdapter {

    Context context;
    List<RspShopOrderDetailsResult.DataBean.OrderMsgBean.GoodCartsBean> list;
    /**
     * Shared by all image loads: centerInside scaling, with img_faild on load failure.
     */
    private RequestOptions requestOptions = new RequestOptions()
            .centerInside()
            .error(R.drawable.img_faild);

    public ShopOrderDetailsAdapter(Context context, List<RspShopOrderDetailsResult.DataBean.OrderMsgBean.GoodCartsBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        if (list != null)
            return list.size();
        return 0;
    }

    /**
     * Mutates the held list, which is the one the constructor received. There is no change and no
     * redraw when either list is null or datas is empty.
     */
    public void addItemLast(List<RspShopOrderDetailsResult.DataBean.OrderMsgBean.GoodCartsBean> datas) {
        if (list != null && datas != null && datas.size() > 0) {
            this.list.addAll(datas);
            notifyDataSetChanged();
        }
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }

    public void refreshData(List<RspShopOrderDetailsResult.DataBean.OrderMsgBean.GoodCartsBean> mdata) {
        if (list == null) {
            list = new ArrayList<>();
        }
        // Holds mdata from now on; a null mdata gives zero rows.
        this.list = mdata;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are inflated and cached only for a new row. A recycled row's holder comes from its
        // tag, and each field below overwrites what that row showed before.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shop_order_details, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Glide.with(context)
                .load(list.get(position).getGoodImg())
                .apply(requestOptions)
                .into(holder.item_shop_confirm_order_details_img);

        holder.item_shop_confirm_order_details_goodsname.setText(list.get(position).getGoodName());

        // For example, count 2 shows as x2.
        holder.item_shop_confirm_order_details_count.setText("x"+list.get(position).getCount());

        // Shows the unit price only, as a ¥ section set to relative size 0.6 followed by the
        // formatted price; no subtotal is computed in this adapter.
        SpanUtil.create()
                .addSection("¥")
                .setRelSize("¥", 0.6f)
                .addSection(AINYTools.subZeroAndDot1(list.get(position).getPrice()))
                .showIn(holder.item_shop_confirm_order_details_unitprice);

        return convertView;
    }

    /**
     * The four row views, found once per inflated row.
     */
    public static class ViewHolder {

        ImageView item_shop_confirm_order_details_img;
        TextView item_shop_confirm_order_details_goodsname;
        TextView item_shop_confirm_order_details_count;
        TextView item_shop_confirm_order_details_unitprice;

        public ViewHolder(View convertView) {
            item_shop_confirm_order_details_img = (ImageView) convertView.findViewById(R.id.item_shop_confirm_order_details_img);
            item_shop_confirm_order_details_goodsname = (TextView) convertView.findViewById(R.id.item_shop_confirm_order_details_goodsname);
            item_shop_confirm_order_details_unitprice = (TextView) convertView.findViewById(R.id.item_shop_confirm_order_details_unitprice);
            item_shop_confirm_order_details_count = (TextView) convertView.findViewById(R.id.item_shop_confirm_order_details_count);
        }
    }
}

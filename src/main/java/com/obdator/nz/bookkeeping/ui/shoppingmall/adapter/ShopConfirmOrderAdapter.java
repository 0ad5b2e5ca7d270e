/*
 * Feeds an AdapterView with the goods of an order being confirmed, one row per GoodCartListBean
 * showing image, name, quantity, unit price and line subtotal. The adapter keeps the caller's list
 * reference. addItemLast appends to it and refreshData swaps it, and each then calls
 * notifyDataSetChanged so the widget asks getCount and getView again. getView reuses recycled rows
 * through a ViewHolder stored in the row's tag and reads every value from the bean at the
 * requested position.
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
import com.obdator.nz.bookkeeping.tools.DoubleUtil;
import com.obdator.nz.bookkeeping.tools.SpanUtil;
import com.obdator.nz.bookkeeping.ui.shoppingmall.bean.GoodCartListBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class ShopConfirmOrderAdapter extends BaseAdapter {

    private List<GoodCartListBean> list;
    private Context context;
    /**
     * One options object is shared by every image load: centerInside scaling, with img_faild shown
     * when a load fails.
     */
    private RequestOptions requestOptions = new RequestOptions()
            .centerInside()
            .error(R.drawable.img_faild);

    public ShopConfirmOrderAdapter(Context context,List<GoodCartListBean> list){
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the widget draws no rows instead of failing.
        if (list!= null)
        return list.size();
        return 0;
    }

    /**
     * Appends to the list object the adapter holds, which is the caller's list from the
     * constructor. Null or empty input, or a null held list, leaves everything unchanged and skips
     * the redraw.
     */
    public void addItemLast(List<GoodCartListBean> datas) {
        if (this.list != null && datas != null && datas.size() > 0) {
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
        // The position serves as the id, so ids are not stable when rows are added or replaced.
        return position;
    }

    public void refreshData(List<GoodCartListBean> mdata){
        if (list == null){
            list = new ArrayList<>();
        }
        // From here the adapter holds mdata itself; if mdata is null, getCount reports 0.
        this.list = mdata;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no recycled row, so one is inflated and its views are
        // cached in a ViewHolder on the tag. Otherwise the cached holder is reused, so every field
        // below must be set on each call to overwrite the old row's values.
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shop_confirm_order,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }


        Glide.with(context)
                .load(list.get(position).getGoodImgPath())
                .apply(requestOptions)
                .into(holder.item_shop_confirm_order_img);

        holder.item_shop_confirm_order_goodsname.setText(list.get(position).getGoodsName());

        // Quantity is shown with an x prefix, e.g. count 3 becomes x3.
        holder.item_shop_confirm_order_count.setText("x"+list.get(position).getCount());

        SpanUtil.create()
                .addSection("¥")
                .setRelSize("¥", 0.6f)
                .addSection(AINYTools.subZeroAndDot1(list.get(position).getPrice()))
                .showIn(holder.item_shop_confirm_order_unitprice);

        // The subtotal is DoubleUtil.mul applied to unit price and count, with 2 as its last
        // argument, then formatted by AINYTools.subZeroAndDot1 like the unit price.
        SpanUtil.create()
                .addSection("¥")
                .setRelSize("¥", 0.6f)
                .addSection(AINYTools.subZeroAndDot1(DoubleUtil.mul(list.get(position).getPrice(),list.get(position).getCount(),2)))
                .showIn(holder.item_shop_confirm_order_subtotal);

        return convertView;
    }

    /**
     * Holds the five row views, found once at inflation, so rebinding a recycled row needs no
     * further view lookups.
     */
    public static class ViewHolder{

        ImageView item_shop_confirm_order_img;
        TextView item_shop_confirm_order_goodsname;
        TextView item_shop_confirm_order_count;
        TextView item_shop_confirm_order_unitprice;
        TextView item_shop_confirm_order_subtotal;

        public ViewHolder(View convertView){
            item_shop_confirm_order_img = (ImageView) convertView.findViewById(R.id.item_shop_confirm_order_img);
            item_shop_confirm_order_goodsname = (TextView) convertView.findViewById(R.id.item_shop_confirm_order_goodsname);
            item_shop_confirm_order_unitprice = (TextView) convertView.findViewById(R.id.item_shop_confirm_order_unitprice);
            item_shop_confirm_order_subtotal = (TextView) convertView.findViewById(R.id.item_shop_confirm_order_subtotal);
            item_shop_confirm_order_count = (TextView) convertView.findViewById(R.id.item_shop_confirm_order_count);
        }
    }
}

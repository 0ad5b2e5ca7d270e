/*
 * Shows shop orders in a ListView, one row for each RspShopOrderListResult.DataBean. getView
 * inflates or recycles a row, keeps its views in a ViewHolder stored as the row's tag, and nests a
 * goods sublist built from the order's goodCarts. It also maps the numeric order status to a
 * status label, an action label and a payable or paid line. The backing list is the caller's own
 * instance: addItemLast appends to it and refreshData swaps it, and each then calls
 * notifyDataSetChanged so the ListView reads getCount and getView again.
 */
package com.obdator.nz.bookkeeping.ui.shoppingmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.myview.MyListView;
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.obdator.nz.bookkeeping.ui.shoppingmall.bean.RspShopOrderListResult;

import java.util.ArrayList;
import java.util.List;

public class FarmersShopOrderListAdapter extends BaseAdapter {

    Context context;
    List<RspShopOrderListResult.DataBean> list;
    /**
     * Receiver for order actions, supplied by the owner and stored exactly as given, including
     * null.
     */
    private ShopOrderListInf shopOrderListInf;

    public FarmersShopOrderListAdapter(Context context, List<RspShopOrderListResult.DataBean> list, ShopOrderListInf shopOrderListInf) {
        this.context = context;
        this.list = list;
        this.shopOrderListInf = shopOrderListInf;
    }

    @Override
    public int getCount() {
        // A null list reads as zero rows, so the ListView can be attached before any data arrives.
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    /**
     * Appends a page of orders into the held list, which is the caller's instance. A null or empty
     * page, or a null backing list, is ignored and causes no refresh.
     */
    public void addItemLast(List<RspShopOrderListResult.DataBean> datas) {
        if (list != null && datas != null && datas.size() > 0) {
            list.addAll(datas);
            notifyDataSetChanged();
        }
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so an id no longer identifies an order once the list
        // changes.
        return position;
    }

    /**
     * Returns the order's orderId, which is a different field from the orderNum shown in the row's
     * order-number text.
     */
    public String getItemOrderId(int position) {
        return list.get(position).getOrderId();
    }


    /**
     * Afterwards the adapter holds exactly the passed reference. Passing null makes getCount
     * return 0, while getItem would then throw.
     */
    public void refreshData(List<RspShopOrderListResult.DataBean> list) {
        if (this.list == null) {
            this.list = new ArrayList<>();
        }
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FarmersShopOrderListAdapter.ViewHolder viewHolder = null;
        // A row is inflated once and then recycled. The holder tag avoids repeating findViewById
        // on each bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_farmers_shop_orderlist, null);
            viewHolder = new FarmersShopOrderListAdapter.ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FarmersShopOrderListAdapter.ViewHolder) convertView.getTag();
        }
        // The nested goods list is disabled and made non-clickable so it does not react to touches
        // inside the order row.
        viewHolder.item_shop_orderlist_sublist.setEnabled(false);
        viewHolder.item_shop_orderlist_sublist.setClickable(false);

        // A new sublist adapter is built on every bind, because a recycled row may have shown
        // another order's goods.
        ShopOrderSubListAdapter shopOrderSubListAdapter = new ShopOrderSubListAdapter(context, list.get(position).getGoodCarts());
        viewHolder.item_shop_orderlist_sublist.setAdapter(shopOrderSubListAdapter);

        viewHolder.item_shop_orderlist_orderid.setText("订单号：" + list.get(position).getOrderNum());
        viewHolder.item_shop_orderlist_totalprice.setText("总价： ¥" + AINYTools.subZeroAndDot1(list.get(position).getTotalPrice()));
        viewHolder.item_shop_orderlist_order_user.setText("下单用户：" + list.get(position).getUserName());

        // Every branch sets all four status-dependent views, so a recycled row never keeps another
        // order's labels. For example, status 10 shows 待付款, action 付款 and 需付款 with the total,
        // while status 0 shows 需付款 ¥0. Any code not listed falls to default and reads 已完成.
        switch (list.get(position).getOrderStatus()) {
            case 0:
                viewHolder.item_shop_orderlist_orderstate.setText("已取消");
                viewHolder.item_shop_orderlist_addtocart.setVisibility(View.INVISIBLE);
                viewHolder.item_shop_orderlist_operation.setText("加入购物车");
                viewHolder.item_shop_orderlist_subtotal.setText("需付款： ¥0");
                break;
            case 10:
                viewHolder.item_shop_orderlist_orderstate.setText("待付款");
                viewHolder.item_shop_orderlist_addtocart.setVisibility(View.INVISIBLE);
                viewHolder.item_shop_orderlist_operation.setText("付款");
                viewHolder.item_shop_orderlist_subtotal.setText("需付款： ¥" + AINYTools.subZeroAndDot1(list.get(position).getTotalPrice()));
                break;
            case 20:
                viewHolder.item_shop_orderlist_orderstate.setText("待发货");
                viewHolder.item_shop_orderlist_addtocart.setVisibility(View.INVISIBLE);
                viewHolder.item_shop_orderlist_operation.setText("加入购物车");
                viewHolder.item_shop_orderlist_subtotal.setText("实付款： ¥" + AINYTools.subZeroAndDot1(list.get(position).getTotalPrice()));
                break;
            case 30:
                viewHolder.item_shop_orderlist_orderstate.setText("已发货");
                // Only status 30 shows the add-to-cart view, together with the 收货 action. Every
                // other branch uses INVISIBLE, which keeps the view's space in the layout.
                viewHolder.item_shop_orderlist_addtocart.setVisibility(View.VISIBLE);
                viewHolder.item_shop_orderlist_operation.setText("收货");
                viewHolder.item_shop_orderlist_subtotal.setText("实付款： ¥" + AINYTools.subZeroAndDot1(list.get(position).getTotalPrice()));
                break;
            case 40:
                viewHolder.item_shop_orderlist_orderstate.setText("已收货");
                viewHolder.item_shop_orderlist_addtocart.setVisibility(View.INVISIBLE);
                viewHolder.item_shop_orderlist_operation.setText("加入购物车");
                viewHolder.item_shop_orderlist_subtotal.setText("实付款： ¥" + AINYTools.subZeroAndDot1(list.get(position).getTotalPrice()));
                break;
            case 50:
                viewHolder.item_shop_orderlist_orderstate.setText("已完成，已评价");
                viewHolder.item_shop_orderlist_addtocart.setVisibility(View.INVISIBLE);
                viewHolder.item_shop_orderlist_operation.setText("加入购物车");
                viewHolder.item_shop_orderlist_subtotal.setText("实付款： ¥" + AINYTools.subZeroAndDot1(list.get(position).getTotalPrice()));
                break;
            default:
                viewHolder.item_shop_orderlist_orderstate.setText("已完成");
                viewHolder.item_shop_orderlist_addtocart.setVisibility(View.INVISIBLE);
                viewHolder.item_shop_orderlist_operation.setText("加入购物车");
                viewHolder.item_shop_orderlist_subtotal.setText("实付款： ¥" + AINYTools.subZeroAndDot1(list.get(position).getTotalPrice()));
                break;
        }

        // The rebate amount is concatenated as returned, without the subZeroAndDot1 formatting
        // that the prices get.
        viewHolder.item_shop_orderlist_rebateMoney.setText("返利金额： ¥" + list.get(position).getOrderUserRebateMoney());

        return convertView;
    }

    public static class ViewHolder {
        MyListView item_shop_orderlist_sublist;
        TextView item_shop_orderlist_addtocart, item_shop_orderlist_subtotal,
                item_shop_orderlist_orderstate, item_shop_orderlist_operation,item_shop_orderlist_totalprice,item_shop_orderlist_rebateMoney,item_shop_orderlist_orderid,item_shop_orderlist_order_user;

        /**
         * Expects a view inflated from item_farmers_shop_orderlist and casts each looked-up id to
         * its widget type.
         */
        public ViewHolder(View convertView) {
            item_shop_orderlist_sublist = (MyListView) convertView.findViewById(R.id.item_shop_orderlist_sublist);
            item_shop_orderlist_addtocart = (TextView) convertView.findViewById(R.id.item_shop_orderlist_addtocart);
            item_shop_orderlist_subtotal = (TextView) convertView.findViewById(R.id.item_shop_orderlist_subtotal);
            item_shop_orderlist_totalprice = (TextView) convertView.findViewById(R.id.item_shop_orderlist_totalprice);
            item_shop_orderlist_orderstate = (TextView) convertView.findViewById(R.id.item_shop_orderlist_orderstate);
            item_shop_orderlist_operation = (TextView) convertView.findViewById(R.id.item_shop_orderlist_operation);
            item_shop_orderlist_rebateMoney = (TextView) convertView.findViewById(R.id.item_shop_orderlist_rebateMoney);
            item_shop_orderlist_orderid = (TextView) convertView.findViewById(R.id.item_shop_orderlist_orderid);
            item_shop_orderlist_order_user = (TextView) convertView.findViewById(R.id.item_shop_orderlist_order_user);
        }
    }

    /**
     * Actions a row's owner can receive: operation gets an order id and a status code, and payment
     * gets an order id and a price string.
     */
    public interface ShopOrderListInf {
        void operation(String orderId, int status);

        void payment(String orderId,String price);
    }

}

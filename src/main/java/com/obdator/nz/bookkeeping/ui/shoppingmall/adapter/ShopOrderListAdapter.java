/*
 * Shows a user's orders as AdapterView rows, each holding a nested list of the order's goods, the
 * total, a status label and up to two action buttons. getView maps the numeric order status to the
 * label, the button text and the amount line. It then wires clicks to the ShopOrderListInf
 * callback the host passes in. Listeners read list when tapped, using the bound position. The list
 * reference is shared with the caller and updated through addItemLast or refreshData, each
 * followed by notifyDataSetChanged.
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

public class ShopOrderListAdapter extends BaseAdapter {

    Context context;
    List<RspShopOrderListResult.DataBean> list;
    /**
     * Receives button taps; when it is null, taps do nothing.
     */
    private ShopOrderListInf shopOrderListInf;

    /**
     * Host-side actions. payment gets the formatted total and the order id. operation gets the
     * order id and an action code, which this adapter sends as 0 or 2.
     */
    public interface ShopOrderListInf{
        public void payment(String amount,String orderId);
        public void operation(String orderId, int type);
    }

    public ShopOrderListAdapter(Context context, List<RspShopOrderListResult.DataBean> list, ShopOrderListInf shopOrderListInf) {
        this.context = context;
        this.list = list;
        this.shopOrderListInf = shopOrderListInf;
    }

    @Override
    public int getCount() {
        // A null list means no rows.
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    /**
     * Appends to the held list, the caller's own object. Null or empty input leaves both the list
     * and the view untouched.
     */
    public void addItemLast(List<RspShopOrderListResult.DataBean> datas) {
        if (list != null && datas != null && datas.size() > 0) {
            this.list.addAll(datas);
            notifyDataSetChanged();
        }
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * Like getItem, this throws for a position outside the list.
     */
    public String getItemOrderId(int position) {
        return list.get(position).getOrderId();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void refreshData(List<RspShopOrderListResult.DataBean> mdata) {
        if (list == null) {
            list = new ArrayList<>();
        }
        // Holds mdata itself from now on; a null mdata gives zero rows.
        this.list = mdata;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows are inflated and their views cached in the tag. Recycled rows reuse the holder,
        // so every view below is reset on each bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shop_orderlist, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The nested goods list is disabled and set not clickable, so its own rows don't react to
        // taps.
        holder.item_shop_orderlist_sublist.setEnabled(false);
        holder.item_shop_orderlist_sublist.setClickable(false);
        // A new sub-adapter is made on each bind, over this order's goods carts.
        ShopOrderSubListAdapter adapter = new ShopOrderSubListAdapter(context, list.get(position).getGoodCarts());
        holder.item_shop_orderlist_sublist.setAdapter(adapter);

        holder.item_shop_orderlist_totalprice.setText("总价： ¥" + AINYTools.subZeroAndDot1(list.get(position).getTotalPrice()));

        // Status codes: 0 is cancelled, 10 awaiting payment, 20 awaiting shipment, 30 shipped, 40
        // received, 50 completed and reviewed, and any other value completed. Each case sets all
        // four views, so a recycled row keeps nothing from a different status.
        switch (list.get(position).getOrderStatus()) {
            case 0:
                holder.item_shop_orderlist_orderstate.setText("已取消");
                holder.item_shop_orderlist_addtocart.setVisibility(View.INVISIBLE);
                holder.item_shop_orderlist_operation.setText("加入购物车");
                // A cancelled order shows ¥0 due rather than its total.
                holder.item_shop_orderlist_subtotal.setText("需付款： ¥0");
                break;
            case 10:
                holder.item_shop_orderlist_orderstate.setText("待付款");
                holder.item_shop_orderlist_addtocart.setVisibility(View.INVISIBLE);
                holder.item_shop_orderlist_operation.setText("付款");
                // Awaiting payment labels the total as amount due; the later states label it as
                // amount paid.
                holder.item_shop_orderlist_subtotal.setText("需付款： ¥" + AINYTools.subZeroAndDot1(list.get(position).getTotalPrice()));
                break;
            case 20:
                holder.item_shop_orderlist_orderstate.setText("待发货");
                holder.item_shop_orderlist_addtocart.setVisibility(View.INVISIBLE);
                holder.item_shop_orderlist_operation.setText("加入购物车");
                holder.item_shop_orderlist_subtotal.setText("实付款： ¥" + AINYTools.subZeroAndDot1(list.get(position).getTotalPrice()));
                break;
            case 30:
                holder.item_shop_orderlist_orderstate.setText("已发货");
                // Shipped is the only status that shows the add-to-cart button, while the main
                // button becomes receive. In every other status the button is INVISIBLE and keeps
                // its space.
                holder.item_shop_orderlist_addtocart.setVisibility(View.VISIBLE);
                holder.item_shop_orderlist_operation.setText("收货");
                holder.item_shop_orderlist_subtotal.setText("实付款： ¥" + AINYTools.subZeroAndDot1(list.get(position).getTotalPrice()));
                break;
            case 40:
                holder.item_shop_orderlist_orderstate.setText("已收货");
                holder.item_shop_orderlist_addtocart.setVisibility(View.INVISIBLE);
                holder.item_shop_orderlist_operation.setText("加入购物车");
                holder.item_shop_orderlist_subtotal.setText("实付款： ¥" + AINYTools.subZeroAndDot1(list.get(position).getTotalPrice()));
                break;
            case 50:
                holder.item_shop_orderlist_orderstate.setText("已完成，已评价");
                holder.item_shop_orderlist_addtocart.setVisibility(View.INVISIBLE);
                holder.item_shop_orderlist_operation.setText("加入购物车");
                holder.item_shop_orderlist_subtotal.setText("实付款： ¥" + AINYTools.subZeroAndDot1(list.get(position).getTotalPrice()));
                break;
            default:
                holder.item_shop_orderlist_orderstate.setText("已完成");
                holder.item_shop_orderlist_addtocart.setVisibility(View.INVISIBLE);
                holder.item_shop_orderlist_operation.setText("加入购物车");
                holder.item_shop_orderlist_subtotal.setText("实付款： ¥" + AINYTools.subZeroAndDot1(list.get(position).getTotalPrice()));
                break;
        }

        // Add-to-cart always reports operation with code 0, and it can only be tapped while
        // visible, which is status 30.
        holder.item_shop_orderlist_addtocart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shopOrderListInf != null){
                    shopOrderListInf.operation(list.get(position).getOrderId(),0);
                }
            }
        });

        // Action code for the main button: status 10 gives 1, status 30 gives 2, and every other
        // status gives 0.
        int orderType = 0;
        if (list.get(position).getOrderStatus() == 10){
            orderType = 1;//待支付
        }
        if (list.get(position).getOrderStatus() == 30){
            orderType = 2;//已发货：待收货
        }
        // Copied to a final local so the anonymous listener can capture it.
        final int type = orderType;

        holder.item_shop_orderlist_operation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shopOrderListInf != null){
                    // Code 1 goes to payment instead of operation. For example, status 10 calls
                    // payment with the total formatted by AINYTools.subZeroAndDot1 and the order
                    // id, status 30 calls operation(id, 2), and the others call operation(id, 0).
                    if (type == 1){
                        shopOrderListInf.payment(AINYTools.subZeroAndDot1(list.get(position).getTotalPrice()),list.get(position).getOrderId());
                    }else {
                        shopOrderListInf.operation(list.get(position).getOrderId(),type);
                    }
                }
            }
        });

        return convertView;
    }

    /**
     * The six row views, found once at inflation.
     */
    public static class ViewHolder {

        MyListView item_shop_orderlist_sublist;
        TextView item_shop_orderlist_addtocart;
        TextView item_shop_orderlist_subtotal;
        TextView item_shop_orderlist_totalprice;
        TextView item_shop_orderlist_orderstate;
        TextView item_shop_orderlist_operation;


        public ViewHolder(View convertView) {
            item_shop_orderlist_sublist = (MyListView) convertView.findViewById(R.id.item_shop_orderlist_sublist);
            item_shop_orderlist_addtocart = (TextView) convertView.findViewById(R.id.item_shop_orderlist_addtocart);
            item_shop_orderlist_subtotal = (TextView) convertView.findViewById(R.id.item_shop_orderlist_subtotal);
            item_shop_orderlist_totalprice = (TextView) convertView.findViewById(R.id.item_shop_orderlist_totalprice);
            item_shop_orderlist_orderstate = (TextView) convertView.findViewById(R.id.item_shop_orderlist_orderstate);
            item_shop_orderlist_operation = (TextView) convertView.findViewById(R.id.item_shop_orderlist_operation);

        }
    }
}

/*
 * Binds shopping-cart items to a list view and sends row actions back to the owner through
 * ShoppingCartListInf. Each getView rebinds image, name, quantity, price, the checkbox icon and
 * the visibility of the item_shoppingcart_ll panel, then attaches fresh click listeners for that
 * position. Quantity, delete and select clicks do not touch the list here: they pass the cart id
 * and the requested value to the callback. The rows change only after the owner updates the beans
 * and calls refreshData or notifyDataSetChanged. The list is held by reference and returned by
 * getList, so changes made through it show on the next redraw.
 */
package com.obdator.nz.bookkeeping.ui.shoppingmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.obdator.nz.bookkeeping.ui.shoppingmall.bean.GoodCartListBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCartListAdapter extends BaseAdapter {
    List<GoodCartListBean> list;
    /**
     * Receives the quantity, delete and select clicks; it must be set before any of those buttons
     * is tapped.
     */
    private ShoppingCartListInf cartListInf;
    Context context;
    private RequestOptions requestOptions = new RequestOptions()
            .centerInside()
            .error(R.drawable.img_faild);
    public ShoppingCartListAdapter(Context context, List<GoodCartListBean> list, ShoppingCartListInf cartListInf) {
        this.context = context;
        this.list = list;
        this.cartListInf = cartListInf;
    }

    @Override
    public int getCount() {
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    public void addItemLast(List<GoodCartListBean> datas) {
        // A null list, null input or empty input returns without appending or notifying.
        if (list == null || datas == null || datas.size() <= 0) {
            return;
        }
        list.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reads the bean at that position, so a position outside the list throws just as getItem does.
     */
    public String getGoodId(int position) {
        return list.get(position).getGoodId();
    }

    public void refreshData(List<GoodCartListBean> datas) {
        if (list == null) {
            list = new ArrayList<>();
        }
        // Replaces the reference outright; a null argument leaves getCount at zero.
        list = datas;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a fresh row inflates and builds a holder; a reused row gets its holder from the
        // tag, so every view below is reset on each bind.
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shoppingcart,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);

        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        Glide.with(context).load(list.get(position).getGoodImgPath()).apply(requestOptions).into(holder.item_shoppingcart_img);
        holder.item_shoppingcart_goodsname.setText(list.get(position).getGoodsName());
        holder.item_shoppingcart_num.setText(String.valueOf(list.get(position).getCount()));
        holder.item_shoppingcart_unitprice.setText("\u00a5" + AINYTools.subZeroAndDot1(list.get(position).getPrice()));
        // The flag maps inversely to the icon: true draws the normal checkbox, false draws the
        // selected one.
        if (list.get(position).isDeleteStatus()) {
            holder.item_shoppingcart_select.setImageResource(R.drawable.checkbox_normal_icon);
        }else {
            holder.item_shoppingcart_select.setImageResource(R.drawable.checkbox_selected_icon);
        }
        // Each bean's visible flag decides whether its item_shoppingcart_ll panel is shown or
        // removed from layout.
        if (list.get(position).isVisble()) {
            holder.item_shoppingcart_ll.setVisibility(View.VISIBLE);
        }else {
            holder.item_shoppingcart_ll.setVisibility(View.GONE);
        }
        // Tapping a panel clears the flag on every item, not just this one, then redraws so all
        // panels hide.
        holder.item_shoppingcart_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (GoodCartListBean goodCartListBean : list) {
                    goodCartListBean.setVisble(false);
                }
                notifyDataSetChanged();
            }
        });
        // Listeners are reattached on every bind, so a recycled row reports the position it
        // currently shows, captured as the final parameter.
        holder.item_shoppingcart_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The quantity floor is 1: with count 1 the click does nothing, while with count 3
                // it asks the callback for 2.
                if (list.get(position).getCount() <= 1) {
                    return;
                }
                cartListInf.reduce(list.get(position).getGoodCartId(), list.get(position).getCount() - 1);
            }
        });
        holder.item_shoppingcart_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No upper bound is checked here: count 5 requests 6, and any limit has to come
                // from the callback.
                cartListInf.plus(list.get(position).getGoodCartId(), list.get(position).getCount() + 1);
            }
        });
        holder.item_shoppingcart_deletegood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion is left to the owner; the row stays until the list is refreshed.
                cartListInf.delete(list.get(position).getGoodCartId());
            }
        });
        holder.item_shoppingcart_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the negated flag, so a row with deleteStatus false asks for true. The icon
                // flips only after the owner updates the bean and redraws.
                cartListInf.select(list.get(position).getGoodCartId(), !list.get(position).isDeleteStatus());
            }
        });
        return convertView;
    }

    public static class ViewHolder {
        ImageView item_shoppingcart_select,item_shoppingcart_img;
        TextView item_shoppingcart_goodsname,item_shoppingcart_unitprice,item_shoppingcart_reduce,item_shoppingcart_num
                ,item_shoppingcart_add,item_shoppingcart_deletegood;
        LinearLayout item_shoppingcart_ll;

        public ViewHolder(View view) {
            item_shoppingcart_select = view.findViewById(R.id.item_shoppingcart_select);
            item_shoppingcart_img = view.findViewById(R.id.item_shoppingcart_img);
            item_shoppingcart_goodsname = view.findViewById(R.id.item_shoppingcart_goodsname);
            item_shoppingcart_unitprice = view.findViewById(R.id.item_shoppingcart_unitprice);
            item_shoppingcart_reduce = view.findViewById(R.id.item_shoppingcart_reduce);
            item_shoppingcart_num = view.findViewById(R.id.item_shoppingcart_num);
            item_shoppingcart_add = view.findViewById(R.id.item_shoppingcart_add);
            item_shoppingcart_ll = view.findViewById(R.id.item_shoppingcart_ll);
            item_shoppingcart_deletegood = view.findViewById(R.id.item_shoppingcart_deletegood);
        }
    }

    /**
     * Each method receives the goodCartId of the clicked row. plus and reduce carry the new target
     * count, and select carries the new deleteStatus value.
     */
    public interface ShoppingCartListInf {
        void delete(String good_cart_id);
        void select(String good_cart_id, boolean isDelete);
        void plus(String good_cart_id, int count);
        void reduce(String good_cart_id, int count);

    }
    /**
     * Returns the adapter's own list rather than a copy, so edits made through it need
     * notifyDataSetChanged to appear.
     */
    public List<GoodCartListBean> getList() {
        return list;
    }
}

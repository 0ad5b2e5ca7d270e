/*
 * Lists the user's addresses. Each row shows name, mobile, area info, a selection icon and a
 * default badge, plus an action panel with set-default and delete. Row state lives in the DataBean
 * flags: isCheck drives the selection icon and isVisble drives the panel, so getView rebuilds each
 * row from its bean. setLLVisible opens one row's panel. Tapping the panel, set-default or delete
 * closes it both on screen and in the bean. Set-default, delete and edit are passed on to
 * ShopAllAddressListInf when one is supplied.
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
import com.obdator.nz.bookkeeping.ui.shoppingmall.bean.RspShopAllAddressResult;

import java.util.ArrayList;
import java.util.List;

public class ShopAllAddressListAdapter extends BaseAdapter {

    Context context;
    List<RspShopAllAddressResult.DataBean> list;
    /**
     * Optional receiver; every click handler checks it for null before calling it.
     */
    private ShopAllAddressListInf shopAllAddressListInf;

    public ShopAllAddressListAdapter(Context context, List<RspShopAllAddressResult.DataBean> list, ShopAllAddressListInf shopAllAddressListInf) {
        this.context = context;
        this.list = list;
        this.shopAllAddressListInf = shopAllAddressListInf;
    }

    @Override
    public int getCount() {
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    /**
     * Appends into the held list, which is the caller's instance. Null or empty input, or a null
     * backing list, changes nothing and causes no refresh.
     */
    public void addItemLast(List<RspShopAllAddressResult.DataBean> datas) {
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
        return position;
    }

    /**
     * Typed form of getItem, so callers need no cast.
     */
    public RspShopAllAddressResult.DataBean getItemDataBean(int position) {
        return list.get(position);
    }


    /**
     * Keeps exactly the passed reference; a null list gives zero rows from getCount.
     */
    public void refreshData(List<RspShopAllAddressResult.DataBean> list) {
        if (this.list == null) {
            this.list = new ArrayList<>();
        }
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ShopAllAddressListAdapter.ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shop_alladdress, null);
            viewHolder = new ShopAllAddressListAdapter.ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ShopAllAddressListAdapter.ViewHolder) convertView.getTag();
        }
        // INVISIBLE rather than GONE keeps the icon's space, so unselected rows stay aligned with
        // the selected one.
        if (list.get(position).isCheck()) {
            viewHolder.item_shop_alladdress_select.setVisibility(View.VISIBLE);
        } else {
            viewHolder.item_shop_alladdress_select.setVisibility(View.INVISIBLE);
        }
        // Panel visibility is read from the bean on every bind, so a recycled row cannot carry
        // another address's open panel.
        if(list.get(position).isVisble()){
            viewHolder.item_shop_alladdress_ll.setVisibility(View.VISIBLE);
        }else{
            viewHolder.item_shop_alladdress_ll.setVisibility(View.GONE);
        }
        viewHolder.item_shop_alladdress_truename.setText(list.get(position).getTrueName());
        viewHolder.item_shop_alladdress_mobile.setText(list.get(position).getMobile());
        // Only an isDefault value of exactly 1 shows the badge; any other value hides it with
        // GONE.
        if (list.get(position).getIsDefault() == 1) {
            viewHolder.item_shop_alladdress_defaulttext.setVisibility(View.VISIBLE);
        } else {
            viewHolder.item_shop_alladdress_defaulttext.setVisibility(View.GONE);
        }
        viewHolder.item_shop_alladdress_address.setText(list.get(position).getAreaInfo());

        // Listeners are attached again on each bind so they capture this row's position and
        // holder, replacing those left by the view's previous row.
        viewHolder.item_shop_alladdress_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHolder.item_shop_alladdress_ll.setVisibility(View.GONE);
                // Hiding the view alone would not last. The bean flag is cleared too, otherwise
                // the next getView would show the panel again.
                list.get(position).setVisble(false);
            }
        });

        viewHolder.item_shop_alladdress_setasdefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel is closed before the callback runs. The adapter itself neither changes
                // isDefault nor removes the row; that is left to the receiver.
                viewHolder.item_shop_alladdress_ll.setVisibility(View.GONE);
                list.get(position).setVisble(false);
                if(shopAllAddressListInf!=null){
                    shopAllAddressListInf.setAsDefault(list.get(position).getAddressId());
                }
            }
        });
        viewHolder.item_shop_alladdress_deleteaddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHolder.item_shop_alladdress_ll.setVisibility(View.GONE);
                list.get(position).setVisble(false);
                if(shopAllAddressListInf!=null){
                    shopAllAddressListInf.deleteAddress(list.get(position).getAddressId());
                }
            }
        });
        // Edit passes the whole bean and, unlike the other actions, leaves the panel as it is.
        viewHolder.item_shop_alladdress_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(shopAllAddressListInf!=null){
                    shopAllAddressListInf.edit(list.get(position));
                }
            }
        });
        return convertView;
    }

    /**
     * Opens the action panel of one row by setting its bean flag and refreshing. Other rows' flags
     * are untouched, so several panels can be open at once. The position must lie within the list,
     * otherwise the lookup throws.
     */
    public void setLLVisible(int position) {
        list.get(position).setVisble(true);
        notifyDataSetChanged();
    }

    public static class ViewHolder {
        ImageView item_shop_alladdress_select,item_shop_alladdress_edit;
        TextView item_shop_alladdress_truename, item_shop_alladdress_mobile, item_shop_alladdress_defaulttext, item_shop_alladdress_address,
                item_shop_alladdress_setasdefault, item_shop_alladdress_deleteaddress;
        LinearLayout item_shop_alladdress_ll;
        LinearLayout item_shop_alladdress_infoll;

        public ViewHolder(View convertView) {
            item_shop_alladdress_infoll = (LinearLayout) convertView.findViewById(R.id.item_shop_alladdress_infoll);
            item_shop_alladdress_select = (ImageView) convertView.findViewById(R.id.item_shop_alladdress_select);
            item_shop_alladdress_truename = (TextView) convertView.findViewById(R.id.item_shop_alladdress_truename);
            item_shop_alladdress_mobile = (TextView) convertView.findViewById(R.id.item_shop_alladdress_mobile);
            item_shop_alladdress_defaulttext = (TextView) convertView.findViewById(R.id.item_shop_alladdress_defaulttext);
            item_shop_alladdress_address = (TextView) convertView.findViewById(R.id.item_shop_alladdress_address);
            item_shop_alladdress_edit = (ImageView) convertView.findViewById(R.id.item_shop_alladdress_edit);

            item_shop_alladdress_ll = (LinearLayout) convertView.findViewById(R.id.item_shop_alladdress_ll);
            item_shop_alladdress_setasdefault = (TextView) convertView.findViewById(R.id.item_shop_alladdress_setasdefault);
            item_shop_alladdress_deleteaddress = (TextView) convertView.findViewById(R.id.item_shop_alladdress_deleteaddress);
        }
    }


    /**
     * Row actions sent to the owning screen: setAsDefault and deleteAddress receive the address
     * id, and edit receives the full bean.
     */
    public interface ShopAllAddressListInf {
        void edit(RspShopAllAddressResult.DataBean dataBean);

        void setAsDefault(String addressid);

        void deleteAddress(String addressid);

    }
}

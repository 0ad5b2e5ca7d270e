/*
 * Feeds a list of suppliers into a ListView, one row per supplier showing its company name and
 * phone. The list is held by reference. updateListView replaces it and addItemLast extends it in
 * place, and both redraw the rows. getView reuses row views through a ViewHolder kept in the view
 * tag. It turns the shared row layout into a single-button row whose click hands that row's
 * supplier to the DeleteSupplierInterface callback's deactivate method.
 */
package com.obdator.nz.bookkeeping.ui.supplier.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.CheckClickEvent;
import com.lordavio.rsp.been.RspSuppliersList;

import java.util.List;

public class DeactivateSupplierAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference, not copied, so addItemLast appends to the very list object the caller
     * passed in and the caller's list grows too.
     */
    private List<RspSuppliersList.DataBean.SupplyListBean> list;
    private CheckClickEvent clickEvent;

    /**
     * Callbacks the owning screen implements; the rows built here only ever call deactivate.
     */
    public interface DeleteSupplierInterface {
        public void delete(RspSuppliersList.DataBean.SupplyListBean supply);
        public void deactivate(RspSuppliersList.DataBean.SupplyListBean supply);
    }

    private DeleteSupplierInterface deleteSupplierInterface;
    /**
     * Written only by setPositions, which also redraws the list; getView does not read it.
     */
    private int positions;

    public DeactivateSupplierAdapter(Context mContext, List<RspSuppliersList.DataBean.SupplyListBean> list,
                                     CheckClickEvent clickEvent, DeleteSupplierInterface deleteSupplierInterface) {
        this.mContext = mContext;
        this.list = list;
        this.clickEvent = clickEvent;
        this.deleteSupplierInterface = deleteSupplierInterface;
    }

    public void updateListView(List<RspSuppliersList.DataBean.SupplyListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list instead of replacing it, so a non-null list must already have
     * come from the constructor or updateListView.
     */
    public void addItemLast(List<RspSuppliersList.DataBean.SupplyListBean> datas) {
        this.list.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView draws no rows until data is supplied.
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        View view;
        // A recycled row comes back with its holder in the tag, so the findViewById lookups run
        // only once per inflated row.
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.customer_management_list_item, null);
            holder = new ViewHolder();
            holder.customer_management_list_item_name = (TextView) view.findViewById(R.id.customer_management_list_item_name);// 姓名
            holder.customer_management_list_item_phone = (TextView) view.findViewById(R.id.customer_management_list_item_phone);// 电话号码
            holder.customer_management_tv_modify = (TextView) view.findViewById(R.id.customer_management_tv_modify);// 修改
            holder.customer_management_tv_delete = (TextView) view.findViewById(R.id.customer_management_tv_delete);// 删除
            holder.customer_management_img_next = (ImageView) view.findViewById(R.id.customer_management_img_next);// 编辑图片
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        holder.customer_management_list_item_name.setText(list.get(position).getCompanyName());
        holder.customer_management_list_item_phone.setText(list.get(position).getTel());

        // Visibility, text and background are set on every call because a recycled row keeps
        // whatever its previous binding left on it.
        holder.customer_management_tv_modify.setVisibility(View.GONE);
        holder.customer_management_tv_delete.setVisibility(View.VISIBLE);
        holder.customer_management_tv_delete.setText("启用");
        holder.customer_management_tv_delete.setBackgroundResource(R.drawable.green_bg);
        holder.customer_management_img_next.setVisibility(View.GONE);

        // A fresh listener replaces the one left from the row's earlier position. It reads
        // list.get(position) at click time, so if updateListView swapped the list meanwhile, the
        // click reports the item now at that index.
        holder.customer_management_tv_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                deleteSupplierInterface.deactivate(list.get(position));

            }
        });
        return view;
    }

    public static class ViewHolder {
        TextView customer_management_list_item_name;// 姓名
        TextView customer_management_list_item_phone;// 电话号码
        TextView customer_management_tv_modify;// 修改
        TextView customer_management_tv_delete;// 删除
        ImageView customer_management_img_next;// 编辑图片
    }

    public int getPositions() {
        return positions;
    }

    /**
     * Every call redraws all rows, even though the value does not change how a row is drawn.
     */
    public void setPositions(int positions) {
        this.positions = positions;
        notifyDataSetChanged();
    }
}

/*
 * Lists products as rows grouped under producer headers: each row shows the product's name, code,
 * package, category, registration number and pack spec, and a header with the producer name
 * appears only on the first row with that producer key. getView asks getSectionForPosition for a
 * row's key and getPositionForSection for the first index holding that key, so both must map an
 * empty producer to the same "未知" key. A selection map keyed by product id gets a false entry for
 * every loaded or added item. The map field is static, so all instances read and write the same
 * map, and each constructor call replaces it.
 */
package com.obdator.nz.bookkeeping.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.R;
import com.lordavio.rsp.been.RspProducts;

import java.util.HashMap;
import java.util.List;

public class ListViewGroupAdapter extends BaseAdapter {

    private List<RspProducts.ProductData> list;
    private Context mContext;
    /**
     * Static, so there is one map for the class rather than one per adapter; setIsSelected and
     * each constructor swap it for every instance at once.
     */
    private static HashMap<String, Boolean> isSelected;
    private List<String> listTag;


    public ListViewGroupAdapter(Context context, List<RspProducts.ProductData> list) {
        mContext = context;
        this.list = list;
        isSelected = new HashMap<String, Boolean>();
        // 初始化数据
        if (list != null) {
            // Only runs for a non-null list; a null list gives zero rows and no map entries.
            initDate();
        }
    }

    @Override
    public int getCount() {
        if (list != null) {
            return list.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // No null or range check; the list only calls this for positions below getCount.
        return list.get(position);
    }

    public void refreshData(List<RspProducts.ProductData> data) {
        // The map is never cleared here, so ids from the old list keep their entries while ids in
        // the new list are reset to false.
        list = data;
        if (list != null) {
            initDate();
        }
        notifyDataSetChanged();
    }

    // 初始化 isSelected
    private void initDate() {
        for (int i = 0; i < list.size(); i++) {
            // A duplicate id keeps a single entry, and any earlier value for it is overwritten
            // with false.
            getIsSelected().put(list.get(i).getProductId(), false);
        }
    }

    private void initDate1(List<RspProducts.ProductData> data) {
        for (int i = 0; i < data.size(); i++) {
            getIsSelected().put(data.get(i).getProductId(), false);
        }
    }

    public HashMap<String, Boolean> getIsSelected() {
        return isSelected;
    }

    @SuppressLint("UseSparseArrays")
    public void setIsSelected(HashMap<String, Boolean> isSelected) {
        ListViewGroupAdapter.isSelected = isSelected;

    }

    /**
     * 为新增的数据初始化选中状态
     */
    public void addItemLast(List<RspProducts.ProductData> datas) {
        // Only adds false entries for the new ids and redraws; datas is not appended to list, so
        // new rows appear only if list already holds them.
        if (datas != null) {
            initDate1(datas);
        }
        notifyDataSetChanged();

    }

    @Override
    public long getItemId(int position) {
        // The row index is used as the id, so ids are not stable once the data is refreshed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the layout params of the item layout's root are
            // not applied.
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_listview_group, null);

            holder.choose_product_item_title = (TextView) convertView
                    .findViewById(R.id.group_list_item_text);
            holder.choose_product_net = (TextView) convertView
                    .findViewById(R.id.item_pro_spec);
            holder.choose_product_code = (TextView) convertView
                    .findViewById(R.id.item_pro_code);
            holder.choose_product_name = (TextView) convertView
                    .findViewById(R.id.item_pro_name);
            holder.choose_product_category = (TextView) convertView
                    .findViewById(R.id.item_pro_type);
            holder.item_pro_regno = (TextView) convertView
                    .findViewById(R.id.item_pro_regno);
            holder.item_pro_guige = (TextView) convertView
                    .findViewById(R.id.item_pro_guige);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A header shows only when this row is the first index of its producer key. For producers
        // A, A, B, headers appear at rows 0 and 2. For A, B, A, the third row gets no header
        // because A's first index is 0. Each bind scans the list from the start.
        if (position == getPositionForSection(getSectionForPosition(position))) {
            if (TextUtils.isEmpty(list.get(position).getProEntName())) {
                // The displayed text for a missing producer differs from the "未知" grouping key.
                holder.choose_product_item_title.setText("生产企业未知");
            } else {
                holder.choose_product_item_title.setText(list.get(position).getProEntName());
            }

            holder.choose_product_item_title.setVisibility(View.VISIBLE);
        } else {
            holder.choose_product_item_title.setVisibility(View.GONE);
        }
        holder.choose_product_name.setText(list.get(position).getProductName());
        holder.choose_product_code.setText(list.get(position).getProductCode());
        holder.choose_product_net.setText(list.get(position).getMiniPackage());
        holder.choose_product_category.setText(list.get(position).getCategory());
        holder.item_pro_regno.setText(list.get(position).getProductRegNum());
        holder.item_pro_guige.setText(list.get(position).getPackSpec());
        return convertView;
    }

    /**
     * Returns the producer name as the grouping key, or "未知" when the name is empty.
     */
    public String getSectionForPosition(int position) {
        if (TextUtils.isEmpty(list.get(position).getProEntName())) {
            return  "未知";
        } else {
            return  list.get(position).getProEntName();
        }
    }

    /**
     * 获取该生产企业分组第一次出现的位置，没有则返回 -1
     */
    public int getPositionForSection(String sectionTitle) {
        // Uses getCount, so a null or empty list skips the loop and returns -1. For A, B, a key of
        // "B" returns 1.
        for (int i = 0; i < getCount(); i++) {
            String Proname = list.get(i).getProEntName();
            if (TextUtils.isEmpty(list.get(i).getProEntName())) {
                Proname = "未知" ;
            }

            if (Proname.equals(sectionTitle)) {
                return i;
            }
        }

        return -1;
    }


    /**
     * Caches the row's views in the row's tag so findViewById runs only when a row is first
     * inflated.
     */
    public class ViewHolder {

        TextView choose_product_category, item_pro_regno, item_pro_guige;
        TextView choose_product_name;
        TextView choose_product_code;
        TextView choose_product_net;
        TextView choose_product_item_title;

    }
}

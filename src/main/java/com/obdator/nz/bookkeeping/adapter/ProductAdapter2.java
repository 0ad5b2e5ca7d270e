/*
 * Lists goods for management: each row shows the name, code, pack spec, producer and minimum net
 * weight, plus three buttons. Two buttons send the good's id to OperationInf to toggle sale status
 * or modify it, and the third sends the whole good to delete. The sale button's text and
 * background depend on whether the stop-sale status equals 1. The checkbox is hidden on every row,
 * yet ids are still registered as false in a static map that all instances share and each
 * constructor replaces. refreshData swaps the list, and addItemLast appends to it in place.
 */
package com.obdator.nz.bookkeeping.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.R;
import com.lordavio.rsp.been.GoodData;

import java.util.HashMap;
import java.util.List;

public class ProductAdapter2 extends BaseAdapter {

    private int count = 2;
    private List<GoodData> list;
    private Context mContext;
    /**
     * Static, so every instance shares one map, and setIsSelected or any constructor call replaces
     * it for all of them.
     */
    private static HashMap<String, Boolean> isSelected;
    /**
     * The row buttons report their actions to this callback, which is set once in the constructor.
     */
    private OperationInf operationInf;


    public ProductAdapter2(Context context, List<GoodData> list, OperationInf operationInf) {
        mContext = context;
        this.list = list;
        this.operationInf = operationInf;
        // Replaces the shared map, dropping any entries registered by another instance.
        isSelected = new HashMap<String, Boolean>();
        // 初始化数据
        if (list != null) {
            initDate();
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void refreshData(List<GoodData> data) {
        // Keeps the caller's list reference and registers each of its ids as false.
        list = data;
        if (list != null) {
            initDate();
        }
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void addItemLast(List<GoodData> datas) {
        // Appends into the current list object, which is the caller's own list when one was passed
        // in, so the caller's list grows too.
        list.addAll(datas);
        if (datas != null) {
            initDate1(datas);
        }
        notifyDataSetChanged();

    }

    // 初始化 isSelected
    private void initDate() {
        for (int i = 0; i < list.size(); i++) {
            getIsSelected().put(list.get(i).getId(), false);
        }
    }

    private void initDate1(List<GoodData> data) {
        for (int i = 0; i < data.size(); i++) {
            getIsSelected().put(data.get(i).getId(), false);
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
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.query_product_list_item, null);
            holder.item_radio = (CheckBox) convertView
                    .findViewById(R.id.product_item_check);
            holder.product_list_counts = (TextView) convertView
                    .findViewById(R.id.product_list_counts);

            holder.choose_product_supplier = (TextView) convertView
                    .findViewById(R.id.choose_product_supplier);
            holder.choose_product_specifications = (TextView) convertView
                    .findViewById(R.id.choose_product_spec);
            holder.choose_product_unit_price = (TextView) convertView
                    .findViewById(R.id.choose_product_unit_price);
            holder.choose_product_code = (TextView) convertView
                    .findViewById(R.id.choose_product_code);
            holder.choose_product_name = (TextView) convertView
                    .findViewById(R.id.choose_product_name);
            holder.choose_product_guige = (TextView) convertView
                    .findViewById(R.id.choose_product_guige);
            holder.product_tv_modify = (TextView) convertView
                    .findViewById(R.id.product_tv_modify);

            holder.product_tv_delete = (TextView) convertView
                    .findViewById(R.id.product_tv_delete);
            holder.stop_selling = (TextView) convertView
                    .findViewById(R.id.stop_selling);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        // Status 1 shows the "启售" label on the green background; any other value shows "停售" on the
        // orange one. The toggle itself is left to operationInf.stopSelling.
        if (list.get(position).getStopSaleStatus() == 1) {
            holder.stop_selling.setText("启售");
            holder.stop_selling.setBackgroundResource(R.drawable.green_corners_bg2);
        } else {
            holder.stop_selling.setText("停售");
            holder.stop_selling.setBackgroundResource(R.drawable.orange_corbers_bg);
        }

        // Listeners are set on every bind because rows are recycled. Each captures this bind's
        // position, so a click reports the good currently shown in that row.
        holder.stop_selling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operationInf.stopSelling(list.get(position).getId());
            }
        });

        holder.product_tv_modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operationInf.modify(list.get(position).getId());
            }
        });

        holder.product_tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete receives the whole GoodData, while stopSelling and modify receive only
                // its id.
                operationInf.delete(list.get(position));
            }
        });

        // The selection checkbox from the layout is never shown in this list.
        holder.item_radio.setVisibility(View.GONE);
        holder.choose_product_name.setText(list.get(position).getGoodsName());
        holder.choose_product_code.setText(list.get(position).getCode());
        if (!TextUtils.isEmpty(list.get(position).getPackSpec())) {
            holder.choose_product_guige.setText(list.get(position).getPackSpec());
        } else {
            // Sets an empty text explicitly so a recycled row does not keep the previous good's
            // value.
            holder.choose_product_guige.setText("");
        }
        //生产企业
        if (TextUtils.isEmpty(list.get(position).getEnterprise())) {
            if (list.get(position).getProduct() != null) {
                holder.choose_product_supplier.setText(list.get(position).getProduct().getProEntName());
            } else {
                holder.choose_product_supplier.setText("");
            }
        } else {
            holder.choose_product_supplier.setText(list.get(position).getEnterprise());
        }

        //规格
        if (!TextUtils.isEmpty(list.get(position).getMinNetWt())) {
            holder.choose_product_specifications.setText(list.get(position).getMinNetWt());
        } else {
            holder.choose_product_specifications.setText("");
        }

        return convertView;
    }


    public class ViewHolder {
        TextView product_list_counts;
        TextView choose_product_name;
        TextView choose_product_supplier;
        TextView choose_product_specifications;
        TextView choose_product_unit_price;
        TextView choose_product_type;
        TextView choose_product_code;
        TextView choose_product_guige;
        TextView product_tv_modify;
        TextView product_tv_delete;
        TextView stop_selling;
        public CheckBox item_radio;

    }

    public HashMap<String, Boolean> getIsSelected() {
        return isSelected;
    }

    @SuppressLint("UseSparseArrays")
    public void setIsSelected(HashMap<String, Boolean> isSelected) {
        ProductAdapter2.isSelected = isSelected;
    }


    /**
     * Actions fired by the three row buttons.
     */
    public interface OperationInf {

        void stopSelling(String id);

        void modify(String id);

        void delete(GoodData good);
    }
}

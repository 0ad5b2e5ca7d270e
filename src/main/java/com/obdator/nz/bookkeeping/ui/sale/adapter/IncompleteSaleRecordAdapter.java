/*
 * Binds unfinished sale records to list rows showing sale time, order number, receivable amount,
 * customer and operator. Each row's action button is relabelled and restyled in code, and a tap
 * hands that row's record to the `DeleteSaleInterface` given to the constructor. `refreshData`
 * replaces the list and `addItemLast` appends to it, both followed by a redraw. A selection map,
 * an edit flag and a string selection list are stored and exposed through accessors for the screen
 * using the adapter; `getView` reads none of them.
 */
package com.obdator.nz.bookkeeping.ui.sale.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.obdator.nz.bookkeeping.tools.DateTools;
import com.lordavio.rsp.been.SaleRecordListData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
 * 未完成的销售记录
 * */
public class IncompleteSaleRecordAdapter extends BaseAdapter {

    private Context mContext;
    private List<SaleRecordListData> list;
    /**
     * Null until `setIsSelected` supplies a map; `initDate` writes into whatever map was set.
     */
    private HashMap<Integer, Boolean> isSelected;
    private boolean isEdit = false;
    private DeleteSaleInterface deleteSaleInterface;
    private int count = 2;
    /**
     * Created once in the constructor and never reassigned, so every call to `getSelectList`
     * returns the same list instance.
     */
    private List<String> selectList;

    public IncompleteSaleRecordAdapter(Context mContext, List<SaleRecordListData> list, DeleteSaleInterface deleteSaleInterface) {
        this.mContext = mContext;
        this.list = list;
        this.deleteSaleInterface = deleteSaleInterface;
        selectList = new ArrayList<>();
    }


    /**
     * Marks every row index as unselected; for a list of three records the map becomes {0: false,
     * 1: false, 2: false}.
     */
    private void initDate() {
        for (int i = 0; i < list.size(); i++) {
            getIsSelected().put(i, false);
        }
    }


    /**
     * Stores the given list object itself; later `addItemLast` calls append into this same object.
     */
    public void refreshData(List<SaleRecordListData> list) {
        this.list = list;

        notifyDataSetChanged();
    }

    /**
     * Appends into the current list object, so it must be non-null and mutable, and the caller's
     * original list grows too; 20 loaded records plus a page of 10 gives 30 rows, with the new
     * ones last.
     */
    public void addItemLast(List<SaleRecordListData> datas) {
        list.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // The holder pattern: child views are looked up once per inflated row and kept in the tag
        // for reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.sales_record_list_item,
                    null);

            holder.sale_product_date = convertView.findViewById(R.id.sale_record_date);
            holder.stock_product_code = convertView.findViewById(R.id.sale_record_code);
            holder.sale_total_price = convertView.findViewById(R.id.sale_total_price);
            holder.sale_whereabouts = convertView.findViewById(R.id.sale_whereabouts);
            holder.sale_salesman = convertView.findViewById(R.id.sale_salesman);
            holder.sale_tv_delete = convertView.findViewById(R.id.sale_tv_delete);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The button's text and orange background are set on every bind, so rows in this list
        // always show this label no matter what the item layout declares.
        holder.sale_tv_delete.setText("补单");
        holder.sale_tv_delete.setBackgroundResource(R.drawable.orange_corbers_bg);
        holder.sale_product_date.setText(DateTools.getStrTime_ymd_hm(list.get(position).getSaleDate()));
        holder.stock_product_code.setText(list.get(position).getOddNumber());
        // The receivable amount is passed through `AINYTools.subZeroAndDot` and then wrapped with
        // a currency sign before it and a unit after it.
        holder.sale_total_price.setText("￥" + AINYTools.subZeroAndDot(list.get(position).getReceivable()) + " 元");
        holder.sale_whereabouts.setText(list.get(position).getCustomerName());
        holder.sale_salesman.setText(list.get(position).getOperaterName());
        // A new listener is attached on each bind and captures that bind's position, so a recycled
        // button reports its current row. The record is looked up when the click happens, so if
        // the list was replaced in the meantime, the index is read from the new list.
        holder.sale_tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteSaleInterface.delete(list.get(position));
            }
        });
        return convertView;
    }

    public class ViewHolder {
        TextView sale_product_date;
        TextView stock_product_code;
        TextView sale_total_price;
        TextView sale_whereabouts;
        TextView sale_salesman;
        TextView sale_tv_delete;

    }


    /**
     * Callback from the screen that receives the full record for the row whose button was tapped.
     */
    public interface DeleteSaleInterface {
        void delete(SaleRecordListData saleRecordListBeans);
    }

    public HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        this.isSelected = isSelected;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public List<String> getSelectList() {
        return selectList;
    }

    /**
     * Clears in place, so anyone holding the list from `getSelectList` sees it emptied.
     */
    public void clearSelectList() {
        if (selectList != null) {
            selectList.clear();
        }
    }


}

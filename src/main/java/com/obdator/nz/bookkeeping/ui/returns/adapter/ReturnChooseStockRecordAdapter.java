/*
 * Shows purchase records as selectable rows for choosing which purchases a return draws on, and
 * keeps the picks in selectList, which is either the caller's list or a new empty one. Each
 * getView call binds the record's number, creation time, company name and refunded count, and
 * hides the price field. It then derives the checkbox state by matching ids against selectList and
 * mirrors that state in the record's del flag. The click handler toggles based on that flag and
 * adds to or removes from selectList to match; getSelectList and clearSelectList hand out and
 * reset the picks.
 */
package com.obdator.nz.bookkeeping.ui.returns.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.DateTools;
import com.lordavio.rsp.been.RspStockRecordList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 退货采购选择单列表适配器
 */
public class ReturnChooseStockRecordAdapter extends BaseAdapter {

    private Context mContext;
    private HashMap<Integer, Boolean> isSelected;
    /**
     * Rows being shown; getCount treats null as zero rows.
     */
    private List<RspStockRecordList.StockRecordData> list;
    private DeletePurchaseInterface deletePurchaseInterface;
    private int count = 2;
    private boolean isEdit = false;
    /**
     * Picked purchase records, compared with rows by getId, so picks carry across refreshData and
     * addItemLast as long as the ids match.
     */
    private List<RspStockRecordList.StockRecordData> selectList;

    /**
     * Storing the caller's selectList rather than a copy lets picks made here show up directly in
     * the caller's list; a null argument is replaced by an empty list.
     */
    public ReturnChooseStockRecordAdapter(Context mContext, List<RspStockRecordList.StockRecordData> list, DeletePurchaseInterface deletePurchaseInterface, List<RspStockRecordList.StockRecordData> selectList) {
        this.mContext = mContext;
        this.list = list;
        this.deletePurchaseInterface = deletePurchaseInterface;
        this.selectList = selectList;
        if (selectList == null) {
            this.selectList = new ArrayList<>();
        }

    }

    /**
     * Sets every current position to false in the isSelected map, which requires setIsSelected to
     * have provided a map first.
     */
    private void initDate() {
        for (int i = 0; i < list.size(); i++) {
            getIsSelected().put(i, false);
        }

    }

    public interface DeletePurchaseInterface {
        void delete(RspStockRecordList.StockRecordData stock);
    }

    /**
     * 刷新数据
     *
     * @param list 数据集合
     */
    public void refreshData(List<RspStockRecordList.StockRecordData> list) {
        // Swaps in the new list and redraws; selectList is left alone, so earlier picks stay
        // checked wherever their ids reappear.
        this.list = list;
        notifyDataSetChanged();
    }

    public void addItemLast(List<RspStockRecordList.StockRecordData> datas) {
        // Adds to the currently held list object itself, so whoever passed that list in sees the
        // new items as well.
        list.addAll(datas);
        notifyDataSetChanged();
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
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Uses the position as the id, so ids are not stable across data changes.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        // The row layout is inflated only when there is no view to recycle, and its views are
        // cached in a ViewHolder stored as the tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.choose_stock_record_list_item, null);
            viewHolder.sale_product_date = view.findViewById(R.id.sale_record_date);
            viewHolder.stock_product_code = view.findViewById(R.id.sale_record_code);
            viewHolder.sale_total_price = view.findViewById(R.id.sale_total_price);
            viewHolder.sale_whereabouts = view.findViewById(R.id.sale_whereabouts);
            viewHolder.sale_salesman = view.findViewById(R.id.sale_salesman);
            viewHolder.is_delete = view.findViewById(R.id.is_delete);
            viewHolder.refunded_count = view.findViewById(R.id.refunded_count);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Purchase rows show no total price; hiding it on every bind also covers views recycled
        // from elsewhere. sale_salesman is never set here, so it keeps the layout's text.
        viewHolder.sale_total_price.setVisibility(View.GONE);
        viewHolder.stock_product_code.setText(list.get(position).getOddNumber());
        viewHolder.sale_product_date.setText(DateTools.getStrTime_ymd_hm(list.get(position).getCreateTime()));
        viewHolder.sale_whereabouts.setText(list.get(position).getCompanyName());
        viewHolder.refunded_count.setText(list.get(position).getRefundedCount().toString());
        // Both branches set the image and the del flag, so no recycled row keeps the state of the
        // record it showed before. Example: with ids 3 and 9 in selectList, only rows for records
        // 3 and 9 get checkbox_selected and del true.
        if (selectList != null) {
            boolean selected = false;
            for (RspStockRecordList.StockRecordData one : selectList) {
                if (one.getId().equals(list.get(position).getId())) {
                    selected = true;
                    break;
                }
            }
            if (selected) {
                viewHolder.is_delete.setImageResource(R.drawable.checkbox_selected);
                list.get(position).setDel(true);
            } else {
                viewHolder.is_delete.setImageResource(R.drawable.checkbox_normal);
                list.get(position).setDel(false);
            }
        } else {
            viewHolder.is_delete.setImageResource(R.drawable.checkbox_normal);
            list.get(position).setDel(false);
        }


        /**
         * 选中checkbox
         */
        viewHolder.is_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The del flag set during the bind decides the direction. Tapping the record 9 row
                // finds del true, clears it and removes the first selectList entry with id 9.
                if (list.get(position).isDel()) {
                    viewHolder.is_delete.setImageResource(R.drawable.checkbox_normal);
                    list.get(position).setDel(false);

                    for (int i = 0; i < selectList.size(); i++) {
                        if (selectList.get(i).getId().equals(list.get(position).getId())) {
                            selectList.remove(i);
                            break;
                        }
                    }

                } else {
                    viewHolder.is_delete.setImageResource(R.drawable.checkbox_selected);
                    list.get(position).setDel(true);
                    // Adds the record only if no entry with the same id is present, so a record
                    // picked on an earlier page is not added twice.
                    boolean selected = false;
                    for (RspStockRecordList.StockRecordData one : selectList) {
                        if (one.getId().equals(list.get(position).getId())) {
                            selected = true;
                            break;
                        }
                    }
                    if (selected != true) {
                        selectList.add(list.get(position));
                    }
                }
            }
        });

        return view;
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

    public class ViewHolder {
        TextView stock_product_code;
        TextView sale_whereabouts;
        TextView sale_salesman;
        ImageView is_delete;
        TextView sale_total_price;
        TextView sale_product_date;
        TextView refunded_count;
    }

    public List<RspStockRecordList.StockRecordData> getSelectList() {
        return selectList;
    }

    /**
     * No null check is needed here because the constructor always leaves selectList non-null and
     * nothing else reassigns it.
     */
    public void clearSelectList() {
        selectList.clear();
    }
}

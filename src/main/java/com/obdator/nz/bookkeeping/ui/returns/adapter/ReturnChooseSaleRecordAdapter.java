/*
 * Shows sale records as selectable rows for choosing which sales a return draws on, and keeps the
 * picks in selectList. The constructor stores the caller's own list as selectList when one is
 * given, or a new empty list otherwise. Each getView call binds one record's number, date,
 * receivable amount, customer, operator and refunded count. It then works out the checkbox state
 * by matching record ids against selectList and copies that state into the record's del flag. The
 * checkbox click handler reads that flag to decide whether to remove or add the record, which
 * keeps selectList and the flags in step.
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
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.obdator.nz.bookkeeping.tools.DateTools;
import com.lordavio.rsp.been.SaleRecordListData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 退货销售选择单列表适配器
 */
public class ReturnChooseSaleRecordAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Position-to-checked map reached through getIsSelected and setIsSelected; it stays null until
     * setIsSelected supplies one.
     */
    private HashMap<Integer, Boolean> isSelected;
    private List<SaleRecordListData> list;
    private DeleteSaleInterface deleteSaleInterface;
    private int count = 2;
    private boolean isEdit = false;
    /**
     * Records picked so far, matched to rows by getId rather than by object identity, so a record
     * from a reloaded page still shows as picked if its id is in here.
     */
    private List<SaleRecordListData>selectList;

    /**
     * Passing null for selectList gives a new empty list; passing a list makes this adapter add to
     * and remove from that same list, so the caller sees each pick without asking for it.
     */
    public ReturnChooseSaleRecordAdapter(Context mContext, List<SaleRecordListData> list, DeleteSaleInterface deleteSaleInterface,List<SaleRecordListData>selectList) {
        this.mContext = mContext;
        this.list = list;
        this.deleteSaleInterface = deleteSaleInterface;
        this.selectList=selectList;
        if(selectList==null){
            this.selectList=new ArrayList<>();
        }



    }

    /**
     * Marks every current position false in the isSelected map, so setIsSelected must have
     * supplied a map first.
     */
    private void initDate() {
        for (int i = 0; i < list.size(); i++) {
            getIsSelected().put(i, false);
        }

    }
    public interface DeleteSaleInterface {
        void delete(SaleRecordListData store);
    }

    /**
     * 刷新数据
     *
     * @param list 数据集合
     */
    public void refreshData(List<SaleRecordListData> list) {
        // Replaces the backing list wholesale but keeps selectList, so picks survive a refresh and
        // reappear on any row whose id matches.
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends in place to the list held now, which is the same object last passed to the
     * constructor or refreshData, so that caller's list grows too.
     */
    public void addItemLast(List<SaleRecordListData> datas) {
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
        // Ids are plain positions, so they shift whenever rows are replaced or the list changes.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        // Inflates the row once and caches its views in a ViewHolder on the view's tag, so
        // recycled rows skip the findViewById lookups.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.choose_sales_record_list_item, null);
            viewHolder.is_delete = view.findViewById(R.id.is_delete);
            viewHolder.sale_product_date = view.findViewById(R.id.sale_record_date);
            viewHolder.stock_product_code = view.findViewById(R.id.sale_record_code);
            viewHolder.sale_total_price = view.findViewById(R.id.sale_total_price);
            viewHolder.sale_whereabouts = view.findViewById(R.id.sale_whereabouts);
            viewHolder.sale_salesman = view.findViewById(R.id.sale_salesman);
            viewHolder.refunded_count = view.findViewById(R.id.refunded_count);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.stock_product_code.setText(list.get(position).getOddNumber());
        viewHolder.sale_product_date.setText(DateTools.getStrTime_ymd_hm(list.get(position).getSaleDate()));
        // The receivable is prefixed with the yuan sign and formatted by AINYTools.subZeroAndDot1.
        viewHolder.sale_total_price.setText("￥" + AINYTools.subZeroAndDot1(list.get(position).getReceivable()));
        viewHolder.sale_whereabouts.setText(list.get(position).getCustomerName());
        viewHolder.sale_salesman.setText(list.get(position).getOperaterName());
        viewHolder.refunded_count.setText(list.get(position).getRefundedCount().toString());
        // Every bind sets both the image and the del flag, so a recycled row never keeps the
        // previous record's checkbox. Example: if selectList holds a record with id 7, the row
        // whose record has id 7 gets checkbox_selected and del true, and every other row gets
        // checkbox_normal and del false.
        if (selectList != null) {
            boolean selected = false;
            for (SaleRecordListData one : selectList) {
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
                // del was set from selectList during the bind, so it tells whether this tap
                // unchecks or checks. Continuing the example, a tap on the id 7 row finds del
                // true, shows checkbox_normal and removes the first selectList entry with id 7.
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
                    // The id check keeps selectList free of duplicates when a record with this id
                    // is already there, for instance from an earlier page.
                    boolean selected = false;
                    for (SaleRecordListData one : selectList) {
                        if (one.getId().equals(list.get(position).getId())) {
                            selected = true;
                            break;
                        }
                    }
                    if (!selected) {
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

    public List<SaleRecordListData> getSelectList() {
        return selectList;
    }

    /**
     * Empties the picks in place, so a caller holding the same list sees it emptied; rows show as
     * unchecked at their next bind.
     */
    public void clearSelectList(){
        if(selectList!=null) {
            selectList.clear();
        }
    }
}

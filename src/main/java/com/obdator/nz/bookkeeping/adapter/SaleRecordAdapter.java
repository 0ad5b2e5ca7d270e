/*
 * Binds a list of sale records to list rows, showing each record's sale time, getOddNumber value,
 * receivable amount, customer name and operator name. Rows are inflated once and their child views
 * cached in a ViewHolder stored as the view tag, so recycled rows are only rebound. Deleting is
 * left to the caller: tapping a row's delete label hands that record to the DeleteInf given at
 * construction. The adapter's list changes only through refreshData or addItemLast, and each of
 * them redraws the list.
 */
package com.obdator.nz.bookkeeping.adapter;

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

import java.util.HashMap;
import java.util.List;

public class SaleRecordAdapter extends BaseAdapter {
    private Context mContext;
    private List<SaleRecordListData> list;
    private int count = 2;
    private boolean isEdit = false;


    /**
     * Callback through which the hosting screen receives the record whose delete label was tapped;
     * the adapter itself does not remove it.
     */
    public interface DeleteInf{
        void delete(SaleRecordListData saleRecordListData);
    }

    private DeleteInf deleteInf;
    public SaleRecordAdapter(Context mContext, List<SaleRecordListData> list,DeleteInf deleteInf) {
        this.mContext = mContext;
        this.list = list;
        this.deleteInf = deleteInf;
    }

    private HashMap<Integer, Boolean> isSelected;

    // 初始化数据
    private void initDate() {
        for (int i = 0; i < list.size(); i++) {
            getIsSelected().put(i, false);
        }
    }

    /**
     * Keeps the caller's list reference as the new backing list and redraws, so later changes the
     * caller makes to that list show up on the next redraw.
     */
    public void refreshData(List<SaleRecordListData> list){
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list in place, so the list must be non-null and must support addAll;
     * a list handed in through refreshData or the constructor is modified too.
     */
    public void addItemLast(List<SaleRecordListData> datas){
        list.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are just positions, so they do not stay with a record across refreshData or
        // deletions.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        final ViewHolder viewHolder;
        // Only a new row is inflated and has its children looked up; a recycled row brings its
        // ViewHolder back from the tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.sales_record_list_item, null);
            viewHolder.sale_product_date = (TextView) view
                    .findViewById(R.id.sale_record_date);
            viewHolder.stock_product_code = (TextView) view
                    .findViewById(R.id.sale_record_code);
            viewHolder.sale_total_price = (TextView) view
                    .findViewById(R.id.sale_total_price);
            viewHolder.sale_whereabouts = (TextView) view
                    .findViewById(R.id.sale_whereabouts);
            viewHolder.sale_salesman = (TextView) view
                    .findViewById(R.id.sale_salesman);
            viewHolder.sale_tv_delete = (TextView) view
                    .findViewById(R.id.sale_tv_delete);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.sale_product_date.setText(DateTools.getStrTime_ymd_hm(list.get(position).getSaleDate()));
        viewHolder.stock_product_code.setText(list.get(position).getOddNumber());
        // The receivable amount goes through AINYTools.subZeroAndDot and is shown as ￥, the
        // amount, then 元.
        viewHolder.sale_total_price.setText("￥" + AINYTools.subZeroAndDot(list.get(position).getReceivable())+" 元");
        viewHolder.sale_whereabouts.setText(list.get(position).getCustomerName());
        viewHolder.sale_salesman.setText(list.get(position).getOperaterName());

        // A new listener is set on every bind, so a recycled row deletes the record at its current
        // position and not the one it showed before.
        viewHolder.sale_tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteInf.delete(list.get(position));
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
        TextView sale_product_date;
        TextView stock_product_code;
        TextView sale_total_price;
        TextView sale_whereabouts;
        TextView sale_salesman;
        TextView sale_tv_delete;


    }
}

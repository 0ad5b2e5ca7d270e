/*
 * Binds supplier repayment entries into rows showing order number, purchase time, company, id,
 * payable, paid, arrears and repayment amounts, with a checkbox mirroring each entry's own
 * selected flag. Selection is stored on the data beans rather than in the adapter. select makes
 * one entry the only selected one and redraws, and getList hands back the same live list so
 * callers can find the chosen entry. refreshData replaces the list and addItemLast appends to it,
 * each followed by a redraw.
 */
package com.obdator.nz.bookkeeping.ui.supplier_arrears.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.obdator.nz.bookkeeping.tools.DateTools;
import com.obdator.nz.bookkeeping.ui.supplier_arrears.bean.RspSupplierRepaymentResult;

import java.util.List;

public class SupplierCostManagementAdapter extends BaseAdapter {

    private List<RspSupplierRepaymentResult.DataBean> list;
    private Context mContext;

    private RspSupplierRepaymentResult.DataBean mDataBean;
    private int count = 1;


    /**
     * Stores the given list directly; a null list renders as empty, but addItemLast and select
     * need a real one.
     */
    public SupplierCostManagementAdapter(Context context, List<RspSupplierRepaymentResult.DataBean> list) {
        this.mContext = context;
        this.list = list;
    }

    public void refreshData(List<RspSupplierRepaymentResult.DataBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void addItemLast(List<RspSupplierRepaymentResult.DataBean> datas) {
        this.list.addAll(datas);
        notifyDataSetChanged();
    }



    @Override
    public int getCount() {
        if (null != list) {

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
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder;

        // New rows inflate the layout and cache their child views in a holder stored as the view
        // tag; recycled rows read it back.
        if (null == convertView) {
            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.supplier_cost_management_list_item, null);

            viewHolder.cost_management_list_radio =  (CheckBox)convertView.findViewById(R.id.cost_management_list_radio);
            viewHolder.cost_management_list_item_sale_code = (TextView)convertView.findViewById(R.id.cost_management_list_item_sale_code);
            viewHolder.cost_management_list_item_sale_time = (TextView)convertView.findViewById(R.id.cost_management_list_item_sale_time);
            viewHolder.cost_management_list_item_name = (TextView)convertView.findViewById(R.id.cost_management_list_item_name);
            viewHolder.cost_management_list_item_code = (TextView)convertView.findViewById(R.id.cost_management_list_item_code);
            viewHolder.cost_management_list_cope_with = (TextView)convertView.findViewById(R.id.cost_management_list_cope_with);
            viewHolder.cost_management_list_paid = (TextView)convertView.findViewById(R.id.cost_management_list_paid);
            viewHolder.cost_management_list_arrears = (TextView)convertView.findViewById(R.id.cost_management_list_arrears);
            viewHolder.cost_management_list_repayment_amount = (EditText)convertView.findViewById(R.id.cost_management_list_repayment_amount);
            viewHolder.cost_management_list_repay = (TextView)convertView.findViewById(R.id.cost_management_list_repay);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();

            // Only recycled rows tag the repayment-amount field with the position they now show;
            // freshly inflated rows leave that tag unset.
            viewHolder.cost_management_list_repayment_amount.setTag((position));
        }

        // Keeping the checkbox unfocusable lets a tap on the row reach the list's item click
        // handling instead of being taken by the checkbox.
        viewHolder.cost_management_list_radio.setFocusable(false);
        viewHolder.cost_management_list_item_sale_code.setText(list.get(position).getOddNumber());
        viewHolder.cost_management_list_item_sale_time.setText(DateTools.getStrTime_ymd_hms(list.get(position).getPurchaseDate()));
        viewHolder.cost_management_list_item_name.setText(list.get(position).getCompanyName());
        viewHolder.cost_management_list_item_code.setText(list.get(position).getId());
        // The paid field set here is overwritten a few lines below, so what it finally shows is
        // the payable-actually value.
        viewHolder.cost_management_list_paid.setText(AINYTools.subZeroAndDot1(list.get(position).getRepaymentMoney()));
        viewHolder.cost_management_list_arrears.setText(AINYTools.subZeroAndDot1(list.get(position).getArrears()));
        viewHolder.cost_management_list_repay.setText(AINYTools.subZeroAndDot1(list.get(position).getRepaymentMoney()));
        // The check state is reapplied from the bean on every bind so a recycled row does not show
        // the previous entry's state.
        viewHolder.cost_management_list_radio.setChecked(list.get(position).isSelected());
        //已付金额替换为已付款
        viewHolder.cost_management_list_paid.setText(list.get(position).getPayableactually());
        //应付金额替换为应付款
        viewHolder.cost_management_list_cope_with.setText(list.get(position).getPayable());


        return convertView;
    }

    /**
     * Forwards afterTextChanged together with the holder it was built for, so one watcher class
     * can update the right row; the other two callbacks do nothing.
     */
    private abstract class CustTextWatch implements TextWatcher {
        private ViewHolder mViewHolder;
        public CustTextWatch(ViewHolder viewHolder){
            this.mViewHolder = viewHolder;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            afterTextChanged(editable,mViewHolder);
        }

        public abstract void afterTextChanged(Editable editable, ViewHolder viewHolder);

    }
    public class ViewHolder {
        public CheckBox cost_management_list_radio;
        TextView cost_management_list_item_sale_code;
        TextView cost_management_list_item_sale_time;
        TextView cost_management_list_item_name;
        TextView cost_management_list_item_code;
        TextView cost_management_list_cope_with;
        TextView cost_management_list_paid;
        TextView cost_management_list_arrears;
        EditText cost_management_list_repayment_amount;
        TextView cost_management_list_repay;
    }


    public void setCount() {
        count++;
        notifyDataSetChanged();
    }

    /**
     * Makes entry i the single selected entry. If it was not selected, it is set and every other
     * entry is cleared; if it already was, nothing changes, so calling it twice does not deselect.
     * For a list of three with entry 0 selected, select(2) leaves only entry 2 selected. The list
     * redraws in either case, and an index outside the list throws.
     */
    public void select(int i) {

        if (!list.get(i).isSelected()) {
            list.get(i).setSelected(true);

            for (int j = 0; j < list.size(); j++) {
                if (j != i) {
                    list.get(j).setSelected(false);
                }
            }
        }

        notifyDataSetChanged();

    }

    /**
     * Returns the live list, so changes the caller makes to it show on the next redraw.
     */
    public List<RspSupplierRepaymentResult.DataBean> getList() {
        return list;
    }
}

/*
 * Lists arrears records with a check box each and keeps the check states in a static map keyed by
 * customer id, shared by all instances. refreshData replaces the list and puts false for each
 * customer, addItemLast appends to the held list and adds false entries, and initDateAll marks
 * every listed customer true. getView reads that map for each row's check box and fills the sale
 * number, time, customer and money fields. The GetPrice callback is kept from the constructor.
 */
package com.obdator.nz.bookkeeping.adapter;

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
import com.obdator.nz.bookkeeping.ui.arrears.CostManagementActivity;
import com.lordavio.rsp.been.RspArearsList;

import java.util.HashMap;
import java.util.List;

public class CostManagementAdapter extends BaseAdapter {
    private List<RspArearsList.ArrearsData> list;
    private Context mContext;

    /**
     * The map is keyed by customer id, so all records of one customer share a flag. With two
     * arrears rows for customer "C1", checking one also shows the other as checked on its next
     * bind.
     */
    private static HashMap<String, Boolean> isSelected;
    private int count = 1;
    HashMap<Integer, String> hashMap = new HashMap<>();
    private CostManagementActivity.GetPrice getTotlePrice;

    public CostManagementAdapter(Context context, List<RspArearsList.ArrearsData> list, CostManagementActivity.GetPrice getTotlePrice) {
        this.mContext = context;
        this.list = list;
        this.getTotlePrice = getTotlePrice;
        isSelected = new HashMap<String, Boolean>();
        if (list != null) {
            initDate();
        }
    }


    /**
     * Entries for customers that are no longer listed keep their old values in the map.
     */
    public void refreshData(List<RspArearsList.ArrearsData> list) {
        this.list = list;
        if (list != null) {
            initDate();
        }
        this.notifyDataSetChanged();
    }

    /**
     * Appends into the list object passed to the constructor, so the caller's list changes too.
     * The adapter must have been built with a non-null list, or addAll throws
     * NullPointerException.
     */
    public void addItemLast(List<RspArearsList.ArrearsData> list) {
        if (list != null) {
            this.list.addAll(list);
            initDate1(list);
        }
        this.notifyDataSetChanged();
    }

    /**
     * 初始化isSelected的数据
     */
    public void initDate() {

        // Puts false for each listed customer; a repeated customer id is just written again.
        for (int i = 0; i < list.size(); i++) {
            getIsSelected().put(list.get(i).getCustomerId(), false);
        }

    }

    /**
     * 全选的时候
     */
    public void initDateAll() {

        // Marks every listed customer as selected for select-all. This does not call
        // notifyDataSetChanged, so the check boxes update only once the caller redraws.
        for (int i = 0; i < list.size(); i++) {
            getIsSelected().put(list.get(i).getCustomerId(), true);
        }

    }

    private void initDate1(List<RspArearsList.ArrearsData> list) {
        for (int i = 0; i < list.size(); i++) {
            getIsSelected().put(list.get(i).getCustomerId(), false);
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.cost_management_list_item, null);
            holder.cost_management_list_radio = (CheckBox) convertView.findViewById(R.id.cost_management_list_radio);
            holder.cost_management_list_item_sale_code = (TextView) convertView.findViewById(R.id.cost_management_list_item_sale_code);
            holder.cost_management_list_item_sale_time = (TextView) convertView.findViewById(R.id.cost_management_list_item_sale_time);
            holder.cost_management_list_item_name = (TextView) convertView.findViewById(R.id.cost_management_list_item_name);
            holder.cost_management_list_item_code = (TextView) convertView.findViewById(R.id.cost_management_list_item_code);
            holder.cost_management_list_cope_with = (TextView) convertView.findViewById(R.id.cost_management_list_cope_with);
            holder.cost_management_list_paid = (TextView) convertView.findViewById(R.id.cost_management_list_paid);
            holder.cost_management_list_arrears = (TextView) convertView.findViewById(R.id.cost_management_list_arrears);
            holder.cost_management_list_repayment_amount = (EditText) convertView.findViewById(R.id.cost_management_list_repayment_amount);
            holder.cost_management_list_youhui = (TextView) convertView.findViewById(R.id.cost_management_list_youhui);
            holder.cost_management_list_repay = (TextView) convertView.findViewById(R.id.cost_management_list_repay);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // On reuse, the repayment field is tagged with the position it now shows.
            holder.cost_management_list_repayment_amount.setTag(position);
        }

        // A focusable check box inside a ListView row keeps the row from getting item clicks, so
        // focus is turned off here.
        holder.cost_management_list_radio.setFocusable(false);
        // Boolean.TRUE.equals treats a customer missing from the map, where get returns null, as
        // unchecked instead of failing on unboxing.
        holder.cost_management_list_radio.setChecked(Boolean.TRUE.equals(getIsSelected().get(list.get(position).getCustomerId())));
        holder.cost_management_list_item_sale_code.setText(list.get(position).getOddNumber());

        holder.cost_management_list_item_sale_time.setText(DateTools.getStrTime_ymd_hms(list.get(position).getCreateTime()));

        holder.cost_management_list_item_name.setText(list.get(position).getCustomerName());

        holder.cost_management_list_item_code.setText(list.get(position).getCustomerId());

        holder.cost_management_list_cope_with.setText(AINYTools.subZeroAndDot(list.get(position).getReceivable()));

        holder.cost_management_list_youhui.setText(AINYTools.subZeroAndDot(list.get(position).getPreferential()));

        holder.cost_management_list_paid.setText(AINYTools.subZeroAndDot(list.get(position).getOfficialReceipts()));

        holder.cost_management_list_arrears.setText(AINYTools.subZeroAndDot(list.get(position).getCustomerArreas()));
        holder.cost_management_list_repay.setText(AINYTools.subZeroAndDot(list.get(position).getRepaymentMoney()));
        return convertView;

    }

    /**
     * Abstract TextWatcher that holds one ViewHolder. Its afterTextChanged passes the edited text
     * together with that holder to the subclass's two-argument method, and the other two callbacks
     * do nothing.
     */
    private abstract class CustTextWatch implements TextWatcher {
        private ViewHolder mViewHolder;

        public CustTextWatch(ViewHolder holder) {
            this.mViewHolder = holder;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Overload resolution picks the abstract two-argument method, so this call does not
            // recurse.
            afterTextChanged(s, mViewHolder);
        }

        public abstract void afterTextChanged(Editable s, ViewHolder holder);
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
        TextView cost_management_list_youhui;
        TextView cost_management_list_repay;
    }


    public HashMap<String, Boolean> getIsSelected() {
        return isSelected;

    }

    /**
     * Writes the static field, so the replacement map applies to every instance.
     */
    public void setIsSelected(HashMap<String, Boolean> isSelected) {
        this.isSelected = isSelected;
    }


    /**
     * Adds one to count and redraws the list.
     */
    public void setCount() {
        count = count + 1;
        this.notifyDataSetChanged();
    }

    /**
     * Returns the live list, the same object that addItemLast appends to.
     */
    public List<RspArearsList.ArrearsData> getList() {
        return list;

    }


}

/*
 * Shows repayment records in a list, one row per record with customer name, phone, amount,
 * payment-method name and a formatted repayment time. Each row's operation button hands its record
 * to the CostManagementActivity.GetPrice callback through delete, and the two totalling methods
 * sum repayment amounts into that same callback. Selection flags live in a static map keyed by
 * record id, which initDate and initDateAll fill from the current list once a map has been
 * supplied through setIsSelected. The list is held by reference: refreshData swaps it, addItemLast
 * appends to it, and both rebind the rows.
 */
package com.obdator.nz.bookkeeping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.DateTools;
import com.obdator.nz.bookkeeping.ui.arrears.CostManagementActivity;
import com.lordavio.rsp.been.RspArearsList;
import com.lordavio.rsp.been.RspRepaymentList;

import java.util.HashMap;
import java.util.List;

public class RepaymentAdapter extends BaseAdapter {


    private Context mContext;
    private List<RspRepaymentList.RepaymentData> list;

    private CostManagementActivity.GetPrice getTotlePrice;

    /**
     * Keeps the given list itself, not a copy, so later changes by the caller show up after the
     * next notifyDataSetChanged.
     */
    public RepaymentAdapter(Context context, List<RspRepaymentList.RepaymentData> data, CostManagementActivity.GetPrice getTotlePrice) {
        this.mContext = context;
        this.list = data;
        this.getTotlePrice = getTotlePrice;
    }


    public void refreshData(List<RspRepaymentList.RepaymentData> data) {
        this.list = data;
        notifyDataSetChanged();
    }

    /**
     * Appends into whatever list is currently held, which also changes the caller's list passed to
     * the constructor or to refreshData.
     */
    public void addItemLast(List<RspRepaymentList.RepaymentData> datas) {
        list.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Resets every current record id to false in the shared selection map; ids that are not in the
     * list keep their old flag.
     */
    public void initDate(){
        for (int i = 0; i < list.size(); i++) {
            getIsSelected().put(list.get(i).getId(), false);
        }
    }

    public void initDateAll(){
        for (int i = 0; i < list.size(); i++) {
            getIsSelected().put(list.get(i).getId(), true);
        }
    }


    private void initDate1(List<RspRepaymentList.RepaymentData> list) {
        for (int i = 0; i < list.size(); i++) {
            getIsSelected().put(list.get(i).getId(), false);
        }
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
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        View view = convertView;
        // Only a view that isn't recycled is inflated; its holder is stored as the tag so later
        // binds of the recycled view reuse the looked-up TextViews.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_repayment_list, null);
            holder.repayment_customer_name = (TextView) view.findViewById(R.id.repayment_customer_name);
            holder.repayment_customer_phone = (TextView) view.findViewById(R.id.repayment_customer_phone);
            holder.repayment_total_price = (TextView) view.findViewById(R.id.repayment_total_price);
            holder.repayment_time = (TextView) view.findViewById(R.id.repayment_time);
            holder.repayment_operation = (TextView) view.findViewById(R.id.repayment_operation);
            holder.repayment_pay_type = (TextView) view.findViewById(R.id.repayment_pay_type);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.repayment_customer_name.setText(list.get(position).getCustomerName());
        holder.repayment_customer_phone.setText(list.get(position).getTel());
        holder.repayment_total_price.setText(String.valueOf(list.get(position).getRepaymentAmount()));
        holder.repayment_time.setText("还款时间：" + DateTools.getStrTime_ymd_hms(list.get(position).getCreateTime()));
        holder.repayment_pay_type.setText(list.get(position).getPayName());

        // A fresh listener is set on every bind because a recycled row may now show a different
        // position; the record is read from the list at click time using the captured position.
        holder.repayment_operation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击查看将自己传过去，直接调取删除
                getTotlePrice.delete(list.get(position));
            }


        });

        return view;
    }


    public class ViewHolder {
        TextView repayment_customer_name;//客户名字
        TextView repayment_customer_phone;//还款客户电话
        TextView repayment_total_price;//金额
        TextView repayment_time;//还款时间
        TextView repayment_operation;//操作
        TextView repayment_pay_type;//账户
    }


    /**
     * Static, so one map is shared by every RepaymentAdapter instance; keys are record ids from
     * getId.
     */
    private static HashMap<String, Boolean> isSelected;
    private int count = 1;
    HashMap<Integer, String> hashMap = new HashMap<>();




    private RspArearsList.ArrearsData mDataBean;


    public HashMap<String, Boolean> getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(HashMap<String, Boolean> isSelected) {
        this.isSelected = isSelected;
    }



    public void setCount() {
        count += 1;
        notifyDataSetChanged();
    }


    /**
     * Sums getRepaymentAmount over the whole list and reports it through getPrice; for amounts
     * 100.5 and 20 it passes 120.5.
     */
    public void getPriceTotle() {
        double totleprice = 0;

        for (int i = 0; i < list.size(); i++) {
            totleprice += list.get(i).getRepaymentAmount();
        }

        getTotlePrice.getPrice(totleprice);

    }

    /**
     * Same sum as getPriceTotle but sent to getArrearsPrice, and nothing is reported when the list
     * is null.
     */
    public void getArrearsTotle() {
        if (null != list) {
            double totleprice = 0;

            for (int i = 0; i < list.size(); i++) {
                totleprice += list.get(i).getRepaymentAmount();
            }

            getTotlePrice.getArrearsPrice(totleprice);
        }

    }



    public List<RspRepaymentList.RepaymentData> getList() {
        return list;
    }

}

/*
 * Lists a supplier's repayment records with company, phone, amount, repayment time and payment
 * type, and hands a row's record to a DeleteRepaymentInterface when that row's operation text is
 * tapped. refreshData swaps the list and addItemLast appends to it, each redrawing. Two selection
 * stores exist. One is a static id-keyed flag map shared by every instance, which must be supplied
 * through setIsSelected before initDate or initDateAll write to it. The other is a per-adapter
 * selectList of strings that getSelectList exposes and clearSelectList empties before redrawing.
 */
package com.obdator.nz.bookkeeping.ui.supplier_arrears.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.DateTools;
import com.obdator.nz.bookkeeping.ui.supplier_arrears.bean.RspPurchaseHaveRepaymentBySupplyIdResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SupplierRepaymentAdapter extends BaseAdapter {

    private List<RspPurchaseHaveRepaymentBySupplyIdResult.DataBean> list;
    private List<String> selectList;
    private Context mContext;

    DeleteRepaymentInterface deleteRepaymentInterface;
    //用来控制CheckBox的选中状况
    private static HashMap<String, Boolean> isSelected;
    private int count = 1;
    HashMap<Integer, String> hashMap = new HashMap<>();

    public SupplierRepaymentAdapter(Context context, List<RspPurchaseHaveRepaymentBySupplyIdResult.DataBean> list, DeleteRepaymentInterface deleteRepaymentInterface) {
        this.mContext = context;
        this.list = list;
        this.deleteRepaymentInterface = deleteRepaymentInterface;

        // Created empty here so getSelectList never returns null.
        selectList = new ArrayList<>();
    }

    public void refreshData(List<RspPurchaseHaveRepaymentBySupplyIdResult.DataBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void addItemLast(List<RspPurchaseHaveRepaymentBySupplyIdResult.DataBean> datas) {
        this.list.addAll(datas);
        notifyDataSetChanged();
    }

    public void initDate() {
        for (int i = 0; i < list.size(); i++) {
            getIsSelected().put(list.get(i).getId(), false);
        }

    }

    public void initDateAll() {
        // Marks every current entry selected by id; entries appended later by addItemLast get no
        // flag until one is written for them.
        for (int i = 0; i < list.size(); i++) {
            getIsSelected().put(list.get(i).getId(), true);
        }
    }

    private void initDate1(List<RspPurchaseHaveRepaymentBySupplyIdResult.DataBean> datas) {
        // Resets only the given batch's ids to false.
        for (int i = 0; i < datas.size(); i++) {
            getIsSelected().put(datas.get(i).getId(), false);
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

        // Inflates and caches child views once per new row; recycled rows reuse the holder from
        // the view tag.
        if (null == convertView) {
            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_supplier_repayment_list, null);

            viewHolder.repayment_customer_name = (TextView) convertView.findViewById(R.id.repayment_customer_name);
            viewHolder.repayment_customer_phone = (TextView) convertView.findViewById(R.id.repayment_customer_phone);
            viewHolder.repayment_total_price = (TextView) convertView.findViewById(R.id.repayment_total_price);
            viewHolder.repayment_time = (TextView) convertView.findViewById(R.id.repayment_time);
            // The holder's repayment_obsolete field holds the view with id repayment_operation,
            // which is the tap target that triggers delete.
            viewHolder.repayment_obsolete = (TextView) convertView.findViewById(R.id.repayment_operation);
            viewHolder.repayment_pay_type = (TextView) convertView.findViewById(R.id.repayment_pay_type);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();

        }

        viewHolder.repayment_customer_name.setText(list.get(position).getCompanyName());
        viewHolder.repayment_customer_phone.setText(list.get(position).getTel());
        viewHolder.repayment_total_price.setText(String.valueOf(list.get(position).getRepaymentMoney()));
        // Prepends a fixed Chinese label meaning repayment time to the formatted timestamp.
        viewHolder.repayment_time.setText("还款时间：" + DateTools.getStrTime_ymd_hms(list.get(position).getRepaymentTime()));
        viewHolder.repayment_pay_type.setText(list.get(position).getPayName());
        // The listener is replaced on each bind so a recycled row deletes the record at its
        // current position; with no interface given, taps do nothing.
        viewHolder.repayment_obsolete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (deleteRepaymentInterface != null) {
                    deleteRepaymentInterface.delete(list.get(position));
                }
            }
        });

        return convertView;
    }

    public class ViewHolder {

        TextView repayment_customer_name;
        TextView repayment_customer_phone;
        TextView repayment_total_price;
        TextView repayment_time;
        TextView repayment_obsolete;
        TextView repayment_pay_type;
    }

    public HashMap<String, Boolean> getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(HashMap<String, Boolean> isSelected) {
        SupplierRepaymentAdapter.isSelected = isSelected;
    }

    public void setCount() {
        count++;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<RspPurchaseHaveRepaymentBySupplyIdResult.DataBean> getList() {
        return list;
    }

    public List<String> getSelectList() {
        return selectList;
    }

    public void clearSelectList() {
        // Empties selectList in place, so a reference obtained from getSelectList sees it empty,
        // then redraws.
        selectList.clear();
        notifyDataSetChanged();
    }

    public interface DeleteRepaymentInterface {
        void delete(RspPurchaseHaveRepaymentBySupplyIdResult.DataBean repaymentGoods);
    }

}

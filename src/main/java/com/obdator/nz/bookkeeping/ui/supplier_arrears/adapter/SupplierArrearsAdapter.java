/*
 * Shows each supplier's arrears as a list row with company name, phone and total owed, and passes
 * the row's entry to a RepayClick callback when its repayment button is tapped. refreshData swaps
 * in a new list and addItemLast appends to the current one, and both redraw the list. Per-entry
 * selection flags live in a static map keyed by entry id. A caller must supply that map through
 * setIsSelected before initDate or initDateAll fill it, and because it is static, every instance
 * of the adapter shares it.
 */
package com.obdator.nz.bookkeeping.ui.supplier_arrears.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.ui.arrears.CostManagementActivity;
import com.obdator.nz.bookkeeping.ui.supplier_arrears.bean.RspSupplierArrearsResult;

import java.util.HashMap;
import java.util.List;

public class SupplierArrearsAdapter extends BaseAdapter {

    private List<RspSupplierArrearsResult.DataBean> list;
    private Context mContext;

    private CostManagementActivity.GetPrice getTotlePrice;
    private RepayClick repayClick;
    //用来控制CheckBox的选中状况
    private static HashMap<String, Boolean> isSelected;
    private int count = 1;
    HashMap<Integer, String> hashMap = new HashMap<>();

    public SupplierArrearsAdapter(Context context, List<RspSupplierArrearsResult.DataBean> list,
                                  CostManagementActivity.GetPrice getTotlePrice, RepayClick repayClick) {
        this.mContext = context;
        this.list = list;
        this.getTotlePrice = getTotlePrice;
        this.repayClick = repayClick;
    }

    public void refreshData(List<RspSupplierArrearsResult.DataBean> list) {
        // Keeps the caller's list itself, not a copy, so later addItemLast calls append into that
        // same list.
        this.list = list;
        notifyDataSetChanged();
    }

    public void addItemLast(List<RspSupplierArrearsResult.DataBean> datas) {
        // Needs a non-null list: getCount tolerates null, but this call does not.
        this.list.addAll(datas);
        notifyDataSetChanged();
    }

    public void initDate() {
        // Writes false for every current entry's id; entries sharing an id share one flag.
        for (int i = 0; i < list.size(); i++) {
            getIsSelected().put(list.get(i).getId(), false);
        }

    }

    public void initDateAll() {
        for (int i = 0; i < list.size(); i++) {
            getIsSelected().put(list.get(i).getId(), true);
        }

    }

    private void initDate1(List<RspSupplierArrearsResult.DataBean> datas) {
        // Resets flags only for the given batch, leaving flags of entries already in the map
        // untouched.
        for (int i = 0; i < datas.size(); i++) {
            getIsSelected().put(datas.get(i).getId(), false);
        }
    }


    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached to a view before data
        // arrives.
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
        // Uses the position as the id, so ids do not stay with an entry when the list is replaced
        // or reordered.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder;

        // Inflates and looks up child views only for new rows; recycled rows get their cached
        // holder back from the view tag.
        if (null == convertView) {
            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_supplier_arrears_list, null);

            viewHolder.arrears_customer_name = (TextView)convertView.findViewById(R.id.arrears_customer_name);
            viewHolder.arrears_customer_phone = (TextView)convertView.findViewById(R.id.arrears_customer_phone);
            viewHolder.arrears_price = (TextView)convertView.findViewById(R.id.arrears_price);
            viewHolder.arrears_repayment = (Button) convertView.findViewById(R.id.arrears_repayment);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Stripes rows by position parity, e.g. position 0 white and position 3 gray; both
        // branches set a color so a recycled row never keeps its previous stripe.
        if (position % 2 == 0) {
            convertView.setBackgroundColor(
                    mContext.getResources().getColor(R.color.white));
        }else {
            convertView.setBackgroundColor(
                    mContext.getResources().getColor(R.color.table_gray));
        }

        viewHolder.arrears_customer_name.setText(list.get(position).getCompanyName());
        viewHolder.arrears_customer_phone.setText(list.get(position).getTel());
        viewHolder.arrears_price.setText(String.valueOf(list.get(position).getTotalArrears()));
        // A new listener is set on every bind so a recycled button reports the entry at the row's
        // current position, not the one it was first built for.
        viewHolder.arrears_repayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (repayClick != null){
                    repayClick.repaymentRecord(list.get(position));
                }
            }
        });

        return convertView;
    }

    public class ViewHolder {

        TextView arrears_customer_name;
        TextView arrears_customer_phone;
        TextView arrears_price;
        Button arrears_repay;
        Button arrears_repayment;
    }

    public HashMap<String, Boolean> getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(HashMap<String, Boolean> isSelected) {
        SupplierArrearsAdapter.isSelected = isSelected;
    }

    public void setCount() {
        count++;
        notifyDataSetChanged();
    }

    /*还款接口*/
    public interface RepayClick{
        /**
         * Called by each row's repayment button with that row's entry.
         */
        void repaymentRecord(RspSupplierArrearsResult.DataBean dataBean);
        void repay(RspSupplierArrearsResult.DataBean dataBean);
    }

}

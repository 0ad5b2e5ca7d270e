/*
 * Backs the SMS recipient list, where each row shows a customer's name and phone with a checkbox.
 * Selection is kept in two places: each ClientData's select flag, which drives the checkbox on
 * redraw, and selectList, which the activity reads and returns. The row listener and isAllelection
 * change both together. The data list is replaced by refreshData and extended in place by
 * addItemLast.
 */
package com.obdator.nz.bookkeeping.ui.sms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.myview.MyCustomCheckbox;
import com.lordavio.rsp.been.RspClientList;

import java.util.ArrayList;
import java.util.List;

public class SmsMailListAdapter extends BaseAdapter {

    private List<RspClientList.ClientData> clientDataList;
    private Context mContext;
    /**
     * Created once and never replaced; callers clear it in place, and until they do it can hold
     * customers that are no longer in clientDataList.
     */
    private List<RspClientList.ClientData> selectList;


    public SmsMailListAdapter(Context context, List<RspClientList.ClientData> clientDataList) {
        super();
        this.clientDataList = clientDataList;
        mContext = context;
        selectList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        if (clientDataList != null) {
            return clientDataList.size();
        } else {
            return 0;
        }
    }

    public void refreshData(List<RspClientList.ClientData> clientDataList) {
        this.clientDataList = clientDataList;
        notifyDataSetChanged();
    }

    public void addItemLast(List<RspClientList.ClientData> clientDataList) {
        // Appends into the list last given to refreshData or the constructor, so that list object
        // itself grows.
        this.clientDataList.addAll(clientDataList);
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the customer; rows read clientDataList directly.
        return position;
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_smsmainlist, null);

            holder.item_smsmainlist_is_select = (MyCustomCheckbox) convertView.findViewById(R.id.item_smsmainlist_is_select);
            holder.item_smsmainlist_name = (TextView) convertView.findViewById(R.id.item_smsmainlist_name);
            holder.item_smsmainlist_phone = (TextView) convertView.findViewById(R.id.item_smsmainlist_phone);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.item_smsmainlist_name.setText(clientDataList.get(position).getCustomerName());
        holder.item_smsmainlist_phone.setText(clientDataList.get(position).getPhone());
        // A recycled checkbox still carries the listener bound to its previous position; detaching
        // it first keeps the setChecked below from changing that other customer's selection.
        holder.item_smsmainlist_is_select.setOnCheckedChangeListener(null);
        if (clientDataList.get(position).isSelect()) {
            holder.item_smsmainlist_is_select.setChecked(true);
        } else {
            holder.item_smsmainlist_is_select.setChecked(false);
        }
        holder.item_smsmainlist_is_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    clientDataList.get(position).setSelect(true);
                    // The contains check keeps a customer from being added twice; both it and
                    // remove depend on how ClientData compares for equality.
                    if (!selectList.contains(clientDataList.get(position))) {
                        selectList.add(clientDataList.get(position));
                    }
                } else {
                    clientDataList.get(position).setSelect(false);
                    selectList.remove(clientDataList.get(position));
                }
            }
        });
        return convertView;
    }

    public List<RspClientList.ClientData> getSelectList() {
        return selectList;
    }

    public void isAllelection(boolean b) {
        // Clearing first means select-all never leaves duplicates and deselect-all empties the
        // list. Example: with 20 rows loaded, true gives 20 selected entries and false gives none.
        selectList.clear();
        // No data loaded yet: nothing to select
        if (clientDataList == null) {
            return;
        }
        if (b) {
            selectList.addAll(clientDataList);
        }
        for (RspClientList.ClientData data : clientDataList) {
            data.setSelect(b);
        }
        // Redraws the rows so every checkbox follows the new flags.
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        MyCustomCheckbox item_smsmainlist_is_select;
        TextView item_smsmainlist_name;
        TextView item_smsmainlist_phone;
    }
}

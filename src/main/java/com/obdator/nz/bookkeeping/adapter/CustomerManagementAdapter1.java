/*
 * Shows client records as list rows with a checkbox, name and phone, and keeps multi-selection
 * state in a static map from client id to Boolean. The constructor, updateListView and addItemLast
 * seed that map with false for each id they receive. A checkbox click writes the new state for its
 * row's id, and getView reads it back when binding, so recycled rows show the right state. Because
 * the map is static, every instance shares it, and outside code reads or swaps it through the
 * static getter and setter.
 */
package com.obdator.nz.bookkeeping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.R;
import com.lordavio.rsp.been.RspClientList;

import java.util.HashMap;
import java.util.List;

public class CustomerManagementAdapter1 extends BaseAdapter {

    private Context mContext;
    private List<RspClientList.ClientData> list;
    /**
     * Shared by all instances, with one entry per client id, so two records with the same id share
     * one checked state.
     */
    private static HashMap<String, Boolean> isSelected;

    public CustomerManagementAdapter1(Context context, List<RspClientList.ClientData> list) {
        super();
        this.mContext = context;
        this.list = list;

        // Replacing the static map here drops selections held by any earlier adapter instance.
        isSelected = new HashMap<String, Boolean>();
        if (list != null) {
            // 初始化数据
            initDate(list);
        }
    }


    // 初始化 CheckBox的值
    private void initDate(List<RspClientList.ClientData> list2) {
        // Writes false for every id in the given list, including ids that were true; ids not in
        // the list keep their entries. Example: map {a=true, c=true} with list [a, b] becomes
        // {a=false, b=false, c=true}.
        for (int i = 0; i < list2.size(); i++) {
            getIsSelected().put(list2.get(i).getId(), false);
        }
    }

    /**
     * Keeps the caller's list object, not a copy; a null list shows zero rows and leaves the map
     * unchanged.
     */
    public void updateListView(List<RspClientList.ClientData> list) {
        this.list = list;
        notifyDataSetChanged();
        if (list != null) {
            // 初始化数据
            initDate(list);

        }
    }

    public void addItemLast(List<RspClientList.ClientData> datas) {
        if (datas != null) {
            // Appends into the current list object, so that list must be non-null here; only the
            // appended ids are reset to false, and earlier selections stay.
            this.list.addAll(datas);
            // 初始化数据
            initDate(datas);

        }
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
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    public static class ViewHolder {
        CheckBox customer_management_list_item_radio;
        TextView customer_management_list_item_name, customer_management_list_item_phone;
        TextView customer_management_list_item_discount, customer_management_list_item_credit;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        ViewHolder viewHolder = null;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.customer_management_list_item, null);
            viewHolder.customer_management_list_item_radio = (CheckBox) convertView.findViewById(R.id.customer_management_list_item_radio);

            viewHolder.customer_management_list_item_name = (TextView) convertView.findViewById(R.id.customer_management_list_item_name);
            viewHolder.customer_management_list_item_phone = (TextView) convertView.findViewById(R.id.customer_management_list_item_phone);
            viewHolder.customer_management_list_item_discount = (TextView) convertView.findViewById(R.id.customer_management_list_item_discount);
            viewHolder.customer_management_list_item_credit = (TextView) convertView.findViewById(R.id.customer_management_list_item_credit);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Keeps the checkbox from taking focus so the row itself can still receive list item
        // clicks.
        viewHolder.customer_management_list_item_radio.setFocusable(false);

        viewHolder.customer_management_list_item_name.setText(list.get(position).getCustomerName());
        viewHolder.customer_management_list_item_phone.setText(list.get(position).getPhone());

        final ViewHolder viewHolder1 = viewHolder;
        // A new listener is set on every bind because the row view is recycled; it captures this
        // position so a click updates the id the row now shows.
        viewHolder.customer_management_list_item_radio.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // isChecked already reflects the toggle made by this click.
                if (viewHolder1.customer_management_list_item_radio.isChecked()) {
                    getIsSelected().put(list.get(position).getId(), true);
                } else {
                    getIsSelected().put(list.get(position).getId(), false);
                }
            }
        });

        // Runs after the listener is set. setChecked does not fire an OnClickListener, so binding
        // never writes to the map. An id missing from the map is shown as unchecked.
        Boolean checked = getIsSelected().get(list.get(position).getId());
        viewHolder.customer_management_list_item_radio.setChecked(checked != null && checked);
        return convertView;
    }

    public int getPositions() {
        return positions;
    }

    public void setPositions(int positions) {
        this.positions = positions;
        notifyDataSetChanged();
    }

    private int positions;


    /**
     * Returns the live shared map, so callers see and change the same entries the rows use;
     * getView and initDate use it without a null check.
     */
    public static HashMap<String, Boolean> getIsSelected() {
        return isSelected;
    }

    public static void setIsSelected(HashMap<String, Boolean> isSelected) {
        CustomerManagementAdapter1.isSelected = isSelected;
    }
}

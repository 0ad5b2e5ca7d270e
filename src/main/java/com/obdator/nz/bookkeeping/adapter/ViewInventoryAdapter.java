/*
 * Lists warehouses, each with its name and its stock quantity followed by the sale unit name. The
 * constructor builds a map from store id to whether that id equals selectID: an id that matches
 * maps to true and every other id to false. The map lives in a static field, so all instances
 * share it, and each new adapter replaces the previous one's map.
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
import com.lordavio.rsp.been.GoodWarehouseDistribution;

import java.util.HashMap;
import java.util.List;

public class ViewInventoryAdapter extends BaseAdapter{

    private Context mContext;
    private List<GoodWarehouseDistribution> list;
    /**
     * Static, so it is shared by every instance and by both the constructor and setIsSelected.
     */
    private static HashMap<String, Boolean> isSelected;
    private String selectID;
    private int count=2;

    public ViewInventoryAdapter(Context context, List<GoodWarehouseDistribution> list,String selectID) {
        this.mContext = context;
        this.list = list;
        this.selectID = selectID;
        // The map is created even when list is null, in which case initDate is skipped and the map
        // stays empty.
        isSelected = new HashMap<>();
        if (list != null) {
            initDate();
        }
    }

    /**
     * Duplicate store ids collapse to one key, which keeps the result for the last occurrence.
     * equals is called on the row's id, so selectID may be null and match nothing, but each row
     * needs a non-null store id.
     */
    private void initDate(){
        for(int i=0; i < list.size();i++) {
            if(list.get(i).getStoreId().equals(selectID)){
                getIsSelected().put(list.get(i).getStoreId(), true);
            }else{
                getIsSelected().put(list.get(i).getStoreId(), false);
            }
        }
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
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
    public android.view.View getView(final int position, android.view.View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_view_inventory, null);
            holder.warehouse_name=(TextView)convertView.findViewById(R.id.warehouse_name);
            holder.stock_count=(TextView)convertView.findViewById(R.id.stock_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.warehouse_name.setText(list.get(position).getStoreName());
        // The quantity and the unit name are joined with no space between them.
        holder.stock_count.setText(list.get(position).getInventoryNum() + list.get(position).getSaleUnitName());

        return convertView;
    }

    public class ViewHolder {
        public CheckBox is_check;
        TextView warehouse_name;
        TextView stock_count;
    }

    public HashMap<String, Boolean> getIsSelected() {
        return isSelected;
    }

    /**
     * Replaces the map shared by all instances, not just this one.
     */
    public void setIsSelected(HashMap<String, Boolean> isSelected) {
        ViewInventoryAdapter.isSelected = isSelected;
    }
}

/*
 * Adapts a list of client records into list rows built from customer_management_list_item, filling
 * in each client's name and phone. The flag given to the constructor sets the row mode: 1 shows
 * the modify and delete actions and hides the arrow image, and any other value does the reverse.
 * Taps on modify send the row position, and taps on delete send the client record, to the
 * OperationInf callback that the caller supplies. Alongside the rows, a static map keyed by client
 * id holds a boolean per id, which is set to false whenever data arrives through the constructor,
 * updateListView or addItemLast.
 */
package com.obdator.nz.bookkeeping.ui.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.R;
import com.lordavio.rsp.been.RspClientList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CustomerManagementAdapter1 extends BaseAdapter {

    private Context mContext;
    private List<RspClientList.ClientData> list;
    /**
     * Read only in getView: 1 selects the mode with action buttons, and every other value selects
     * the mode with the arrow image.
     */
    private int   flag;
    /**
     * Only stored and returned here; setPositions also redraws the rows.
     */
    private int positions;
    /**
     * Static, so every instance of this class shares one map, and each constructor call replaces
     * it with a new empty map.
     */
    private static HashMap<String, Boolean> isSelected;
    private OperationInf operationInf;

    public CustomerManagementAdapter1(Context context, List<RspClientList.ClientData> list,OperationInf operationInf,int flag) {
        this.mContext = context;
        this.list = list;
        this.flag=flag;
        this.operationInf = operationInf;
        // Must exist before initDate runs, because initDate writes through getIsSelected.
        isSelected = new HashMap<String, Boolean>();
        if (list != null) {
            initDate(list);
        }
    }
    //初始化isSelected,默认所有项都没被选中
    private void initDate(List<RspClientList.ClientData> list) {
        // One entry per getId value, so duplicate ids end up as a single entry, and any id already
        // present is reset to false.
        for (int i = 0; i < list.size(); i++) {
            getIsSelected().put(list.get(i).getId() , false);
        }
    }

    /**
     * Replaces the list reference, so the caller's list becomes the adapter's data. A null list
     * makes getCount return 0 and leaves the map as it was.
     */
    public void updateListView(List<RspClientList.ClientData>  list) {
        this.list = list;
         notifyDataSetChanged();
        if (list != null) {
            initDate(list);
        }
    }

    /**
     * Appends to the current list, creating it if needed, and adds map entries only for the new
     * records. The redraw happens even when datas is null.
     */
    public void addItemLast(List<RspClientList.ClientData>  datas) {
        if (datas != null) {
            if (list == null) {
                list = new ArrayList<RspClientList.ClientData>();
            }
            list.addAll(datas);
            initDate(datas);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
         if(list!=null)
             return list.size();
            else
                return 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so it changes whenever rows shift.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Recycled row views keep their ViewHolder as a tag, so findViewById runs only when a row
        // is first inflated.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.customer_management_list_item, null);
            viewHolder.customer_management_list_item_name = (TextView) view.findViewById(R.id.customer_management_list_item_name);
            viewHolder.customer_management_list_item_phone = (TextView) view.findViewById(R.id.customer_management_list_item_phone);
            viewHolder.customer_management_tv_modify = (TextView) view.findViewById(R.id.customer_management_tv_modify);
            viewHolder.customer_management_tv_delete = (TextView) view.findViewById(R.id.customer_management_tv_delete);
            viewHolder.customer_management_img_next = (ImageView) view.findViewById(R.id.customer_management_img_next);
            view.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Visibility is set both ways on every bind, so a recycled row never keeps the state from
        // an earlier bind.
        if(flag==1)
        {
            viewHolder.customer_management_tv_modify.setVisibility(View.VISIBLE);
            viewHolder.customer_management_tv_delete.setVisibility(View.VISIBLE);
            viewHolder.customer_management_img_next.setVisibility(View.GONE);
        }
        else
        {
            viewHolder.customer_management_tv_modify.setVisibility(View.GONE);
            viewHolder.customer_management_tv_delete.setVisibility(View.GONE);
            viewHolder.customer_management_img_next.setVisibility(View.VISIBLE);
        }

        viewHolder.customer_management_list_item_name.setText(list.get(position).getCustomerName());
        viewHolder.customer_management_list_item_phone.setText(list.get(position).getPhone());
        // Listeners are replaced on each bind, so a recycled row reports its current position and
        // not an old one.
        viewHolder.customer_management_tv_modify.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                operationInf.modify(position);
            }
        });
        viewHolder.customer_management_tv_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The delete action reports through deactivate and passes the whole record at this
                // position.
                operationInf.deactivate(list.get(position));
            }
        });
        return view;
    }

    public int getPositions() {
        return positions;
    }

    public void setPositions(int positions) {
        this.positions = positions;
         notifyDataSetChanged();
    }

    public static HashMap<String, Boolean> getIsSelected() {
        return isSelected;
    }

    public static void setIsSelected(HashMap<String, Boolean> isSelected) {
        CustomerManagementAdapter1.isSelected = isSelected;
    }
    public interface OperationInf {


        void modify(int id);

        void delete(String id);

        void deactivate(RspClientList.ClientData clientData);

    }

    public static class ViewHolder {
        TextView customer_management_list_item_name,customer_management_list_item_phone,customer_management_tv_modify,customer_management_tv_delete;

        ImageView customer_management_img_next;
    }
}

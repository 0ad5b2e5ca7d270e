package com.obdator.nz.bookkeeping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.R;
import com.lordavio.rsp.been.WarehousesData;

import java.util.List;

/**
 * 仓库管理列表：仓库名称、地址、启用状态；非默认仓库可设为默认（type 0）
 */
public class WarehouseManagementAdapter extends BaseAdapter {

    private Context mContext;
    private List<WarehousesData> list;
    private DefaultWarehouseInf defaultWarehouseInf;

    public WarehouseManagementAdapter(Context context, List<WarehousesData> list, DefaultWarehouseInf defaultWarehouseInf) {
        this.mContext = context;
        this.list = list;
        this.defaultWarehouseInf = defaultWarehouseInf;
    }

    public void refreshData(List<WarehousesData> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_warehouse_management, null);
            holder.warehouse_name = (TextView) convertView.findViewById(R.id.warehouse_name);
            holder.warehouse_address = (TextView) convertView.findViewById(R.id.warehouse_address);
            holder.warehouse_state = (TextView) convertView.findViewById(R.id.warehouse_state);
            holder.warehouse_default = (Button) convertView.findViewById(R.id.warehouse_default);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final WarehousesData data = list.get(position);
        holder.warehouse_name.setText(data.getGoodStoreName());
        holder.warehouse_address.setText((data.getArea() == null ? "" : data.getArea()) + (data.getAddress() == null ? "" : data.getAddress()));
        holder.warehouse_state.setText(data.getIsEnable() == 1 ? "启用" : "停用");
        if (data.getType() == 0) {
            holder.warehouse_default.setText("默认仓库");
            holder.warehouse_default.setEnabled(false);
        } else {
            holder.warehouse_default.setText("设为默认");
            holder.warehouse_default.setEnabled(data.getIsEnable() == 1);
        }
        holder.warehouse_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (defaultWarehouseInf != null) {
                    defaultWarehouseInf.setDefaultWarehouseInf(data);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView warehouse_name, warehouse_address, warehouse_state;
        Button warehouse_default;
    }

    /** 设为默认仓库 */
    public interface DefaultWarehouseInf {
        void setDefaultWarehouseInf(WarehousesData warehousesData);
    }
}

package com.obdator.nz.bookkeeping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.DateTools;
import com.lordavio.rsp.been.RspStockRecordList;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for purchase records. Each row shows date, odd number, total, supplier and pay way,
 * plus a void control that hands the row's record to DeletePurchaseInterface.
 */
public class StockRecordAdapter extends BaseAdapter {
    private Context mContext;
    private List<RspStockRecordList.StockRecordData> list = new ArrayList<>();
    private DeletePurchaseInterface deletePurchaseInterface;

    public interface DeletePurchaseInterface {
        void delete(RspStockRecordList.StockRecordData data);
    }

    public StockRecordAdapter(Context mContext, List<RspStockRecordList.StockRecordData> list,
                              DeletePurchaseInterface deletePurchaseInterface) {
        this.mContext = mContext;
        this.deletePurchaseInterface = deletePurchaseInterface;
        refreshData(list);
    }

    public void refreshData(List<RspStockRecordList.StockRecordData> list) {
        this.list = list == null ? new ArrayList<RspStockRecordList.StockRecordData>() : new ArrayList<>(list);
        notifyDataSetChanged();
    }

    public void addItemLast(List<RspStockRecordList.StockRecordData> datas) {
        list.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.stock_records_list_item, null);
            viewHolder.date = (TextView) view.findViewById(R.id.sale_record_date);
            viewHolder.code = (TextView) view.findViewById(R.id.sale_record_code);
            viewHolder.total = (TextView) view.findViewById(R.id.sale_total_price);
            viewHolder.supplier = (TextView) view.findViewById(R.id.sale_whereabouts);
            viewHolder.payName = (TextView) view.findViewById(R.id.sale_salesman);
            viewHolder.delete = (TextView) view.findViewById(R.id.sale_tv_delete);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final RspStockRecordList.StockRecordData data = list.get(position);
        viewHolder.date.setText(DateTools.getStrTime_ymd_hm(data.getCreateTime()));
        viewHolder.code.setText(data.getOddNumber());
        viewHolder.total.setText("￥" + data.getTotalPurchasePrice() + " 元");
        viewHolder.supplier.setText(data.getCompanyName());
        viewHolder.payName.setText(data.getPayName());
        // A voided record says so and offers no void.
        viewHolder.delete.setText(data.isDel() ? "已作废" : "作废");
        viewHolder.delete.setOnClickListener(data.isDel() ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deletePurchaseInterface != null) {
                    deletePurchaseInterface.delete(data);
                }
            }
        });
        return view;
    }

    class ViewHolder {
        TextView date;
        TextView code;
        TextView total;
        TextView supplier;
        TextView payName;
        TextView delete;
    }
}

package com.obdator.nz.bookkeeping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.R;
import com.lordavio.rsp.been.RspRecordResult;

import java.util.List;

/**
 * The records that keep goods, a customer or a supplier from being deleted: each row shows
 * whether it is a sale (dealType 1) or a purchase (2), and its number.
 */
public class DeleteRecordAdapter extends BaseAdapter {

    private Context context;
    private List<RspRecordResult.RecordData> list;

    public DeleteRecordAdapter(Context context, List<RspRecordResult.RecordData> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.delete_record_item, null);
        }
        RspRecordResult.RecordData record = list.get(i);
        String type = record.getDealType() == 1 ? "销售记录" : record.getDealType() == 2 ? "进货记录" : "单据";
        ((TextView) view.findViewById(R.id.delete_record_type)).setText(type);
        ((TextView) view.findViewById(R.id.delete_record_id)).setText(record.getId());
        return view;
    }
}

package com.obdator.nz.bookkeeping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.DateTools;
import com.lordavio.rsp.been.RspDiffRecordList;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for stock difference records: one row per record with its time and operator. It
 * keeps its own copy of the rows, so the screen's list and this one grow apart.
 */
public class DiffRecordAdapter extends BaseAdapter {
    private Context mContext;
    private List<RspDiffRecordList.DiffData> list = new ArrayList<>();

    public DiffRecordAdapter(Context mContext, List<RspDiffRecordList.DiffData> list) {
        this.mContext = mContext;
        refreshData(list);
    }

    public void refreshData(List<RspDiffRecordList.DiffData> list) {
        this.list = list == null ? new ArrayList<RspDiffRecordList.DiffData>() : new ArrayList<>(list);
        notifyDataSetChanged();
    }

    public void addItemLast(List<RspDiffRecordList.DiffData> datas) {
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
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.diff_record_list_item, null);
            viewHolder.date = (TextView) view.findViewById(R.id.diff_detail_date);
            viewHolder.operator = (TextView) view.findViewById(R.id.diff_detail_operator);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.date.setText(DateTools.getStrTime_ymd_hms(list.get(position).getCreateTime()));
        viewHolder.operator.setText(list.get(position).getUserName());
        return view;
    }

    class ViewHolder {
        TextView date;
        TextView operator;
    }
}

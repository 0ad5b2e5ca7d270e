package com.obdator.nz.bookkeeping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.R;
import com.lordavio.rsp.been.BaseData;

import java.util.List;

/**
 * Single-choice list of named entries for DlgFactory.displayListDlg1. The row at positions shows
 * the selected box; a null list shows no rows.
 */
public class DialogBaseAdapters1 extends BaseAdapter {

    private Context context;
    private List<BaseData> list;
    private int positions = -1;

    public DialogBaseAdapters1(Context context, List<BaseData> list) {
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
        return bindRow(context, view, list.get(i).getName(), positions == i);
    }

    public void setPositions(int positions) {
        this.positions = positions;
        notifyDataSetChanged();
    }

    /** A dialog row (item_dialog_report): its text and a box that is ticked when selected. */
    static View bindRow(Context context, View view, String text, boolean selected) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_dialog_report, null);
        }
        ((TextView) view.findViewById(R.id.item_dialog_textView)).setText(text);
        ((ImageView) view.findViewById(R.id.item_dialog_imageView))
                .setImageResource(selected ? R.drawable.ic_check_box_select : R.drawable.ic_check_box);
        return view;
    }
}

package com.obdator.nz.bookkeeping.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Single-choice list of texts for DlgFactory.displayListDlg. The row at positions shows the
 * selected box; a null array shows no rows.
 */
public class DialogBaseAdapters extends BaseAdapter {

    private Context context;
    private String[] array;
    private int positions = -1;

    public DialogBaseAdapters(Context context, String[] array) {
        this.context = context;
        this.array = array;
    }

    @Override
    public int getCount() {
        return array == null ? 0 : array.length;
    }

    @Override
    public Object getItem(int i) {
        return array[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        return DialogBaseAdapters1.bindRow(context, view, array[i], positions == i);
    }

    public void setPositions(int positions) {
        this.positions = positions;
        notifyDataSetChanged();
    }
}

package com.obdator.nz.bookkeeping.myview;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Spinner list of strings, one text row each, with the selected row's text in green.
 */
public class CustemSpinerAdapter extends AbstractSpinerAdapter<String> {

    public CustemSpinerAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false));
        row.setText(String.valueOf(getItem(position)));
        row.setTextColor(position == mSelectItem ? Color.parseColor("#22AD38") : Color.parseColor("#433A37"));
        return row;
    }
}

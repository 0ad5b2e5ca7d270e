/*
 * Shows the name of each BaseData item as one text row, reusing row views through a small holder;
 * setDatas swaps the data and redraws.
 */
package com.obdator.nz.bookkeeping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.R;
import com.lordavio.rsp.been.BaseData;

import java.util.ArrayList;
import java.util.List;

public class MyCategoryAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Starts empty, so the count is 0 before setDatas is called. setDatas may also set it to null,
     * which getCount and getItem treat as empty.
     */
    private List<BaseData> datas = new ArrayList<>();

    public MyCategoryAdapter(Context context) {
        this.mContext = context;
    }

    public void setDatas(List<BaseData> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas == null ? null : datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler hodler = null;
        if (convertView == null) {
            hodler = new ViewHodler();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item, null);
            // The root view of the item layout is cast straight to TextView, so that root must be
            // a TextView or the cast throws ClassCastException.
            hodler.mTextView = (TextView) convertView;
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHodler) convertView.getTag();
        }
        hodler.mTextView.setText(datas.get(position).getName());

        return convertView;
    }

    private static class ViewHodler {
        TextView mTextView;
    }
}

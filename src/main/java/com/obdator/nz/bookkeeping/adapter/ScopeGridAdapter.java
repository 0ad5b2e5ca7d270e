package com.obdator.nz.bookkeeping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.obdator.nz.bookkeeping.R;
import com.lordavio.rsp.been.BaseData;

import java.util.HashMap;
import java.util.List;

/**
 * Check boxes for choosing several entries, such as the business scopes. isSelected holds an
 * entry for every position, unchecked at first.
 */
public class ScopeGridAdapter extends BaseAdapter {

    private Context mContext;
    private List<BaseData> list;
    private HashMap<Integer, Boolean> isSelected = new HashMap<>();

    public ScopeGridAdapter(Context mContext, List<BaseData> list) {
        this.mContext = mContext;
        this.list = list;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                isSelected.put(i, false);
            }
        }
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.scope_list_item, null);
        }
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.scope_list_item_check);
        // Cleared before the state is set, so a recycled row does not report the old position.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setText(list.get(position).getName());
        checkBox.setChecked(isSelected.get(position));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isSelected.put(position, isChecked);
            }
        });
        return view;
    }

    public HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }
}

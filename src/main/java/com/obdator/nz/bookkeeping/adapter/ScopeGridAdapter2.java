/*
 * Shows a list of strings as radio buttons and keeps single-choice state in a map from position to
 * checked flag. The constructor seeds every position with false. Each click clears the whole map
 * and stores the clicked row's state, then notifyDataSetChanged rebinds every row from the map so
 * only that row stays checked. Callers read the choice through getIsSelected.
 */
package com.obdator.nz.bookkeeping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.obdator.nz.bookkeeping.R;

import java.util.HashMap;
import java.util.List;

public class ScopeGridAdapter2 extends BaseAdapter{

    private Context mContext;
    private List<String> list;
    private int positions;

    /**
     * list must be non-null here because initDate reads its size while building the map.
     */
    public ScopeGridAdapter2(Context mContext, List<String> list) {
        this.mContext = mContext;
        this.list = list;
        initDate();
    }
    private HashMap<Integer, Boolean> isSelected;


    // 初始化数据
    private void initDate() {
        isSelected = new HashMap<>();
        for (int i = 0; i < list.size(); i++) {
            getIsSelected().put(i, false);
        }
    }
    @Override
    public int getCount() {
        if (list != null){
            return list.size();
        }
        return 0;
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
        final ViewHolder  viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.scope_list_item2, null);
            viewHolder.scope_item_radio = (RadioButton) view.findViewById(R.id.scope_list_item_radio2);
            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.scope_item_radio.setText(list.get(position));

        // single choice: clear every entry, then keep only the clicked one
        viewHolder.scope_item_radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (Integer p : getIsSelected().keySet()) {
                    getIsSelected().put(p, false);
                }
                // The button's checked state after the click is stored, so clicking row 1 of three
                // leaves the map as {0:false, 1:true, 2:false}.
                getIsSelected().put(position, viewHolder.scope_item_radio.isChecked());
                notifyDataSetChanged();
            }
        });

        // Positions missing from the map, such as rows added after construction, are written back
        // as false, so the map grows to cover every bound row.
        Boolean cur = getIsSelected().get(position);
        boolean checked = false;
        if (cur != null && cur) {
            checked = true;
        } else {
            getIsSelected().put(position, false);
        }
        viewHolder.scope_item_radio.setChecked(checked);
        return view;
    }


    public static class ViewHolder {
        RadioButton scope_item_radio;
    }

    public int getPositions() {
        return positions;
    }

    public void setPositions(int positions) {
        this.positions = positions;
        notifyDataSetChanged();
    }

    public HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    /**
     * A replacement map must not be null, since getView and the click handler read it directly.
     */
    public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        this.isSelected = isSelected;
    }
}

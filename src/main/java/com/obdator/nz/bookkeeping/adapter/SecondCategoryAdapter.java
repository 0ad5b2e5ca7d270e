/*
 * Lists second-level category names as rows with a check-box icon and marks at most one row as
 * chosen: the one whose index equals positions. The chosen index starts at 0, so the first row
 * shows as selected until setPositions changes it. setPositions then redraws, so the old row
 * clears and the new one fills. The SectionIndexer methods report no sections and map every
 * position and section to 0.
 */
package com.obdator.nz.bookkeeping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.R;
import com.lordavio.rsp.been.SecondCategoryResult;

import java.util.HashMap;
import java.util.List;

public class SecondCategoryAdapter extends BaseAdapter implements SectionIndexer {
    private Context context;
    private List<SecondCategoryResult.DataBean> array;
    private int positions;
    private HashMap<Integer, Boolean> isSelected;

    /**
     * The array reference is kept as it is; a null array shows no rows.
     */
    public SecondCategoryAdapter(Context context, List<SecondCategoryResult.DataBean> array) {
        this.context = context;
        this.array = array;
    }

    // 初始化数据
    private void initDate() {
        for (int i = 0; i < array.size(); i++) {
            getIsSelected().put(i, false);
        }
    }

    @Override
    public int getCount() {
        if (array != null) {
            return array.size();
        }
        return 0;

    }

    @Override
    public Object getItem(int i) {
        return array.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null && null == view) {
            viewHolder = new ViewHolder();
            // With a null root the attach flag has no effect, and the inflated item itself is
            // returned.
            view = LayoutInflater.from(context).inflate(R.layout.item_dialog_report, null, true);
            viewHolder.item_dialog_imageView = (ImageView) view.findViewById(R.id.item_dialog_imageView);
            viewHolder.item_dialog_textView = (TextView) view.findViewById(R.id.item_dialog_textView);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.item_dialog_textView.setText(array.get(i).getSecondCategoryName());
        // Reset to the empty box first, because a recycled row may still show the selected icon
        // from its previous position.
        viewHolder.item_dialog_imageView.setImageResource(R.drawable.ic_check_box);
        if (positions == i) {
            viewHolder.item_dialog_imageView.setImageResource(R.drawable.ic_check_box_select);

        }

        return view;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int i) {
        return 0;
    }

    @Override
    public int getSectionForPosition(int i) {
        return 0;
    }

    class ViewHolder {
        private ImageView item_dialog_imageView;
        private TextView item_dialog_textView;
    }

    public int getPositions() {
        return positions;
    }

    /**
     * Pass the index of the chosen row; an index outside the list leaves every row unselected.
     */
    public void setPositions(int positions) {
        this.positions = positions;
        notifyDataSetChanged();
    }

    public HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        this.isSelected = isSelected;
    }
}

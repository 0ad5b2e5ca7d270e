/*
 * Shows LocalGood names as a single-choice column of checkboxes. setSelectItem stores the chosen
 * position and redraws every row, so that only the row at that position is checked.
 */
package com.obdator.nz.bookkeeping.ui.localservice.adapter;

import android.content.Context;
import android.widget.CheckBox;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.ui.localservice.bean.LocalGood;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class LocalGoodAdapter extends BaseQuickAdapter<LocalGood, BaseViewHolder> {
    private Context mContext;
    private List<LocalGood> goodDatas;
    //选中位置
    private int selectItem;

    /**
     * The field starts at 0, so the first row shows checked until another is picked. The value is
     * compared with the holder's adapter position, so it must be given on that scale.
     */
    public void setSelectItem(int position) {
        this.selectItem = position;
        notifyDataSetChanged();
    }

    public LocalGoodAdapter(Context context, List<LocalGood> list){
        super(R.layout.item_local_good, list);
        mContext = context;
        goodDatas = list;
    }

    @Override
    protected void convert(BaseViewHolder helper, LocalGood item) {
        helper.setText(R.id.good_name, item.getGoodName());
        // The good_name view is the CheckBox itself, carrying both the name and the checked state.
        CheckBox checkBox = helper.getView(R.id.good_name);
        if (selectItem == helper.getAdapterPosition()){
            checkBox.setChecked(true);
        }else {
            checkBox.setChecked(false);
        }
    }
}

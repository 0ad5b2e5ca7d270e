/*
 * Presents upper-level branch choices as single-select rows showing branch name, phone, address
 * and contact person. setSelectItem stores the chosen adapter position and rebinds all rows.
 * convert checks the box only on the row whose position matches, and clears it everywhere else.
 */
package com.obdator.nz.bookkeeping.ui.localservice.express.adapter;

import android.content.Context;
import android.widget.CheckBox;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.ui.localservice.express.bean.RspUpCourierUserResult;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SuperionBranchAdapter extends BaseQuickAdapter<RspUpCourierUserResult.UpCourierUserData, BaseViewHolder> {
    private Context mContext;
    private List<RspUpCourierUserResult.UpCourierUserData> goodDatas;
    /**
     * Defaults to 0, so the first branch appears checked before any selection is made.
     */
    private int selectItem;

    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
        notifyDataSetChanged();
    }

    public SuperionBranchAdapter(Context mContext, List<RspUpCourierUserResult.UpCourierUserData> goodDatas) {
        super(R.layout.item_superior_branch, goodDatas);
        this.mContext = mContext;
        this.goodDatas = goodDatas;
    }

    @Override
    protected void convert(BaseViewHolder helper, RspUpCourierUserResult.UpCourierUserData item) {
        helper.setText(R.id.superior_branch_name, "上级网点：" + item.getBusEntName());
        helper.setText(R.id.tel, "联系电话：" + item.getTel());
        // The address and contact name share one text view, separated by two spaces.
        helper.setText(R.id.address, "地址：" + item.getAddress() + "  联系人：" + item.getContactName());
        CheckBox checked = helper.getView(R.id.check);
        // getAdapterPosition is compared rather than a cached index, so the check follows the
        // row's current position after rebinding.
        if (selectItem == helper.getAdapterPosition()) {
            checked.setChecked(true);
        } else {
            checked.setChecked(false);
        }
    }

}

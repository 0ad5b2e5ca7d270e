/*
 * Binds reward records to item_reward rows through BaseQuickAdapter, which calls convert for each
 * row it shows. The record's type picks one of three layouts. Type 1 hides remark and handler,
 * prefixes the amount with a minus sign, and step 3 or 2 sets the state text and color. Type 0
 * shows remark and handler, prefixes the amount with a plus sign, and step 1 or 0 sets the state.
 * Any other type shows the bare amount with an empty state. Every row gets its creation time
 * formatted through DateTools.
 */
package com.obdator.nz.bookkeeping.ui.newbusiness.adapter;

import android.content.Context;
import android.graphics.Color;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.DateTools;
import com.obdator.nz.bookkeeping.ui.newbusiness.bean.RewardListData;
import com.lordavio.rsp.been.StockData;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class RewardAdapter extends BaseQuickAdapter<RewardListData, BaseViewHolder> {

    private Context mContext;

    private List<StockData> saleList;

    private int selectorPosition = -1;

    /**
     * The given list is handed to BaseQuickAdapter as the data behind the rows.
     */
    public RewardAdapter(Context mContext, List<RewardListData> saleList) {
        super(R.layout.item_reward, saleList);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, RewardListData data) {
        if (data.getType() == 1) {
            helper.setGone(R.id.reward_remark, false);
            helper.setGone(R.id.reward_handlername, false);
            helper.setText(R.id.reward_amount, "提现：-" + data.getCashBackMoney());
            // Only steps 3 and 2 touch the state label here, so any other step leaves the text and
            // color the recycled row last had.
            if (data.getStep() == 3) {
                helper.setText(R.id.reward_state, "提现成功");
                helper.setTextColor(R.id.reward_state, Color.parseColor("#ff0000"));
            } else if (data.getStep() == 2) {
                helper.setText(R.id.reward_state, "等待打款中");
                helper.setTextColor(R.id.reward_state, Color.parseColor("#0E0D0C"));
            }
        } else if (data.getType() == 0) {
            helper.setText(R.id.reward_amount, "奖励：+" + data.getCashBackMoney());
            helper.setGone(R.id.reward_remark, true);
            helper.setGone(R.id.reward_handlername, true);
            helper.setText(R.id.reward_remark, data.getRemark());
            // As in the type 1 branch, a step other than 1 or 0 leaves the state label unchanged.
            if (data.getStep() == 1) {
                helper.setText(R.id.reward_state, "业务已完成 已到账");
                helper.setTextColor(R.id.reward_state, Color.parseColor("#ff0000"));
            } else if (data.getStep() == 0) {
                helper.setText(R.id.reward_state, "业务未完成 未到账");
                helper.setTextColor(R.id.reward_state, Color.parseColor("#0E0D0C"));
            }
            // A null handler name is turned into an empty string before it is set.
            helper.setText(R.id.reward_handlername, data.getHandlerName() != null ? data.getHandlerName() : "");

        }else {
            helper.setGone(R.id.reward_remark, false);
            helper.setGone(R.id.reward_handlername, false);
            helper.setText(R.id.reward_state, "");
            helper.setText(R.id.reward_amount, "" + data.getCashBackMoney());
        }
        // createTime is turned into its decimal string, so DateTools gets the raw numeric value as
        // text.
        helper.setText(R.id.reward_date, DateTools.getStrTime_ymd_hms(String.valueOf(data.getCreateTime())));

    }

    /**
     * Stores the position and rebinds every row.
     */
    public void changeState(int position) {
        selectorPosition = position;
        notifyDataSetChanged();
    }
}

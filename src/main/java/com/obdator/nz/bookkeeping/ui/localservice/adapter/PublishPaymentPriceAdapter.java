/*
 * Shows GoodPay options as a single-choice column of checkboxes. The row whose absolute adapter
 * position equals selectPosition is checked, and each row is labelled by its type.
 */
package com.obdator.nz.bookkeeping.ui.localservice.adapter;

import android.content.Context;
import android.widget.CheckBox;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.ui.localservice.bean.DemandRechargeData;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class PublishPaymentPriceAdapter extends BaseQuickAdapter<DemandRechargeData.GoodPay, BaseViewHolder> {
    private Context mContext;
    /**
     * Starts at 0, so the first option shows checked until a caller changes it.
     */
    private int selectPosition;

    public PublishPaymentPriceAdapter(Context context, List<DemandRechargeData.GoodPay> list){
        super(R.layout.item_publish_pay_price, list);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, DemandRechargeData.GoodPay item) {
        CheckBox checkBox = helper.getView(R.id.radio);
        if (selectPosition == helper.getAbsoluteAdapterPosition()){
            checkBox.setChecked(true);
        }else {
            checkBox.setChecked(false);
        }
        // Type 1 reads as a price per use, e.g. 10 gives "10元/次". Type 2 reads as a yearly price
        // with unlimited uses. Any other type leaves the text the view already had.
        if (item.getType() == 1){
            checkBox.setText(item.getMoney()+"元/次");
        }else if (item.getType() == 2){
            checkBox.setText(item.getMoney()+"元/年（不限次数）");
        }

    }

    /**
     * Only stores the position; rows show it after the caller triggers a rebind, e.g. with
     * notifyDataSetChanged.
     */
    public void setSelectPosition(int selectPosition){
        this.selectPosition = selectPosition;
    }
}

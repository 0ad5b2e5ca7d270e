/*
 * Shows a list of express companies as selectable rows, each with its name, estimated freight,
 * first-weight price, extra-weight price and a logo loaded through GlideLoadTools. A single
 * selected position is held in the adapter. setSelectItem stores that position and rebinds every
 * row, and convert then checks and highlights only the matching row.
 */
package com.obdator.nz.bookkeeping.ui.localservice.express.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.GlideLoadTools;
import com.obdator.nz.bookkeeping.ui.localservice.express.bean.RspExpressCompanyResult;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ExpressCompanyAdapter extends BaseQuickAdapter<RspExpressCompanyResult.ExpressCompanyData, BaseViewHolder> {
    private Context mContext;
    private List<RspExpressCompanyResult.ExpressCompanyData> goodDatas;
    /**
     * Adapter position of the highlighted row. Because an int field starts at 0, the first row
     * shows as selected until setSelectItem is called; a value matching no position leaves every
     * row unselected.
     */
    private int selectItem;

    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
        // A full refresh is needed because both the old and new selected rows must rebind to move
        // the check mark.
        notifyDataSetChanged();
    }

    public ExpressCompanyAdapter(Context mContext, List<RspExpressCompanyResult.ExpressCompanyData> goodDatas) {
        super(R.layout.item_express_company, goodDatas);
        this.mContext = mContext;
        this.goodDatas = goodDatas;
    }

    @Override
    protected void convert(BaseViewHolder helper, RspExpressCompanyResult.ExpressCompanyData item) {
        helper.setText(R.id.company_name, item.getCompanyName());
        // toString is called on each price getter, so these values must be non-null for the row to
        // bind.
        helper.setText(R.id.estimated_price, item.getOutSideFreight().toString());
        helper.setText(R.id.first_weight_price, "￥" + item.getStartWeightPrice().toString());
        helper.setText(R.id.renewal_price, "￥" + item.getAddWeightPrice().toString());
        ImageView image = helper.getView(R.id.image);
        GlideLoadTools.loadImage(mContext, image, item.getImgPath());
        CheckBox check = helper.getView(R.id.check);
        // Both branches set the checkbox and the background, because recycled row views keep
        // whatever state their previous item left.
        if (selectItem == helper.getAdapterPosition()) {
            check.setChecked(true);
            helper.getView(R.id.item).setBackgroundColor(Color.parseColor("#FEF5AA"));
        } else {
            check.setChecked(false);
            helper.getView(R.id.item).setBackgroundColor(Color.WHITE);
        }
    }


}

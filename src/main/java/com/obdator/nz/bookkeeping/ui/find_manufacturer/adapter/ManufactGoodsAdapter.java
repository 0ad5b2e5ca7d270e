package com.obdator.nz.bookkeeping.ui.find_manufacturer.adapter;

import android.content.Context;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.lordavio.rsp.been.StockData;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * The goods a manufacturer offers (ManufacturerGoodsActivity), two to a row: name, maker,
 * specification and sale price.
 */
public class ManufactGoodsAdapter extends BaseQuickAdapter<StockData, BaseViewHolder> {

    public ManufactGoodsAdapter(Context context, List<StockData> list) {
        super(R.layout.item_manufact_goods, list);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, StockData item) {
        helper.setText(R.id.goods_name, item.getProductName());
        helper.setText(R.id.goods_maker, item.getProEntName() != null ? item.getProEntName() : "");
        helper.setText(R.id.goods_guige, item.getGuiGe() != null ? item.getGuiGe() : "");
        helper.setText(R.id.goods_price, "￥" + AINYTools.subZeroAndDot1(item.getSalePrice()));
    }
}

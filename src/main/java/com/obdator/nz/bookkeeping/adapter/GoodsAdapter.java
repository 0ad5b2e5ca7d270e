package com.obdator.nz.bookkeeping.adapter;

import android.content.Context;

import com.lordavio.rsp.been.GoodData;

import java.util.List;

/**
 * The goods list with a check box per row, kept by goods id; the same list as
 * ChoosePackageGoodsAdapter, whose rows and ViewHolder it uses.
 */
public class GoodsAdapter extends ChoosePackageGoodsAdapter {

    public GoodsAdapter(Context context, List<GoodData> list) {
        super(context, list);
    }
}

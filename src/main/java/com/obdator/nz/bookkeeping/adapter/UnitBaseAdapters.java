package com.obdator.nz.bookkeeping.adapter;

import android.content.Context;

import com.lordavio.rsp.been.BaseData;

import java.util.List;

/**
 * The unit list of DlgFactory.displayUnit: the same single-choice list as DialogBaseAdapters1.
 */
public class UnitBaseAdapters extends DialogBaseAdapters1 {

    public UnitBaseAdapters(Context context, List<BaseData> list) {
        super(context, list);
    }
}

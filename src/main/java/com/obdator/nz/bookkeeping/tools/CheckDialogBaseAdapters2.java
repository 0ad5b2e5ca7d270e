package com.obdator.nz.bookkeeping.tools;

import android.content.Context;

import com.obdator.nz.bookkeeping.adapter.ScopeGridAdapter;
import com.lordavio.rsp.been.BaseData;

import java.util.List;

/**
 * The check-box list of DlgFactory.displayListCheckDlg1: the same multiple choice as
 * ScopeGridAdapter.
 */
public class CheckDialogBaseAdapters2 extends ScopeGridAdapter {

    public CheckDialogBaseAdapters2(Context context, List<BaseData> list) {
        super(context, list);
    }
}

package com.obdator.nz.bookkeeping.tools;

import com.lordavio.rsp.been.BaseData;

/**
 * A row picked in DlgFactory.displayListDlg1.
 */
public interface DialogEvent1 {
    void Choose(BaseData data, int position);
}

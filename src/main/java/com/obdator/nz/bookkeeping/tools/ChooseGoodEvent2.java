package com.obdator.nz.bookkeeping.tools;

import com.lordavio.rsp.been.GoodData;

/**
 * A goods row picked in DlgFactory.displayGoods2.
 */
public interface ChooseGoodEvent2 {
    void Choose(GoodData data, int position);
}

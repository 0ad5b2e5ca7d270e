package com.obdator.nz.bookkeeping.tools;

import com.lordavio.rsp.been.StockData;

/**
 * A stock row picked in DlgFactory.displayGoods.
 */
public interface ChooseGoodEvent {
    void Choose(StockData data, int position);
}

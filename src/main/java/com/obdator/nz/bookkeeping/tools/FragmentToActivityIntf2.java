package com.obdator.nz.bookkeeping.tools;

import com.lordavio.rsp.been.GoodData;

/**
 * How the goods tabs of SelectGoods2Activity hand picked goods to the screen, or clear them.
 */
public interface FragmentToActivityIntf2 {
    void sendStockData(GoodData goodData);

    void deleteStockData(Boolean clear);
}

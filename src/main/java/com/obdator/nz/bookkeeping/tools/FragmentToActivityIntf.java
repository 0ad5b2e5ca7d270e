package com.obdator.nz.bookkeeping.tools;

import com.lordavio.rsp.been.StockData;

/**
 * How the goods tabs of SelectGoodsActivity hand picked stock to the screen, or clear it.
 */
public interface FragmentToActivityIntf {
    void sendStockData(StockData stockData);

    void deleteStockData(Boolean clear);
}

/*
 * Callback receiving total price, cost and item count, and a StockData to edit.
 */
package com.obdator.nz.bookkeeping.ui.sale;

import com.lordavio.rsp.been.StockData;

public interface CalTotalPrice {
    void getTotlaPrice(double totlaPrize, double totlaCost, int totlaNumber);
    void editPrescription(StockData stock);

}

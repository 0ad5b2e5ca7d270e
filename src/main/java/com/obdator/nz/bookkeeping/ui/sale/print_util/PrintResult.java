/*
 * Callback a ticket printer invokes once printing has finished.
 */
package com.obdator.nz.bookkeeping.ui.sale.print_util;

public interface PrintResult {
    /**
     * 打印成功通知
     * */
    public  void printSucess();
}

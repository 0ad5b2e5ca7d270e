package com.obdator.nz.bookkeeping.tools;

/**
 * Confirm of DlgFactory.createAlertDateDialog2: the year and the month (1 to 12).
 */
public interface DateClickEvent2 {
    void click(int year, int month);
}

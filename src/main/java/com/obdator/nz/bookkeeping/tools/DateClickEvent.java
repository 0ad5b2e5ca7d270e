package com.obdator.nz.bookkeeping.tools;

/**
 * Confirm of a DlgFactory date dialog with the date as text ("yyyy-MM-dd" or
 * "yyyy-MM-dd HH:mm:ss").
 */
public interface DateClickEvent {
    void click(String date);
}

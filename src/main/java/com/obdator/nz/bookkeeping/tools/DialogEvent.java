package com.obdator.nz.bookkeeping.tools;

/**
 * A text row picked in DlgFactory.displayListDlg.
 */
public interface DialogEvent {
    void Choose(String text, int position);
}

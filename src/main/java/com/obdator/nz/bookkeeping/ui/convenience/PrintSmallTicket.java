/*
 * Callback set on the record adapter to print a ticket for one recharge record.
 */
package com.obdator.nz.bookkeeping.ui.convenience;

import com.obdator.nz.bookkeeping.ui.convenience.bean.RecordDetail;

public interface PrintSmallTicket {
    void printTicket(RecordDetail mBean);
}

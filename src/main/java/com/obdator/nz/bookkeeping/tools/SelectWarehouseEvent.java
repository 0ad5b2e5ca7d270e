package com.obdator.nz.bookkeeping.tools;

import com.lordavio.rsp.been.WarehousesData;

/**
 * A warehouse picked in DlgFactory.displayChooseWarehouses.
 */
public interface SelectWarehouseEvent {
    void Choose(WarehousesData data, int position);
}

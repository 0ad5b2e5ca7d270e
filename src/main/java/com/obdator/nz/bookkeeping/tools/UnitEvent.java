package com.obdator.nz.bookkeeping.tools;

import com.lordavio.rsp.been.BaseData;

/**
 * A unit picked in DlgFactory.displayUnit.
 */
public interface UnitEvent {
    void Choose(BaseData data, int position);
}

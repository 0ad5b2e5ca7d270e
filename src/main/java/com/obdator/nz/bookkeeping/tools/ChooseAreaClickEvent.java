package com.obdator.nz.bookkeeping.tools;

import com.lordavio.rsp.been.AreaListData;

/**
 * Confirm of the PopeDialog area wheels: the chosen area's text and its node.
 */
public interface ChooseAreaClickEvent {
    void click(String name, AreaListData data);
}

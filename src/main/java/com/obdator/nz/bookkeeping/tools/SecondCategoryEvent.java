package com.obdator.nz.bookkeeping.tools;

import com.lordavio.rsp.been.SecondCategoryResult;

/**
 * A category picked in DlgFactory.displaySecondCategory.
 */
public interface SecondCategoryEvent {
    void Choose(SecondCategoryResult.DataBean data, int position);
}

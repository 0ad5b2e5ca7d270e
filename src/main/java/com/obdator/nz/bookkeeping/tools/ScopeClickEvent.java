package com.obdator.nz.bookkeeping.tools;

import java.util.List;

/**
 * The ticked categories of DlgFactory.displayDlgategory: click(int, String) gets each one's index
 * and name; click(List) is there for a caller that takes the names at once.
 */
public interface ScopeClickEvent {
    void click(int index, String title);

    void click(List<String> titles);
}

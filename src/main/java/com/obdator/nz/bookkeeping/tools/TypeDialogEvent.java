package com.obdator.nz.bookkeeping.tools;

/**
 * The ticked entries of a multi-choice dialog: their ids and their names, each joined by commas.
 */
public interface TypeDialogEvent {
    void Choose(String ids, String names);
}

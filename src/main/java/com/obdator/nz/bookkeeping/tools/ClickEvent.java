package com.obdator.nz.bookkeeping.tools;

/**
 * Button callback of the dialogs. DlgFactory calls click() for the two-button dialogs and
 * click(int) with the chosen state for the radio dialog; a caller implements the one it needs.
 */
public interface ClickEvent {
    default void click() {
    }

    default void click(int which) {
    }
}

package com.obdator.nz.bookkeeping.ui.localservice.view;

/**
 * The wheel argument lets one listener serve several wheels. Start and finish come as separate
 * calls.
 */
public interface OnWheelScrollListener2 {

    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView2 wheel);

    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView2 wheel);
}

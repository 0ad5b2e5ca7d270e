package com.obdator.nz.bookkeeping.myview;

/**
 * Told by a WheelView when the user starts moving it and when it has come to rest on an item.
 */
public interface OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}

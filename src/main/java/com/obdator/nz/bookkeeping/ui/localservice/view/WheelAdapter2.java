package com.obdator.nz.bookkeeping.ui.localservice.view;

/**
 * Item text source for a WheelView2. getItem indices run from 0 to getItemsCount() - 1.
 */
public interface WheelAdapter2 {

    /**
     * Gets items count
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * Gets a wheel item by index.
     *
     * @param index the item index
     * @return the wheel item text
     */
    String getItem(int index);

    /**
     * Gets maximum item length.
     *
     * @return the maximum item length
     */
    int getMaximumLength();
}

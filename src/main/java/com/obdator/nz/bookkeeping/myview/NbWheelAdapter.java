package com.obdator.nz.bookkeeping.myview;

import com.obdator.nz.bookkeeping.ui.localservice.view.WheelAdapter2;

/**
 * Wheel items for the whole numbers from minValue to maxValue. Index 0 is minValue. A range whose
 * maxValue is below minValue has no items. Outside the range getItem returns null.
 */
public class NbWheelAdapter implements WheelAdapter2 {

    private final int minValue;
    private final int maxValue;
    /** String.format pattern such as "%02d", or null for the plain number. */
    private final String format;

    public NbWheelAdapter(int minValue, int maxValue) {
        this(minValue, maxValue, null);
    }

    public NbWheelAdapter(int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public int getItemsCount() {
        return Math.max(0, maxValue - minValue + 1);
    }

    @Override
    public String getItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        int value = minValue + index;
        return format != null ? String.format(format, value) : Integer.toString(value);
    }

    @Override
    public int getMaximumLength() {
        int count = getItemsCount();
        if (count == 0) {
            return 0;
        }
        return Math.max(getItem(0).length(), getItem(count - 1).length());
    }
}

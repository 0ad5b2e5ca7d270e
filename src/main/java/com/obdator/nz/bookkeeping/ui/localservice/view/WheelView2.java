package com.obdator.nz.bookkeeping.ui.localservice.view;

import android.content.Context;
import android.util.AttributeSet;

import com.obdator.nz.bookkeeping.myview.WheelView;

/**
 * The local-service name of the picker wheel: the same wheel as myview.WheelView, which already
 * takes a WheelAdapter2 such as NbWheelAdapter2.
 */
public class WheelView2 extends WheelView {

    public WheelView2(Context context) {
        super(context);
    }

    public WheelView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

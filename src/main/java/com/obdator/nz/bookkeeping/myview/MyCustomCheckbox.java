package com.obdator.nz.bookkeeping.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * The check box of the SMS contact rows; its look comes from the layout.
 */
public class MyCustomCheckbox extends CheckBox {

    public MyCustomCheckbox(Context context) {
        super(context);
    }

    public MyCustomCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

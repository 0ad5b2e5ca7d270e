package com.obdator.nz.bookkeeping.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text view of the local-service and return-detail rows; its look comes from the layout.
 */
public class MyZhTextView2 extends TextView {

    public MyZhTextView2(Context context) {
        super(context);
    }

    public MyZhTextView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

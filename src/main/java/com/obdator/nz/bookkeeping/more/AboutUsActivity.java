/*
 * Shows a static screen: it sets the about layout, calls initHead with null and puts the header
 * title text in place.
 */
package com.obdator.nz.bookkeeping.more;

import android.os.Bundle;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;

public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        initHead(null);
        tv_head.setText("关于我们");
    }
}

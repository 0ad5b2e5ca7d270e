/*
 * Shows the integral-rules screen: it inflates its layout and titles the header, passing initHead
 * no click listener. AddExchangeActivity opens it.
 */
package com.obdator.nz.bookkeeping.ui.exchange;

import android.os.Bundle;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;

public class IntegralRuleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_rule);
        initHead(null);
        tv_head.setText("积分规则");

    }
}

/*
 * Shows the integral-rule screen with its layout and a titled header and nothing else.
 */
package com.obdator.nz.bookkeeping.exchange;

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

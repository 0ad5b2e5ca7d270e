/*
 * Shows the screen for opening a feature: it sets the layout and header title, attaches a
 * single-click listener to the pay button and creates an IWXAPI instance through WXAPIFactory for
 * this activity.
 */
package com.obdator.nz.bookkeeping.home;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class OpeningFunctionActivity extends BaseActivity {

    private Button pay_btn;
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opening_function);
        initHead(null);
        tv_head.setText("开通功能");
        pay_btn = (Button) findViewById(R.id.pay_btn);
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        pay_btn.setOnClickListener(onClick);
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
    }

    OnSingleClickListener onClick = new OnSingleClickListener() {

        @Override
        protected void onSingleClick(View v) {
            v.getId();
        }
    };


}

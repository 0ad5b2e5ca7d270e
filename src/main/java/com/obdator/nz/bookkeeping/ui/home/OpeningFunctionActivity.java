/*
 * Shows the "开通功能" screen. onCreate inflates the layout, sets up the shared header with no click
 * listener, sets its title and looks up pay_btn. No other setup or request runs here.
 */
package com.obdator.nz.bookkeeping.ui.home;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;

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

    }

    OnSingleClickListener onClick=new OnSingleClickListener() {
        @Override
        protected void onSingleClick(View v) {
            // Only a default branch exists, so any view id that reaches this listener takes no
            // action.
            int id = v.getId();
            switch (id) {
                default:
                    break;
            }
        }

    };

}

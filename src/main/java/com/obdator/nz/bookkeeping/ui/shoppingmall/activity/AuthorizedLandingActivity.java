/*
 * Shows one button that sends a registration request, and once the reply succeeds it either opens
 * ShoppingMallActivity or returns RESULT_OK to the caller, depending on the from extra. The reply
 * comes back through requestResult, which matches it by tag.
 */
package com.obdator.nz.bookkeeping.ui.shoppingmall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.obdator.nz.bookkeeping.BasicActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.ui.shoppingmall.bean.RspRegisterOnceResult;
import com.veldedor.request.ex.RequestParams;

public class AuthorizedLandingActivity extends BasicActivity implements View.OnClickListener {
    /**
     * Read from the intent in onCreate, with 0 when absent, so a plain launch goes on to the mall.
     */
    private int from;//0:授權後進入商城;else:返回結果.

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authorized_landing);
        initView();
        initHead(null);
        tv_head.setText("\u6388\u6743");
        from=getIntent().getIntExtra("from",0);
    }

    private void initView() {
        Button authorized_landing_bt = (Button) findViewById(R.id.authorized_landing_bt);
        authorized_landing_bt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.authorized_landing_bt:
                // Sends empty params; the reply reaches requestResult with this same address as
                // its tag.
                requst(this, "http://api.example/any/rest/wemall/register", 4, new RequestParams(), false);
                break;
        }
    }

    @Override
    protected void requestResult(String tag, String httpResponse, boolean statusSuc) {
        super.requestResult(tag, httpResponse, statusSuc);
        // Replies with other tags get only the superclass handling.
        if (tag.equals("http://api.example/any/rest/wemall/register")) {
            RspRegisterOnceResult rspRegisterOnceResult = JsonParseTools.fromJsonObject(httpResponse, RspRegisterOnceResult.class);
            // Success needs two checks: the outer status must be 2000 with data present, then the
            // inner code must be 200. A failing inner code shows the message from the reply.
            if (rspRegisterOnceResult == null ||
                    rspRegisterOnceResult.getStatus().getStatus() != 2000
                    || rspRegisterOnceResult.getData() == null)
                return;
            if (rspRegisterOnceResult.getData().getCode() == 200) {
                if (from == 0) {
                    Intent intent = new Intent(this, ShoppingMallActivity.class);
                    startActivity(intent);
                    // finish removes this screen, so going back from the mall skips it.
                    finish();
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
            } else {
                showToast(rspRegisterOnceResult.getData().getMsg());
            }

        }
    }
}

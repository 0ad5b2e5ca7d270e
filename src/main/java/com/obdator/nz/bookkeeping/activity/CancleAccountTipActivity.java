package com.obdator.nz.bookkeeping.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;

/**
 * The risk tips of cancelling the account, opened from the cancel-account dialog.
 */
public class CancleAccountTipActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancle_account_tip);
        initHead(null);
        tv_head.setText("注销风险提示");
        TextView tips_content = (TextView) findViewById(R.id.tips_content);
        tips_content.setText("1. 注销后，此账号将无法再登录系统。\n"
                + "2. 该账号的全部信息（商品、库存、销售、客户、供应商等记录）将被清空，且无法恢复。\n"
                + "3. 请在注销前确认已不再需要这些数据，请谨慎操作！");
    }
}

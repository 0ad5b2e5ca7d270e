/*
 * Builds the new-exchange form. It inflates the layout, titles the header, binds every input and
 * summary view, and fills the date field with today's date from DateTools. Clicks on the date,
 * add-product, submit and integral-rule views all go to one shared single-click listener. The
 * listener acts only on the integral-rule view, which opens IntegralRuleActivity.
 */
package com.obdator.nz.bookkeeping.ui.exchange;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.myview.MyListView;
import com.obdator.nz.bookkeeping.tools.DateTools;

public class AddExchangeActivity extends BaseActivity {

    private TextView choose_add_exchange_date;//选择日期
    private TextView add_exchange_member;//选择会员
    private LinearLayout add_exchange_member_integral;//会员可用积分查询
    private LinearLayout add_exchange_integral_rule;//积分规则
    private MyListView add_exchange_listview;//添加产品listview
    private ImageView add_exchange_stock;//添加
    private TextView add_exchange_total_amount;//兑换总金额
    private TextView add_exchange_residual_integral;//兑换后余额
    private Button add_exchange_btn;//提交

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_exchange);
        initHead(null);
        tv_head.setText("新建兑换");

        choose_add_exchange_date = findViewById(R.id.choose_add_exchange_date);
        add_exchange_member = findViewById(R.id.add_exchange_member);
        add_exchange_member_integral = findViewById(R.id.add_exchange_member_integral);
        add_exchange_integral_rule = findViewById(R.id.add_exchange_integral_rule);
        add_exchange_listview = findViewById(R.id.add_exchange_listview);
        add_exchange_stock = findViewById(R.id.add_exchange_stock);
        add_exchange_total_amount = findViewById(R.id.add_exchange_total_amount);
        add_exchange_residual_integral = findViewById(R.id.add_exchange_residual_integral);
        add_exchange_btn = findViewById(R.id.add_exchange_btn);

        // The date view starts with whatever DateTools.getTodayDate returns, so the form opens
        // dated today without a pick.
        choose_add_exchange_date.setText(DateTools.getTodayDate());

        choose_add_exchange_date.setOnClickListener(onClick);
        add_exchange_stock.setOnClickListener(onClick);
        add_exchange_btn.setOnClickListener(onClick);
        add_exchange_integral_rule.setOnClickListener(onClick);
    }

    /**
     * Subclasses BaseActivity's OnSingleClickListener and picks the action by the clicked view's
     * id.
     */
    BaseActivity.OnSingleClickListener onClick = new BaseActivity.OnSingleClickListener() {
        @Override
        protected void onSingleClick(View v) {
            int i = v.getId();
            // Only this id has a branch; clicks from the date, add and submit views reach the
            // listener but match no case.
            if (i == R.id.add_exchange_integral_rule) {
                Intent intent1 = new Intent(AddExchangeActivity.this, IntegralRuleActivity.class);
                startActivity(intent1);
            }
        }
    };
}

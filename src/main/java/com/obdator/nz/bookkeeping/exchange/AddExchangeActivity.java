/*
 * Sets up the screen for creating an exchange. onCreate inflates the layout, looks up its views
 * and fills the date field with today's date. It then registers one shared single-click listener
 * on the date field, the stock icon, the submit button and the rule panel. Within that listener
 * only the rule panel has a case, and it opens the integral-rule screen.
 */
package com.obdator.nz.bookkeeping.exchange;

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
    private TextView choose_add_exchange_date;
    private MyListView add_exchange_listview;
    private TextView add_exchange_member;
    private TextView add_exchange_total_amount;
    private ImageView add_exchange_stock;
    private Button add_exchange_btn;
    private TextView add_exchange_residual_integral;
    private LinearLayout add_exchange_member_integral;
    private LinearLayout add_exchange_integral_rule;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_exchange);
        initHead(null);
        tv_head.setText("新建兑换");
        choose_add_exchange_date= (TextView) findViewById(R.id.choose_add_exchange_date);
        add_exchange_member= (TextView) findViewById(R.id.add_exchange_member);
        add_exchange_member_integral= (LinearLayout) findViewById(R.id.add_exchange_member_integral);
        add_exchange_integral_rule= (LinearLayout) findViewById(R.id.add_exchange_integral_rule);
        add_exchange_listview= (MyListView) findViewById(R.id.add_exchange_listview);
        add_exchange_stock= (ImageView) findViewById(R.id.add_exchange_stock);
        add_exchange_total_amount= (TextView) findViewById(R.id.add_exchange_total_amount);
        add_exchange_residual_integral= (TextView) findViewById(R.id.add_exchange_residual_integral);
        add_exchange_btn= (Button) findViewById(R.id.add_exchange_btn);

        // The date field starts at today's date, so a new exchange defaults to the current day.
        // The view must be looked up above this call, or the field would still be null here.
        choose_add_exchange_date.setText(DateTools.getTodayDate());

        // All four views share the listener below, which tells them apart by view id. Giving
        // another view its own behaviour means adding a case for its id in that switch.
        choose_add_exchange_date.setOnClickListener(onClick);
        add_exchange_stock.setOnClickListener(onClick);
        add_exchange_btn.setOnClickListener(onClick);
        add_exchange_integral_rule.setOnClickListener(onClick);
    }

    /**
     * The tap arrives in onSingleClick, and the view id picks the action.
     */
    OnSingleClickListener onClick=new OnSingleClickListener() {
        @Override
        protected void onSingleClick(View v) {
            switch (v.getId()){
                case R.id.add_exchange_integral_rule:
                    Intent rule=new Intent(AddExchangeActivity.this,IntegralRuleActivity.class);
                    startActivity(rule);
                    break;
            }
        }
    };
}

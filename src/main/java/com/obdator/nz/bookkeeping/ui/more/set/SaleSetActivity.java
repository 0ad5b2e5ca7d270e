/*
 * Shows three yes/no sales options for the current account and saves each change at once. The
 * options are read with getSaleFilling, getSaleDefaultPaymentMethod and getIsSaleZeroStock and
 * written with the matching save methods. For each radio group, onCreate checks the button that
 * matches the stored boolean before registering the listener, so opening the screen writes nothing
 * back. Every read and write is keyed by mySharePreferences.getAccountName(), so separate accounts
 * keep separate values.
 */
package com.obdator.nz.bookkeeping.ui.more.set;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;

public class SaleSetActivity extends BaseActivity {
    /**
     * Groups and their buttons share a prefix, except sale_shishou_group, whose buttons are
     * filling_yes and filling_no.
     */
    private RadioGroup sale_shishou_group,sale_payment_method_group,sale_zero_stock_group;
    private RadioButton filling_yes,filling_no,payment_method_yes,payment_method_no;
    private RadioButton sale_zero_stock_yes,sale_zero_stock_no;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_set);
        initHead(null);
        tv_head.setText("销售功能设置");

        sale_shishou_group = findViewById(R.id.sale_shishou_group);
        filling_yes = findViewById(R.id.filling_yes);
        filling_no = findViewById(R.id.filling_no);

        sale_payment_method_group = findViewById(R.id.sale_payment_method_group);
        payment_method_yes = findViewById(R.id.payment_method_yes);
        payment_method_no = findViewById(R.id.payment_method_no);

        sale_zero_stock_group = findViewById(R.id.sale_zero_stock_group);
        sale_zero_stock_yes = findViewById(R.id.sale_zero_stock_yes);
        sale_zero_stock_no = findViewById(R.id.sale_zero_stock_no);

        // true checks the yes button and false the no button. The listener below saves true for
        // yes and false for no, so a reopen shows the saved choice.
        if (mySharePreferences.getSaleFilling(mySharePreferences.getAccountName())) {
            filling_yes.setChecked(true);

        } else {
            filling_no.setChecked(true);
        }
        sale_shishou_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the group's two button ids reach this switch; an id matching no case would
                // save nothing.
                switch (checkedId) {
                    case R.id.filling_yes:
                        mySharePreferences.saveSaleFilling(mySharePreferences.getAccountName(), true);
                        break;
                    case R.id.filling_no:
                        mySharePreferences.saveSaleFilling(mySharePreferences.getAccountName(), false);
                        break;
                }
            }
        });

        if (mySharePreferences.getSaleDefaultPaymentMethod(mySharePreferences.getAccountName())) {
            payment_method_yes.setChecked(true);

        } else {
            payment_method_no.setChecked(true);
        }
        // Registered after the restore above, so only a user selection triggers
        // saveSaleDefaultPaymentMethod.
        sale_payment_method_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId) {
                    case R.id.payment_method_yes:
                        mySharePreferences.saveSaleDefaultPaymentMethod(mySharePreferences.getAccountName(), true);
                        break;
                    case R.id.payment_method_no:
                        mySharePreferences.saveSaleDefaultPaymentMethod(mySharePreferences.getAccountName(), false);
                        break;
                }
            }
        });
        // Restored before its listener is attached, in the same order as the two groups above.
        if (mySharePreferences.getIsSaleZeroStock(mySharePreferences.getAccountName())) {
            sale_zero_stock_yes.setChecked(true);

        } else {
            sale_zero_stock_no.setChecked(true);
        }
        sale_zero_stock_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.sale_zero_stock_yes:
                        // Like the other groups, the value is written on every change, and no
                        // confirm or save step is needed.
                        mySharePreferences.saveIsSaleZeroStock(mySharePreferences.getAccountName(), true);
                        break;
                    case R.id.sale_zero_stock_no:
                        mySharePreferences.saveIsSaleZeroStock(mySharePreferences.getAccountName(), false);
                        break;
                }
            }
        });
    }
}

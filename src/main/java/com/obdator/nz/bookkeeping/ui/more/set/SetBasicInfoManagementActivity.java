/*
 * Shows the basic information management screen and opens one of two deletion lists from it. Its
 * views come from the data binding generated for activity_set_basicinfo_management. Each of the
 * two bound items starts its own activity with no extras, so the list screens receive no data from
 * here.
 */
package com.obdator.nz.bookkeeping.ui.more.set;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.databinding.ActivitySetBasicinfoManagementBinding;
import com.obdator.nz.bookkeeping.ui.more.set.infomanagement.DeleteCustomerActivity;
import com.obdator.nz.bookkeeping.ui.more.set.infomanagement.DeleteSupplierListActivity;

// 基础信息管理
public class SetBasicInfoManagementActivity extends BaseActivity{
    /**
     * Set by DataBindingUtil.setContentView, which also inflates and attaches the layout, so no
     * separate setContentView call is made.
     */
    private ActivitySetBasicinfoManagementBinding binding;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this,R.layout.activity_set_basicinfo_management);
        initHead(null);
        tv_head.setText("基础信息管理");

        // 点击删除供应商
        binding.setDeleteSupplier.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Starts the supplier deletion list with a plain explicit intent and no extras.
                Intent intent = new Intent(SetBasicInfoManagementActivity.this, DeleteSupplierListActivity.class);
                startActivity(intent);

            }
        });

        // 点击删除客户
        binding.setDeleteCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Starts the customer deletion list the same way, also without extras or result
                // handling.
                Intent intent = new Intent(SetBasicInfoManagementActivity.this, DeleteCustomerActivity.class);
                startActivity(intent);
            }
        });
    }

}

/*
 * Hosts SupplierManagementFragment, which receives this activity's intent extras as its arguments,
 * and offers a header button that opens AddSupplierActivity. Any result for request code 1,
 * whatever its result code, makes the fragment reload its first page. The fragment's own row taps
 * start AddSupplierActivity through this activity with the same code, so edits made there also
 * refresh the list.
 */
package com.obdator.nz.bookkeeping.customer;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;

import java.util.ArrayList;

public class SupplierManagementActivity extends BaseActivity {
    private SupplierManagementFragment supplierManagementFragment;
    private ViewPager mPager;
    private LinearLayout mpaper_layout;
    private ArrayList<Fragment> fragmentList;
    private TextView[] arrTextViews = new TextView[2];
    private ImageView cursor;
    private int offset = 0;
    private int currIndex = 0;
    private int bmpW;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supplier_management);
        initHead(onClick);
        tv_head.setText("供应商管理");
        top_right_img.setImageResource(R.drawable.add_customer_icom);

        supplierManagementFragment = new SupplierManagementFragment();
        supplierManagementFragment.setArguments(getIntent().getExtras());
        // Added once at creation into the container; the field is kept so onActivityResult can
        // call refreshUi on it.
        getSupportFragmentManager().beginTransaction().add(R.id.dealer_management_container,
                supplierManagementFragment).commit();
    }


    View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.top_right) {// 添加供货商
                Intent intent = new Intent(SupplierManagementActivity.this,
                        AddSupplierActivity.class);
                // Request code 1 is the one onActivityResult checks before refreshing the
                // fragment.
                startActivityForResult(intent, 1);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            supplierManagementFragment.refreshUi();
        }
    }

}

/*
 * Hosts two tabs in one container: supplier returns (index 0) and goods stock returns (index 1).
 * The supplier fragment is added at creation, and the goods fragment is added the first time its
 * tab is selected. Switching tabs hides one fragment and shows the other. The header's right
 * button opens the stock return records screen. Activity results are passed on to the fragment of
 * the last tab clicked.
 */
package com.obdator.nz.bookkeeping.ui.returns.stockreturn;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;

public class AddStockReturnActivity extends BaseActivity {
    private Button[] mTabs;
    /**
     * Tab index of the last click. After `onTabClicked` finishes it always equals
     * `currentTabIndex`.
     */
    private int index = 0;
    // 当前fragment的index
    private int currentTabIndex = 0;
    private Fragment[] fragments;
    private AddSupplierReturnsFragment supplierReturnsFragment;
    private AddGoodsStockReturnsFragment addGoodsStockReturnsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_stockreturn);

        initHead(null);
        tv_head.setText("库存退货");
        top_right.setVisibility(View.VISIBLE);
        top_save.setText("库存退货记录");

        initView();

        supplierReturnsFragment = new AddSupplierReturnsFragment();
        addGoodsStockReturnsFragment = new AddGoodsStockReturnsFragment();
        // The array order matches `mTabs` and the index values 0 and 1 used in `onTabClicked`.
        fragments = new Fragment[]{supplierReturnsFragment, addGoodsStockReturnsFragment};
        // Only the first fragment is attached here; the second is attached lazily in
        // `onTabClicked`.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container_add_stockreturn, supplierReturnsFragment)
                .show(supplierReturnsFragment).commit();

        top_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddStockReturnActivity.this, StockReturnsRecordActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initView() {
        mTabs = new Button[2];
        mTabs[0] = (Button) findViewById(R.id.btn_supplier_returns);
        mTabs[1] = (Button) findViewById(R.id.btn_stock_returns);
        mTabs[0].setSelected(true);
    }

    /**
     * An unknown view id leaves `index` unchanged. The target fragment is added with its index as
     * the tag only if it is not yet attached. Selection highlighting is reset even when the same
     * tab is clicked again.
     */
    public void onTabClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_supplier_returns:
                index = 0;
                break;
            case R.id.btn_stock_returns:
                index = 1;
                break;
        }
        if (currentTabIndex != index) {
            FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
            trx.hide(fragments[currentTabIndex]);
            if (!fragments[index].isAdded()) {
                trx.add(R.id.fragment_container_add_stockreturn, fragments[index], "" + index);
            }
            trx.show(fragments[index]).commit();
        }
        mTabs[currentTabIndex].setSelected(false);
        mTabs[index].setSelected(true);
        currentTabIndex = index;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Uses `index`, so the result reaches the fragment of the selected tab; for example,
        // request 101 from the goods tab reaches that fragment's `onActivityResult`.
        fragments[index].onActivityResult(requestCode, resultCode, data);
    }
}

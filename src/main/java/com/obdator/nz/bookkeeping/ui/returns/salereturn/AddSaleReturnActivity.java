/*
 * Hosts two sale-return tabs, a customer list and a goods list, as fragments in one container, and
 * opens SaleReturnsRecordActivity from the header's right button. Only the customer fragment is
 * added at start. onTabClicked hides the current fragment, adds the other one the first time it is
 * shown, and moves the selected state between the two tab buttons. Activity results are forwarded
 * to the fragment of the last chosen tab.
 */
package com.obdator.nz.bookkeeping.ui.returns.salereturn;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;

public class AddSaleReturnActivity extends BaseActivity {

    private Button[] mTabs;
    private AddClientReturnsFragment clientReturnsFragment;
    private AddGoodsReturnsFragment addGoodsReturnsFragment;

    private Fragment[] fragments;
    /**
     * index is the tab just chosen and currentTabIndex the tab currently shown; both use the
     * positions 0 and 1 of fragments and mTabs.
     */
    private int index = 0;
    private int currentTabIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_salereturn);
        initHead(null);
        tv_head.setText("销售退货");
        top_right.setVisibility(View.VISIBLE);
        top_save.setText("销售退货记录");
        initView();
        clientReturnsFragment = new AddClientReturnsFragment();
        addGoodsReturnsFragment = new AddGoodsReturnsFragment();
        // The order must match the tab indices: 0 is customers and 1 is goods.
        fragments = new Fragment[]{clientReturnsFragment, addGoodsReturnsFragment};
        // The goods fragment is not added here; onTabClicked adds it the first time its tab is
        // chosen.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container_add_salereturn, clientReturnsFragment)
                .show(clientReturnsFragment).commit();
        top_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddSaleReturnActivity.this, SaleReturnsRecordActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initView() {
        mTabs = new Button[2];
        mTabs[0] = (Button) findViewById(R.id.btn_client_returns);
        mTabs[1] = (Button) findViewById(R.id.btn_sale_returns);
        mTabs[0].setSelected(true);
    }

    /**
     * 切换标签页
     *
     * @param v
     */
    public void onTabClicked(View v) {
        switch (v.getId()) {
            //客户退货
            case R.id.btn_client_returns:
                index = 0;
                break;
            //商品退货
            case R.id.btn_sale_returns:
                index = 1;
                break;
        }
        // Re-clicking the tab already shown skips the transaction, but the selection lines below
        // still run.
        if (currentTabIndex != index) {
            FragmentTransaction trx = getSupportFragmentManager()
                    .beginTransaction();
            trx.hide(fragments[currentTabIndex]);
            if (!fragments[index].isAdded()) {
                // The fragment is tagged "0" or "1", after its tab index.
                String tag = "" + index;
                trx.add(R.id.fragment_container_add_salereturn, fragments[index],
                        tag);
            }
            trx.show(fragments[index]).commit();
        }
        mTabs[currentTabIndex].setSelected(false);
        // 把当前tab设为选中状态
        mTabs[index].setSelected(true);

        currentTabIndex = index;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to the fragment of the last chosen tab, which reloads its list on
        // RESULT_OK with request code 101.
        fragments[index].onActivityResult(requestCode, resultCode, data);
    }
}

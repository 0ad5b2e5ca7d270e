/*
 * Shows the inventory warning screen: it sets the layout and header title, then binds a new
 * InventoryWarningAdapter, built with this activity, to the ZrcListView from the layout.
 */
package com.obdator.nz.bookkeeping.inventory;

import android.os.Bundle;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.adapter.InventoryWarningAdapter;

import zrc.widget.ZrcListView;

public class InventoryWarningActivity extends BaseActivity {
    private InventoryWarningAdapter adapter;
    private ZrcListView stockEarlyListview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventory_warning);
        initHead(null);
        tv_head.setText("库存预警");

        stockEarlyListview = (ZrcListView) findViewById(R.id.stockearly_listview);
        // The adapter receives only this activity; nothing else in this screen feeds it rows.
        adapter = new InventoryWarningAdapter(this);
        stockEarlyListview.setAdapter(adapter);
    }
}

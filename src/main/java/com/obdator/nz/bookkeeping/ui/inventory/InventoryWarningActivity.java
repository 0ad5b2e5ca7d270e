/*
 * Shows a stock-warning list: onCreate sets the title and attaches an InventoryWarningAdapter,
 * built from the context alone, to a ZrcListView with no refresh or load-more listeners.
 */
package com.obdator.nz.bookkeeping.ui.inventory;

import android.os.Bundle;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.adapter.InventoryWarningAdapter;

import zrc.widget.ZrcListView;

/**
 * 库存预警
 */
public class InventoryWarningActivity extends BaseActivity {
	private ZrcListView stockEarlyListview;
	private InventoryWarningAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inventory_warning);
		initHead(null);
		tv_head.setText("库存预警");

		stockEarlyListview = (ZrcListView) findViewById(R.id.stockearly_listview);
		adapter = new InventoryWarningAdapter(this);
		stockEarlyListview.setAdapter(adapter);
	}

}

/*
 * Opens the customer information screen; onCreate runs only the base activity setup and sets no
 * layout.
 */
package com.obdator.nz.bookkeeping.customer;

import android.os.Bundle;

import com.obdator.nz.bookkeeping.BaseActivity;

/**
 * 客户信息界面
 * 
 */
public class CustomerInformationActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

	}

}

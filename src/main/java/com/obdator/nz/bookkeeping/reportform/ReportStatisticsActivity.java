/*
 * Shows the report statistics screen: it inflates its layout, sets up the shared BaseActivity
 * header with a null argument and titles it.
 */
package com.obdator.nz.bookkeeping.reportform;

import android.os.Bundle;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;

public class ReportStatisticsActivity extends BaseActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_statistics);
		initHead(null);
		tv_head.setText("报表统计");
	}

}

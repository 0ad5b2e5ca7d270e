/*
 * Shows the report statistics screen: it loads its layout, sets up the shared header with no
 * argument and sets the header title.
 */
package com.obdator.nz.bookkeeping.ui.reportform;

import android.os.Bundle;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;

public class ReportStatisticsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_statistics);
		initHead(null);
		tv_head.setText("报表统计");
		
	}

}

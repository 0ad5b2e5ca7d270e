/*
 * Shows the detail of one inventory-difference handling record that the launching screen passes
 * in. The header shows the record's creation time and operator name, and the record id is sent as
 * "inventoryDifferenceDealId" to the detail-list endpoint. The reply comes back as a Message on
 * mHandler. Codes 1 to 3 only show network toasts. Code 4 carries the JSON body as a String, which
 * is parsed into RspDiffDetailList and shown through a single StockDetailProductAdapter.
 */
package com.obdator.nz.bookkeeping.storage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.adapter.StockDetailProductAdapter;
import com.obdator.nz.bookkeeping.myview.MyListView;
import com.obdator.nz.bookkeeping.tools.BreezeLog;
import com.obdator.nz.bookkeeping.tools.DateTools;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.lordavio.rsp.been.RspDiffDetailList;
import com.lordavio.rsp.been.RspDiffRecordList;
import com.veldedor.request.ex.RequestParams;

import java.util.List;

public class DiffRecordsDetailActivity extends BaseActivity {

	private TextView diff_detail_date;
	private TextView diff_detail_operator;
	private MyListView sales_detai_listview;
	private RspDiffRecordList.DiffData diffData;
	private int pageNo = 1;
	private int pageSize = 50;

	private StockDetailProductAdapter adapter;
	/**
	 * Runs on the main thread, so it can touch the list view and show toasts directly.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(DiffRecordsDetailActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(DiffRecordsDetailActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(DiffRecordsDetailActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case 4:
				String info = (String) msg.obj;
				RspDiffDetailList mData = (RspDiffDetailList) JsonParseTools.fromJsonObject(info, RspDiffDetailList.class);
				// If parsing yields null, the list keeps what it showed before, but the raw body
				// is still logged below.
				if (mData != null) {
					List<RspDiffDetailList.DiffDetailData> dt=mData.getData();
					// The adapter is created on the first successful reply and refreshed with the
					// new rows on any later one.
					if (adapter == null) {
						adapter = new StockDetailProductAdapter(DiffRecordsDetailActivity.this, dt);
						sales_detai_listview.setAdapter(adapter);
					} else {
						adapter.refreshData(dt);
					}
				}
				BreezeLog.e("SalesRecordsActivity", info);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diff_detail);
		// The extra under "saleData" must be a RspDiffRecordList.DiffData. If it is missing, the
		// header stays empty and no request is made.
		diffData = (RspDiffRecordList.DiffData) getIntent().getSerializableExtra("saleData");
		initHead(onClick);
		tv_head.setText("差异处理详情");

		diff_detail_date = (TextView) findViewById(R.id.diff_detail_date);
		diff_detail_operator = (TextView) findViewById(R.id.diff_detail_operator);
		sales_detai_listview = (MyListView) findViewById(R.id.diff_detail_listview);

		if (diffData != null) {
			diff_detail_date.setText(DateTools.getStrTime_ymd_hms(diffData.getCreateTime()));
			diff_detail_operator.setText(diffData.getUserName());
			RequestParams params = new RequestParams();
			params.putParams("inventoryDifferenceDealId", diffData.getId());

			String url = "http://api.example/any/rest/inventory/difDeal/getDetailList";
			requst(DiffRecordsDetailActivity.this, url, mHandler, 1, params, "");
		}
	}

	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			v.getId();
		}
	};
}

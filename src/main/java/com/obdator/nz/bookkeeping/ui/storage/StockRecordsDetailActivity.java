/*
 * Shows the detail of one purchase record that arrives as the serializable extra "saleData": the
 * supplier, phone, goods count, date and payment fields are filled straight from that object, and
 * then the first page of its line items is requested by purchaseId. mHandler receives the reply on
 * the UI thread, and case 4 parses it into RspStockDetailList and puts its list into
 * StockProductRecordAdapter. When the extra is missing, no field is filled and no request is sent.
 */
package com.obdator.nz.bookkeeping.ui.storage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.adapter.StockProductRecordAdapter;
import com.obdator.nz.bookkeeping.myview.MyListView;
import com.obdator.nz.bookkeeping.tools.DateTools;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.lordavio.rsp.been.RspStockDetailList;
import com.lordavio.rsp.been.RspStockRecordList;
import com.veldedor.request.ex.RequestParams;

import java.util.List;

public class StockRecordsDetailActivity extends BaseActivity {
	/**
	 * Comes from the launching intent; every header field and the purchaseId parameter come from
	 * it.
	 */
	private RspStockRecordList.StockRecordData saleData;
	private TextView stock_detail_supplier;
	private TextView stock_detail_supplier_tel;
	private MyListView stock_detail_listview;
	private TextView stock_detail_count;
	private TextView stock_detail_date;
	private TextView pay_type;
	/**
	 * Null until the first parsed reply, so the first reply creates it and later replies reuse it.
	 */
	private StockProductRecordAdapter adapter;
	/**
	 * Only set here and sent as the page parameters, so only page 1 of up to 20 items is
	 * requested.
	 */
	private int pageNo = 1;
	private int pageSize = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stock_record_detail);
		saleData = (RspStockRecordList.StockRecordData) getIntent().getSerializableExtra("saleData");
		initHead(onClick);
		tv_head.setText("进货详情");
		stock_detail_supplier = (TextView) findViewById(R.id.stock_detail_supplier);
		stock_detail_supplier_tel = (TextView) findViewById(R.id.stock_detail_supplier_tel);
		stock_detail_listview = (MyListView) findViewById(R.id.stock_detail_listview);
		stock_detail_count = (TextView) findViewById(R.id.stock_detail_count);
		stock_detail_date = (TextView) findViewById(R.id.stock_detail_date);
		pay_type = (TextView) findViewById(R.id.pay_type);
		if (saleData != null) {
			stock_detail_date.setText(DateTools.getStrTime_ymd_hms(saleData.getCreateTime()));
			stock_detail_supplier.setText(saleData.getCompanyName());
			stock_detail_supplier_tel.setText(saleData.getTel());
			// String.valueOf keeps an int count from reaching the setText(int) overload, which
			// would treat it as a string resource id.
			stock_detail_count.setText(String.valueOf(saleData.getGoodsCount()));
			pay_type.setText(saleData.getPayName());
			RequestParams requestParams = new RequestParams();
			requestParams.putParams("purchaseId", saleData.getId());
			// The ints go out as decimal strings, "1" and "20".
			requestParams.putParams("pageNo", pageNo + "");
			requestParams.putParams("pageSize", pageSize + "");
			// The request is sent only after the header has been filled, and its reply goes to
			// mHandler.
			requst(this, "http://api.example/any/rest/purchase/getPurchaseDetailList", mHandler, 1, requestParams, "");
		}
	}

	/**
	 * A Handler built with no Looper argument binds to the thread that creates it, the main thread
	 * for an activity field, so handleMessage may touch views. Cases 1 and 3 show the same net_err
	 * toast and case 2 shows no_avilable_net.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(StockRecordsDetailActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(StockRecordsDetailActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(StockRecordsDetailActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case 4:
				// In case 4, msg.obj is expected to hold the raw JSON text.
				String json = (String) msg.obj;
				RspStockDetailList rspStockDetailList = JsonParseTools.fromJsonObject(json, RspStockDetailList.class);
				// A reply that fails to parse changes nothing and shows no message.
				if (rspStockDetailList != null) {
					List<RspStockDetailList.StockDetailData> data = rspStockDetailList.getData();
					// The list view gets an adapter once, and later replies go through refreshData
					// on that same adapter.
					if (adapter == null) {
						adapter = new StockProductRecordAdapter(StockRecordsDetailActivity.this, data);
						stock_detail_listview.setAdapter(adapter);
					} else {
						adapter.refreshData(data);
					}
				}
				break;

			}
		};
	};
	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			}

		}
	};
}

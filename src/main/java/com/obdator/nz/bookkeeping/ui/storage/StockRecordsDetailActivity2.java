/*
 * Shows the same purchase-detail screen as the saleData version but is given only an id string.
 * Both the header fields and the line items come from a single request whose URL carries that id.
 * On a parsed reply, case 4 of mHandler fills the header from data.body and the list from
 * data.detail. With no "id" extra the views keep their layout defaults and nothing is requested.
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
import com.obdator.nz.bookkeeping.ui.storage.bean.RspStockDetailResult;
import com.lordavio.rsp.been.RspStockDetailList;
import com.lordavio.rsp.been.RspStockRecordList;
import com.veldedor.request.ex.RequestParams;

import java.util.List;

public class StockRecordsDetailActivity2 extends BaseActivity {
	private RspStockRecordList.StockRecordData saleData;
	private TextView stock_detail_supplier;
	private TextView stock_detail_supplier_tel;
	private MyListView stock_detail_listview;
	private TextView stock_detail_count;
	private TextView stock_detail_date;
	private TextView pay_type;
	private StockProductRecordAdapter adapter;
	private int pageNo = 1;
	private int pageSize = 20;
	/**
	 * Read from the "id" extra, and the only input that controls what is loaded.
	 */
	private String stockId;
	/**
	 * Kept as a field, but it is only built and used inside onCreate.
	 */
	private String detailUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stock_record_detail);
		stockId = getIntent().getStringExtra("id");
		initHead(onClick);
		tv_head.setText("进货详情");
		stock_detail_supplier = (TextView) findViewById(R.id.stock_detail_supplier);
		stock_detail_supplier_tel = (TextView) findViewById(R.id.stock_detail_supplier_tel);
		stock_detail_listview = (MyListView) findViewById(R.id.stock_detail_listview);
		stock_detail_count = (TextView) findViewById(R.id.stock_detail_count);
		stock_detail_date = (TextView) findViewById(R.id.stock_detail_date);
		pay_type = (TextView) findViewById(R.id.pay_type);
		// A null id skips the request, so the screen stays empty.
		if (stockId != null) {
			// The parameters stay empty because the id travels in the URL path.
			RequestParams requestParams = new RequestParams();
			// For an id "A17" the URL ends in "/getAllOrderById/A17/2".
			detailUrl = "http://api.example/any/rest/order/getAllOrderById/" + stockId + "/2";
			requst(this, detailUrl, mHandler, 1, requestParams, "");
		}
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(StockRecordsDetailActivity2.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(StockRecordsDetailActivity2.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(StockRecordsDetailActivity2.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case 4:
				String json = (String) msg.obj;
				RspStockDetailResult rspStockDetailResult = JsonParseTools.fromJsonObject(json, RspStockDetailResult.class);
				// Both checks guard the getData() calls below, and a failed parse or a missing
				// data object leaves the screen unchanged without a toast.
				if (rspStockDetailResult != null && rspStockDetailResult.getData() != null) {
					RspStockRecordList.StockRecordData body = rspStockDetailResult.getData().getBody();
					// A missing body skips only the header, and the detail list is still applied
					// below.
					if (body != null) {
						stock_detail_date.setText(DateTools.getStrTime_ymd_hms(body.getCreateTime()));
						stock_detail_supplier.setText(body.getCompanyName());
						stock_detail_supplier_tel.setText(body.getTel());
						stock_detail_count.setText(String.valueOf(body.getGoodsCount()));
						// Same header mapping as in the extra-based activity, but here it is taken
						// from the server reply.
						pay_type.setText(body.getPayName());
					}
					List<RspStockDetailList.StockDetailData> data = rspStockDetailResult.getData().getDetail();
					// The first reply creates and attaches the adapter, and any later reply
					// refreshes it.
					if (adapter == null) {
						adapter = new StockProductRecordAdapter(StockRecordsDetailActivity2.this, data);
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

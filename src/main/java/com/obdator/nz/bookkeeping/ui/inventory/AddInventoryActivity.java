/*
 * Builds a new stocktake list on one screen: the user adds products either by scanning a barcode
 * or by picking them in ChooseGoodsActivity. A scan sends a product search whose reply lands in
 * searchHandler, while picked products arrive in onActivityResult. Both paths add to the single
 * InventoryProductAdapter created in onCreate, then scroll the page to its end. The date field
 * starts at today and can be replaced through a date dialog. Leaving through the back button asks
 * for confirmation while the adapter still holds rows.
 */
package com.obdator.nz.bookkeeping.ui.inventory;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.adapter.InventoryProductAdapter;
import com.obdator.nz.bookkeeping.myview.MyListView;
import com.obdator.nz.bookkeeping.tools.ClickEvent;
import com.obdator.nz.bookkeeping.tools.DateClickEvent;
import com.obdator.nz.bookkeeping.tools.DateTools;
import com.obdator.nz.bookkeeping.tools.DialogInfo;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.ui.storage.ChooseGoodsActivity;
import com.lordavio.rsp.been.RspProducts;
import com.lordavio.rsp.been.RspResult;
import com.karics.library.android.CaptureActivity;
import com.veldedor.request.ex.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 新建盘点单
 */
public class AddInventoryActivity extends BaseActivity {
	// request
	private static final int REQUEST_CODE_SCAN = 0;
	/**
	 * Extra key read from the scan request's result Intent in onActivityResult to get the decoded
	 * barcode text.
	 */
	private static final String DECODED_CONTENT_KEY = "codedContent";
	private static final int REQUEST_CODE_DEALER = 2;
	/**
	 * Request code for ChooseGoodsActivity; its result carries the chosen products under the
	 * "products" extra.
	 */
	private static final int REQUEST_ADD = 3;
	// 控件
	private ScrollView add_inventory_scroll;
	private TextView choose_add_inventory_date;
	private MyListView add_inventory_listview;
	private TextView add_inventory_stock;
	private TextView add_inventory_scan_code;

	// 数据
	private List<RspProducts.ProductData> stockDataList;
	private InventoryProductAdapter adapter;

	/**
	 * Messages 1 to 3 only show a toast, and message 4 carries reply JSON in msg.obj. On status
	 * 2000 it empties stockDataList, hands it to the adapter (creating one if none exists) and
	 * resets the date to today.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(AddInventoryActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(AddInventoryActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(AddInventoryActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case 4:
				String result = (String) msg.obj;
				RspResult response = JsonParseTools.fromJsonObject(result, RspResult.class);
				if (response != null) {
					// Only status 2000 counts as success; any other status is dropped here without
					// a message.
					if (response.getStatus().getStatus() == 2000) {
						Toast.makeText(AddInventoryActivity.this, "添加盘点单成功", Toast.LENGTH_LONG).show();
						if (stockDataList != null) {
							stockDataList.clear();
							if (adapter == null) {
								adapter = new InventoryProductAdapter(AddInventoryActivity.this, stockDataList);
								add_inventory_listview.setAdapter(adapter);
							} else {
								adapter.refreshData(stockDataList);
							}
						}
						choose_add_inventory_date.setText(DateTools.getTodayDate());
					}

				}
				break;

			}
		}
	};

	/**
	 * Receives the barcode search sent from onActivityResult, with the JSON in msg.obj on message
	 * 4. On status 2000 with a non-null data list the products go to the adapter; a null list or
	 * any other status shows the not-found toast, and an unparseable reply does nothing.
	 */
	private Handler searchHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(AddInventoryActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(AddInventoryActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(AddInventoryActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case 4:
				String result = (String) msg.obj;
				RspProducts response = JsonParseTools.fromJsonObject(result, RspProducts.class);
				if (response != null) {
					if (response.getStatus().getStatus() == 2000) {
						stockDataList = response.getData();
						if (stockDataList != null) {
							adapter.addData(stockDataList);
							// The scroll is posted so it runs after the list has laid out the new
							// rows; scrolling at once would stop short of them.
							add_inventory_scroll.post(new Runnable() {

								@Override
								public void run() {
									add_inventory_scroll.fullScroll(ScrollView.FOCUS_DOWN);
								}
							});
						} else {
							Toast.makeText(AddInventoryActivity.this, "未找到该产品", Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(AddInventoryActivity.this, "未找到该产品", Toast.LENGTH_LONG).show();
					}
				}
				break;

			}
		}
	};

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Both scanning and adding start an activity for a result handled in onActivityResult,
			// while the date field opens a dialog whose pick is written straight into the field.
			Intent intent = null;
			switch (v.getId()) {
			case R.id.add_inventory_scan_code:
				intent = new Intent(AddInventoryActivity.this, CaptureActivity.class);
				startActivityForResult(intent, REQUEST_CODE_SCAN);
				break;
			case R.id.add_inventory_stock:
				intent = new Intent(AddInventoryActivity.this, ChooseGoodsActivity.class);
				intent.putExtra("from", 0);
				startActivityForResult(intent, REQUEST_ADD);
				break;
			case R.id.choose_add_inventory_date:
				DlgFactory.createAlertDateDialog(AddInventoryActivity.this, null, new DateClickEvent() {

					@Override
					public void click(String date) {
						choose_add_inventory_date.setText(date);
					}
				}, false);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_inventory);
		initHead(onClickListener);
		tv_head.setText("新建盘点单");
		choose_add_inventory_date = (TextView) findViewById(R.id.choose_add_inventory_date);
		add_inventory_scroll = (ScrollView) findViewById(R.id.add_inventory_scroll);
		add_inventory_listview = (MyListView) findViewById(R.id.add_inventory_listview);
		add_inventory_stock = (TextView) findViewById(R.id.add_inventory_stock);
		add_inventory_scan_code = (TextView) findViewById(R.id.add_inventory_scan_code);

		// Shows today until the user picks another date; mHandler also resets it to today after a
		// successful add.
		choose_add_inventory_date.setText(DateTools.getTodayDate());
		choose_add_inventory_date.setOnClickListener(onClickListener);
		add_inventory_stock.setOnClickListener(onClickListener);
		add_inventory_scan_code.setOnClickListener(onClickListener);
		if (stockDataList == null) {
			stockDataList = new ArrayList<RspProducts.ProductData>();
		}
		adapter = new InventoryProductAdapter(AddInventoryActivity.this, stockDataList);
		add_inventory_listview.setAdapter(adapter);
		// Posted for the same reason as in the result paths: fullScroll only reaches the end once
		// the ScrollView has been laid out.
		add_inventory_scroll.post(new Runnable() {

			@Override
			public void run() {
				add_inventory_scroll.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
		top_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Rows in the adapter mean the list has not been confirmed, so a dialog asks
				// first; with an empty list the screen closes at once. Only the right button's
				// no-argument click() closes the page.
				if (adapter.getList() != null && adapter.getList().size() > 0) {
					DlgFactory factory = new DlgFactory();
					DialogInfo info = new DialogInfo();
					info.ctx = AddInventoryActivity.this;
					info.contentText = "您尚未点击右上角完成确认，确定退出?";
					info.leftText = "取消";
					info.rightText = "确定";
					info.rightListener = new ClickEvent() {

						@Override
						public void click(int vis) {
						}

						@Override
						public void click() {
							// 关闭当前页面
							finish();
						}
					};
					factory.displayDlg(info);
				} else {
					finish();
				}
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled results are ignored for every request code.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_SCAN:
				if (data != null) {
					String code = data.getStringExtra(DECODED_CONTENT_KEY);

					if (!TextUtils.isEmpty(code)) {
						// The scanned text is sent as both barCode and code with empty name
						// filters, asking for page 1 with at most 10 matches, and searchHandler
						// receives the reply.
						RequestParams params = new RequestParams();
						params.putParams("productName", "");
						params.putParams("proEntName", "");
						params.putParams("barCode", code);
						params.putParams("code", code);
						params.putParams("pageNo", "1");
						params.putParams("pageSize", "10");
						requst(this, "http://api.bookkeeping.example/any/rest/products/getProductsListByStr", searchHandler, 4, params, "");

					}
				}
				break;
			case REQUEST_ADD:
				if (data == null)
					return;
				// The extra is cast without a check, so the picking screen must put a List of
				// ProductData under "products".
				List<RspProducts.ProductData> temp = (List<RspProducts.ProductData>) data.getSerializableExtra("products");
				adapter.addData(temp);
				add_inventory_scroll.post(new Runnable() {

					@Override
					public void run() {
						add_inventory_scroll.fullScroll(ScrollView.FOCUS_DOWN);
					}
				});
				break;

			}
		}
	}

}

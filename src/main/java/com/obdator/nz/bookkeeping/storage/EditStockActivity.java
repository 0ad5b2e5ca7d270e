/*
 * Builds a batch of stock rows, each with a change type, change count and reason, and posts it as
 * one inventory-difference handling request. Rows reach the shared adapter in two ways: picked in
 * ChooseStockActivity, or found by a scanned code through searchHandler. Each addition scrolls the
 * page to the bottom. The top-right icon and the submit button run the same validation and submit
 * code, and mHandler handles the reply. While rows remain, the back button asks for confirmation
 * before closing.
 */
package com.obdator.nz.bookkeeping.storage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.adapter.EditStockProductAdapter;
import com.obdator.nz.bookkeeping.myview.MyListView;
import com.obdator.nz.bookkeeping.sale.ChooseStockActivity;
import com.obdator.nz.bookkeeping.tools.BreezeLog;
import com.obdator.nz.bookkeeping.tools.ClickEvent;
import com.obdator.nz.bookkeeping.tools.DateClickEvent;
import com.obdator.nz.bookkeeping.tools.DateTools;
import com.obdator.nz.bookkeeping.tools.DialogInfo;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.tools.MySharePreferences;
import com.lordavio.rsp.been.RspClientList;
import com.lordavio.rsp.been.RspResult;
import com.lordavio.rsp.been.RspStockList;
import com.lordavio.rsp.been.StockData;
import com.karics.library.android.CaptureActivity;
import com.veldedor.request.ex.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditStockActivity extends BaseActivity {
	private TextView choose_deal_diff_date;
	private TextView deal_diff_operator;
	private MyListView deal_diff_listview;
	private TextView deal_diff_stock;
	private TextView deal_diff_scan_code;
	private Button deal_diff_submit;
	private ScrollView deal_diff_scroll;

	private RspClientList.ClientData clientData;
	/**
	 * Created empty in onCreate and given to the adapter. A successful code search replaces this
	 * reference with the returned rows, so mHandler later clears whichever list it points to at
	 * that moment.
	 */
	private List<StockData> stockDataList;
	private EditStockProductAdapter adapter;

	/**
	 * Request codes for startActivityForResult. onActivityResult dispatches on them, and only when
	 * the result is RESULT_OK.
	 */
	private static final int REQUEST_CODE_CLIENT = 0x03;
	private static final int REQUEST_ADD = 0x04;
	private static final int REQUEST_CODE_SCAN = 0x00;

	/**
	 * Extra key under which the scan screen's result Intent holds the decoded text.
	 */
	private static final String DECODED_CONTENT_KEY = "codedContent";
	private static final String DECODED_BITMAP_KEY = "codedBitmap";

	/**
	 * Handles the reply to the submit post. It sends message 2 to prgProccessor for every reply
	 * code, which pairs with the message 1 sent just before each submit request.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			prgProccessor.sendEmptyMessage(2);
			switch (msg.what) {
				case 1:
					Toast.makeText(EditStockActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(EditStockActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(EditStockActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
					break;
				case 4:
					String info = (String) msg.obj;
					RspResult rspResult = (RspResult) JsonParseTools.fromJsonObject(info, RspResult.class);

					if (rspResult != null) {

						// Status 2000 counts as success. Any other status shows the server's
						// message and leaves the rows in place so the user can submit again.
						if (rspResult.getStatus().getStatus() == 2000) {
							Toast.makeText(EditStockActivity.this, "添加成功", Toast.LENGTH_LONG).show();
							// On success the submitted rows are cleared from the screen. For
							// example, after submitting three rows the list shows none, and
							// because setResult(RESULT_OK) is called, the caller receives OK when
							// this screen finishes.
							if (stockDataList != null) {
								stockDataList.clear();
								if (adapter == null) {
									adapter = new EditStockProductAdapter(EditStockActivity.this, stockDataList);
									deal_diff_listview.setAdapter(adapter);
								} else {
									adapter.refreshData(stockDataList);
								}
							}

							setResult(RESULT_OK);
						} else {
							Toast.makeText(EditStockActivity.this, rspResult.getStatus().getMessage(), Toast.LENGTH_LONG).show();
						}
						BreezeLog.i(tag, rspResult.toString());
					}
					break;
				default:

					break;
			}
		}
	};
	/**
	 * Handles the reply to a scanned-code lookup. The request asks for page 1 with a page size of
	 * 10.
	 */
	private Handler searchHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					Toast.makeText(EditStockActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(EditStockActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(EditStockActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
					break;
				case 4:
					String info = (String) msg.obj;
					RspStockList stockList = (RspStockList) JsonParseTools.fromJsonObject(info, RspStockList.class);

					if (stockList != null) {

						if (stockList.getStatus().getStatus() == 2000) {
							// On success all returned rows are appended to the adapter's current
							// rows rather than replacing them, then the page scrolls to the
							// bottom.
							stockDataList = stockList.getData();
							if (stockDataList != null) {
								adapter.addData(stockDataList);
								deal_diff_scroll.post(new Runnable() {
									@Override
									public void run() {
										deal_diff_scroll.fullScroll(ScrollView.FOCUS_DOWN);
									}
								});

							} else {
								// A null row list and a non-2000 status both show the same "not in
								// stock" toast.
								Toast.makeText(EditStockActivity.this, "库存中没有该商品", Toast.LENGTH_LONG).show();
							}

						} else {
							Toast.makeText(EditStockActivity.this, "库存中没有该商品", Toast.LENGTH_LONG).show();

						}

						BreezeLog.i("stocklist", stockList.toString());
					}
					break;

				default:

					break;
			}
		}
	};
	private Handler handler = new Handler();
	/**
	 * Shared by the header set up through initHead and by the four views wired in onCreate, so
	 * each branch is chosen by view id.
	 */
	OnSingleClickListener onClick = new OnSingleClickListener() {

		@Override
		protected void onSingleClick(View v) {
			switch (v.getId()) {
				case R.id.choose_difference_date:

					// The picked date string is written straight into the date field.
					DlgFactory.createAlertDateDialog(EditStockActivity.this, null, new DateClickEvent() {
						@Override
						public void click(String date) {
							choose_deal_diff_date.setText(date);

						}
					}, false);
					break;

				// Same submit routine as the submit button case below.
				case R.id.top_right:
					List<StockData> chooseeditCLientList = adapter.getList();

					if (chooseeditCLientList != null && chooseeditCLientList.size() > 0) {

						try {
							JSONArray array = new JSONArray();
							for (int i = 0; i < chooseeditCLientList.size(); i++) {

								// Validation stops at the first bad row, and nothing is sent. For
								// example, if row 1 is valid and row 2 has a count of 0, the user
								// sees the "fill in count" toast and no request is made.
								if (TextUtils.isEmpty(chooseeditCLientList.get(i).getChangeType())) {
									Toast.makeText(EditStockActivity.this, "请选择处理类型", Toast.LENGTH_LONG).show();
									return;
								} else if (TextUtils.isEmpty(chooseeditCLientList.get(i).getChangeCount() + "") || chooseeditCLientList.get(i).getChangeCount() <= 0) {
									Toast.makeText(EditStockActivity.this, "请填写变化数量", Toast.LENGTH_LONG).show();
									return;
								}

								JSONObject json = new JSONObject();
								// Each row is sent with the stock row's mid as inventoryId, plus
								// type, difCount and reason.
								json.put("inventoryId", chooseeditCLientList.get(i).getMid());
								json.put("type", chooseeditCLientList.get(i).getChangeType());
								json.put("difCount", chooseeditCLientList.get(i).getChangeCount());
								json.put("reason", chooseeditCLientList.get(i).getDealReason());
								array.put(json);
							}
							RequestParams param = new RequestParams();
							// The whole array goes as one string parameter named "data".
							param.putParams("data", array.toString());
							// Sent before the request. mHandler sends message 2 to prgProccessor
							// on any reply.
							prgProccessor.sendEmptyMessage(1);
							requst(EditStockActivity.this, "http://api.example/any/rest/inventory/difDeal/add", mHandler, 0, param, "");

						} catch (JSONException e) {
							e.printStackTrace();
						}


					} else {
						Toast.makeText(EditStockActivity.this, "请先选择要处理的商品", Toast.LENGTH_LONG).show();

					}

					break;
				case R.id.deal_diff_stock://选择商品
					Intent intent = new Intent(EditStockActivity.this, ChooseStockActivity.class);
					// The value 0 under "from" is passed on to ChooseStockActivity.
					intent.putExtra("from", 0);
					startActivityForResult(intent, REQUEST_ADD);
					break;
				case R.id.deal_diff_scan_code://扫码
					Intent intent1 = new Intent(EditStockActivity.this, CaptureActivity.class);
					startActivityForResult(intent1, REQUEST_CODE_SCAN);
					break;
				case R.id.deal_diff_submit://提交
					// Same routine as the top-right case: validate every row, build the array,
					// post it to the add endpoint.
					List<StockData> chooseeditCLientList1 = adapter.getList();
					if (chooseeditCLientList1 != null && chooseeditCLientList1.size() > 0) {
						try {
							JSONArray array = new JSONArray();
							for (int i = 0; i < chooseeditCLientList1.size(); i++) {
								if (TextUtils.isEmpty(chooseeditCLientList1.get(i).getChangeType())) {
									Toast.makeText(EditStockActivity.this, "请选择处理类型", Toast.LENGTH_LONG).show();
									return;
								} else if (TextUtils.isEmpty(chooseeditCLientList1.get(i).getChangeCount() + "") || chooseeditCLientList1.get(i).getChangeCount() <= 0) {
									Toast.makeText(EditStockActivity.this, "请填写变化数量", Toast.LENGTH_LONG).show();
									return;
								}
								JSONObject json = new JSONObject();
								json.put("inventoryId", chooseeditCLientList1.get(i).getMid());
								json.put("type", chooseeditCLientList1.get(i).getChangeType());
								json.put("difCount", chooseeditCLientList1.get(i).getChangeCount());
								json.put("reason", chooseeditCLientList1.get(i).getDealReason());
								array.put(json);
							}
							RequestParams param = new RequestParams();
							param.putParams("data", array.toString());
							prgProccessor.sendEmptyMessage(1);
							requst(EditStockActivity.this, "http://api.example/any/rest/inventory/difDeal/add", mHandler, 0, param, "");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(EditStockActivity.this, "请先选择要处理的商品", Toast.LENGTH_LONG).show();
					}
					break;
				default:
					break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_stock);
		initHead(onClick);
		tv_head.setText("库存差异处理");
		top_right_img.setImageResource(R.drawable.edit_sure_icon);
		top_right_img.setVisibility(View.VISIBLE);

		choose_deal_diff_date = (TextView) findViewById(R.id.choose_difference_date);
		deal_diff_operator = (TextView) findViewById(R.id.deal_diff_operator);
		deal_diff_listview = (MyListView) findViewById(R.id.deal_diff_listview);
		deal_diff_stock = (TextView) findViewById(R.id.deal_diff_stock);
		deal_diff_scan_code = (TextView) findViewById(R.id.deal_diff_scan_code);
		deal_diff_submit = (Button) findViewById(R.id.deal_diff_submit);
		deal_diff_scroll = (ScrollView) findViewById(R.id.deal_diff_scroll);

		// The date field starts at today's date. The operator field keeps its layout default when
		// no user name is stored.
		choose_deal_diff_date.setText(DateTools.getTodayDate());
		choose_deal_diff_date.setOnClickListener(onClick);
		deal_diff_stock.setOnClickListener(onClick);
		deal_diff_scan_code.setOnClickListener(onClick);
		deal_diff_submit.setOnClickListener(onClick);
		String userName = new MySharePreferences(this).getUserName();
		if (!TextUtils.isEmpty(userName))
			deal_diff_operator.setText(userName);
		// The list and adapter are created here, before any click or reply can arrive, so the
		// later calls to adapter.getList and adapter.addData have an adapter to use.
		stockDataList = new ArrayList<>();
		adapter = new EditStockProductAdapter(this, stockDataList);
		deal_diff_listview.setAdapter(adapter);
		// Posting defers the scroll until the queued layout work has run, so fullScroll sees the
		// list's final height.
		deal_diff_scroll.post(new Runnable() {
			@Override
			public void run() {
				deal_diff_scroll.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});

		/**拦截后退按钮*/
		top_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// With rows still in the list, only the dialog's right button closes the screen.
				// With no rows, the screen closes at once.
				if (adapter.getList() != null && adapter.getList().size() > 0) {
					DlgFactory factory = new DlgFactory();
					DialogInfo dialogInfo = new DialogInfo();
					dialogInfo.ctx = EditStockActivity.this;
					dialogInfo.contentText = "您尚未点击右上角完成确认，确定退出?";
					dialogInfo.leftText = "取消";
					dialogInfo.rightText = "确定";
					dialogInfo.rightListener = new ClickEvent() {
						@Override
						public void click() {
							finish();
						}
					};
					factory.displayDlg(dialogInfo);
				} else {
					finish();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUEST_CODE_SCAN:
					if (data != null) {
						// The decoded text is sent as queryStr to the stock search, and
						// searchHandler handles the reply. Empty text sends nothing.
						String content = data.getStringExtra(DECODED_CONTENT_KEY);
						BreezeLog.i("scan", content);
						if (!TextUtils.isEmpty(content)) {
							RequestParams params = new RequestParams();
							params.putParams("queryStr", content);
							params.putParams("pageNo", "1");
							params.putParams("pageSize", "10");
							requst(EditStockActivity.this, "http://api.example/any/rest/inventory/getInventoryListForSale", searchHandler, 4, params, "");
						}

					}
					break;
				case REQUEST_ADD:
					if (data != null) {
						// The picked products arrive as a serializable list under "products" and
						// are appended after the rows already shown.
						List<StockData> list = (List<StockData>) data.getSerializableExtra("products");
						adapter.addData(list);
						deal_diff_scroll.post(new Runnable() {
							@Override
							public void run() {
								deal_diff_scroll.fullScroll(ScrollView.FOCUS_DOWN);
							}
						});
					}
					break;

			}
		}

	}

}

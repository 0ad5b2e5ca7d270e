/*
 * Shows customers' outstanding balances from a paged server query that can be filtered by customer
 * name and phone. The text fields and the search button write filter values into one shared
 * RequestParams. refresh() then asks for page 1, and loadMore() asks for the next page with the
 * same params. Replies come back on mHandler, which replaces the rows, or moreHandler, which
 * appends them; in both, message 4 carries the JSON body. The adapter is given the GetPrice
 * callback, whose getArrearsPrice writes the figure into total_arrears, and both handlers call
 * adapter.getArrearsTotle() after updating rows.
 */
package com.obdator.nz.bookkeeping.arrears;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.adapter.ArrearsAdapter;
import com.obdator.nz.bookkeeping.myview.ClearEditText;
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.obdator.nz.bookkeeping.tools.BreezeLog;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.lordavio.rsp.been.RspArrearsResult;
import com.lordavio.rsp.been.RspClientList;
import com.veldedor.request.ex.RequestParams;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class ArrearsInquiriesActivity extends BaseActivity {
	private ClearEditText arrears_inquiries_customername, arrears_inquiries_phone;
	private TextView total_arrears, no_list;
	private ZrcListView arrears_listview;
	private Button arrears_select_btn;
	/**
	 * One RequestParams object is reused for every request, so keys set earlier (filters, pageNo,
	 * pageSize) stay in effect for later refreshes and page loads until they are overwritten.
	 */
	private RequestParams params = new RequestParams();
	/**
	 * pageNo is the last page requested. pageSize stays 20 for every request.
	 */
	private int pageNo = 1, pageSize = 20;
	private ArrearsAdapter adapter;
	private Handler handler;
	private RspClientList.ClientData clientData;
	private String startTime, endTime;
	private CostManagementActivity.GetPrice getTotlePrice;
	private static final int REQUEST_CODE_CLIENT = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_arrears_inquiries);
		initHead(null);
		tv_head.setText("欠款查询");
		arrears_inquiries_customername = (ClearEditText) findViewById(R.id.arrears_inquiries_customername);
		arrears_inquiries_phone = (ClearEditText) findViewById(R.id.arrears_inquiries_phone);
		total_arrears = (TextView) findViewById(R.id.total_arrears);
		arrears_listview = (ZrcListView) findViewById(R.id.arrears_listview);
		arrears_select_btn = (Button) findViewById(R.id.arrears_select_btn);
		arrears_select_btn.setOnClickListener(onClickListener);
		// Only getArrearsPrice does work here; getPrice is left empty.
		getTotlePrice = new CostManagementActivity.GetPrice() {
			@Override
			public void getPrice(double totlePrice) {
			}

			@Override
			public void getArrearsPrice(double arrearsPrice) {
				total_arrears.setText(AINYTools.subZeroAndDot(arrearsPrice));
			}
		};
		arrears_inquiries_customername.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the field drops the name filter by setting it to "" and reloading page
				// 1. Typing text starts no request; only the search button applies typed text.
				if (TextUtils.isEmpty(s.toString())) {
					params.putParams("customerName", "");
					refresh();
				}
			}
		});
		arrears_inquiries_phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Same rule as the name field: emptying the phone field clears customerTel and
				// reloads.
				if (TextUtils.isEmpty(s.toString())) {
					params.putParams("customerTel", "");
					refresh();
				}
			}
		});
		initListView();
	}

	@SuppressLint("HandlerLeak")
	private void initListView() {
		// This plain main-thread Handler only delays refresh and loadMore by 200 ms. Replies are
		// handled by mHandler and moreHandler.
		handler = new Handler();
		SimpleHeader header = new SimpleHeader(this);
		header.setTextColor(0xff22ad38);
		header.setCircleColor(0xff22ad38);
		arrears_listview.setHeadable(header);

		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(0xff22ad38);
		arrears_listview.setFootable(footer);

		arrears_listview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				refresh();
			}
		});
		arrears_listview.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				loadMore();
			}
		});
		arrears_listview.refresh();
		// The adapter starts with no rows. The callback passed here is the one that fills
		// total_arrears.
		adapter = new ArrearsAdapter(this, null, getTotlePrice);
		arrears_listview.setAdapter(adapter);
		arrears_listview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
			@Override
			public void onItemClick(ZrcListView parent, View view, int position, long id) {
				// The whole row object is passed to the detail screen as the "clientData" extra.
				RspArrearsResult.ArrearsQueryData data = (RspArrearsResult.ArrearsQueryData) adapter.getItem(position);
				Intent intent = new Intent(ArrearsInquiriesActivity.this, CostManagementActivity.class);
				intent.putExtra("clientData", data);
				startActivityForResult(intent, 1001);
			}
		});
	}

	private void refresh() {
		// pageNo is reset to 1 inside the delayed task, so the reset happens just before the
		// request is built, not when refresh() is called.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageNo = 1;
				AddItemToContainer(pageNo, 1, pageSize);
			}
		}, 200);
	}

	private void loadMore() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Pre-increments, so pageNo holds the last page requested (moreHandler rolls it back
				// when that page fails). Both handlers
				// compare it with totalPage: with totalPage 3, loading page 3 stops further
				// loading.
				AddItemToContainer(++pageNo, 2, pageSize);
			}
		}, 200);
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Codes 1 and 3 show the network-error text and code 2 the no-network text. Only code
			// 4 with status 2000 changes the list.
			switch (msg.what) {
			case 1:
				Toast.makeText(ArrearsInquiriesActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(ArrearsInquiriesActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(ArrearsInquiriesActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case 4:
				RspArrearsResult rsp = (RspArrearsResult) JsonParseTools.fromJsonObject((String) msg.obj, RspArrearsResult.class);
				if (rsp != null) {
					if (rsp.getStatus().getStatus() == 2000) {
						if (adapter == null) {
							adapter = new ArrearsAdapter(ArrearsInquiriesActivity.this, rsp.getData(), getTotlePrice);
							arrears_listview.setAdapter(adapter);
						} else {
							adapter.refreshData(rsp.getData());
						}
						adapter.getArrearsTotle();
						// A page count at or below the current page means nothing is left. For
						// example, totalPage 1 after loading page 1 stops load-more, and totalPage
						// 2 re-enables it.
						if(rsp.getPagger().getTotalPage()<=pageNo){
							arrears_listview.stopLoadMore();
						}else{
							arrears_listview.startLoadMore();
						}
					}
					BreezeLog.i(tag, rsp.toString());
				}
				break;
			default:
				break;
			}
		}
	};

	private Handler moreHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(ArrearsInquiriesActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				// Rolling pageNo back after a failed page makes the next loadMore ask for the same
				// page again. Codes 2 and 3 do the same.
				pageNo--;
				break;
			case 2:
				Toast.makeText(ArrearsInquiriesActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
				pageNo--;
				break;
			case 3:
				Toast.makeText(ArrearsInquiriesActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				pageNo--;
				break;
			case 4:
				RspArrearsResult rsp2 = (RspArrearsResult) JsonParseTools.fromJsonObject((String) msg.obj, RspArrearsResult.class);
				if (rsp2 != null) {
					if (rsp2.getStatus().getStatus() == 2000) {
						if (adapter != null) {
							// A page load appends to the rows already shown. Non-2000 responses
							// only roll pageNo back.
							adapter.addItemLast(rsp2.getData());
						}
						// The total is requested again after appending, as on a refresh, so
						// total_arrears is updated after each page.
						adapter.getArrearsTotle();
						if(rsp2.getPagger().getTotalPage()<=pageNo){
							arrears_listview.stopLoadMore();
						}
					} else {
						pageNo--;
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private void AddItemToContainer(int pageNo, int mode, int pageSize) {
		// Mode 1 routes the reply to mHandler, which replaces rows; mode 2 routes it to
		// moreHandler, which appends them. pageNo and pageSize are written into the shared params
		// before each call.
		if (mode == 1) {
			// 下拉刷新
			params.putParams("pageNo", pageNo);
			params.putParams("pageSize", pageSize);
			requst(this, "https://api.bookkeeping.example/any/rest/sale/getArrearsSalemListByStrNew", mHandler, 1, params, "");
			// The refresh is marked successful as soon as the request is sent, before any reply
			// arrives.
			arrears_listview.setRefreshSuccess("加载成功"); // 通知加载成功
		} else if (mode == 2) {
			// 上拉加载更多
			params.putParams("pageNo", pageNo);
			params.putParams("pageSize", pageSize);
			requst(this, "https://api.bookkeeping.example/any/rest/sale/getArrearsSalemListByStrNew", moreHandler, 4, params, "");
			// Load-more is likewise marked finished right after sending. Whether more pages follow
			// is decided later in moreHandler.
			arrears_listview.setLoadMoreSuccess();
		}
	}

	OnSingleClickListener onClickListener = new OnSingleClickListener() {
		@Override
		protected void onSingleClick(View v) {
			switch (v.getId()) {
			case R.id.arrears_select_btn:
				// Both fields are copied as they are, empty or not, so a search always replaces
				// both filters before reloading page 1.
				params.putParams("customerName", arrears_inquiries_customername.getText().toString());
				params.putParams("customerTel", arrears_inquiries_phone.getText().toString());
				refresh();
				break;
			}
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode is checked, so any RESULT_OK returned to this screen reloads page 1,
		// whatever the request code.
		switch (resultCode) {
		case RESULT_OK:
			refresh();
			break;
		default:
			break;
		}
	}
}

/*
 * Shows a paged, searchable list of difference-handling records with a total count, and opens a
 * detail screen for a tapped row. Refresh sends page 1 to mHandler, which replaces the data;
 * load-more sends the next page to moreHandler, which appends it. Both use one shared params
 * object, so the queryStr, startDate and endDate set in onCreate go with every request. Search
 * text is sent only when the search button is pressed, while clearing the box resets queryStr and
 * reloads. The top-right button opens EditStockActivity, and an OK result from it reloads page 1.
 */
package com.obdator.nz.bookkeeping.storage;

import android.content.Intent;
import android.graphics.Color;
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
import com.obdator.nz.bookkeeping.adapter.DiffRecordAdapter;
import com.obdator.nz.bookkeeping.myview.ClearEditText;
import com.obdator.nz.bookkeeping.tools.BreezeLog;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.lordavio.rsp.been.RspDiffRecordList;
import com.veldedor.request.ex.RequestParams;

import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class DiffRecordsActivity extends BaseActivity {

	private ZrcListView stock_product_listview;
	private boolean isEdit = false;
	private TextView sales_size;
	private Button sale_product_search_button;
	private ClearEditText mClearEditText;
	private DiffRecordAdapter adapter;
	private Handler handler;

	private int pageNo = 1;

	/**
	 * Sent as a string, as is pageNo; 10 rows per page.
	 */
	private int pageSize = 10;

	private RequestParams params = new RequestParams();

	/**
	 * Set by mHandler on a parsed page-1 reply and extended by moreHandler; null until then.
	 */
	private List<RspDiffRecordList.DiffData> saleDatas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sale_products);

		initHead(onClick);
		top_save.setText("新增");

		tv_head.setText("差异处理记录");

		stock_product_listview = (ZrcListView) findViewById(R.id.sale_product_listview);

		sales_size = (TextView) findViewById(R.id.sales_size);

		sale_product_search_button = (Button) findViewById(R.id.sale_product_search_button);
		sale_product_search_button.setOnClickListener(onClick);

		mClearEditText = (ClearEditText) findViewById(R.id.sale_product_search);
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Emptying the box greys the button, clears queryStr and reloads; typing text only
				// re-enables the button and sends nothing.
				if (TextUtils.isEmpty(s.toString())) {
					sale_product_search_button.setFocusable(false);
					sale_product_search_button.setTextColor(Color.parseColor("#9C9C9C"));
					params.putParams("queryStr", "");
					refresh();
				} else {
					sale_product_search_button.setFocusable(true);
					sale_product_search_button.setTextColor(Color.parseColor("#459EDC"));

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		if (params == null) {
			params = new RequestParams();
		}
		// These values are set before initListView, whose refresh sends the first request carrying
		// them.
		params.putParams("queryStr", "");
		params.put("startDate", "");
		params.put("endDate", "");
		
		initListView();

	}

	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.top_right:
				Intent intent = new Intent(DiffRecordsActivity.this, EditStockActivity.class);
				startActivityForResult(intent, 201);
				break;
			case R.id.sale_product_search_button:
				// Whitespace-only input is trimmed to empty, so pressing the button then sends no
				// request.
				if (!TextUtils.isEmpty(mClearEditText.getText().toString().trim())) {

					params.putParams("queryStr", mClearEditText.getText().toString().trim());
					refresh();
				}

				break;

			}

		}
	};

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Failures 1 to 3 end the pull-to-refresh with a failure mark; a reply (4) ends it
			// with success before parsing.
			switch (msg.what) {
			case 1:
				Toast.makeText(DiffRecordsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				stock_product_listview.setRefreshFail("加载失败");
				break;
			case 2:
				Toast.makeText(DiffRecordsActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
				stock_product_listview.setRefreshFail("加载失败");
				break;
			case 3:
				Toast.makeText(DiffRecordsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				stock_product_listview.setRefreshFail("加载失败");
				break;
			case 4:
				stock_product_listview.setRefreshSuccess("加载成功"); // 通知加载成功
				String json = (String) msg.obj;
				RspDiffRecordList salelist = (RspDiffRecordList) JsonParseTools.fromJsonObject(json, RspDiffRecordList.class);
				if (salelist != null) {
					saleDatas = salelist.getData();

					// The count comes from the pager's total record count, not from the rows on
					// this page.
					sales_size.setText("共" + salelist.getPagger().getTotalRec() + "条数据");
					if (adapter == null) {
						adapter = new DiffRecordAdapter(DiffRecordsActivity.this, salelist.getData());
						stock_product_listview.setAdapter(adapter);
					} else {
						adapter.refreshData(salelist.getData());
					}

					// Load-more stays on only while pages remain; for example, totalPage 3 with
					// pageNo 1 starts it, and totalPage 1 stops it.
					if (salelist.getPagger().getTotalPage() <= pageNo) {
						stock_product_listview.stopLoadMore();

					} else {
						stock_product_listview.startLoadMore();
					}
				}

				BreezeLog.e("SalesRecordsActivity", json);
				break;

			}
		}

	};
	private Handler moreHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Ends the load-more indicator for every message kind, before the outcome is known.
			stock_product_listview.setLoadMoreSuccess(); // 通知加载成功
			switch (msg.what) {
			case 1:
				Toast.makeText(DiffRecordsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				// On failure, pageNo steps back so the next load-more asks for the same page
				// again.
				pageNo--;
				break;
			case 2:
				Toast.makeText(DiffRecordsActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
				pageNo--;
				break;
			case 3:
				Toast.makeText(DiffRecordsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				pageNo--;
				break;
			case 4:
				String json = (String) msg.obj;
				RspDiffRecordList stocklist = (RspDiffRecordList) JsonParseTools.fromJsonObject(json, RspDiffRecordList.class);

				// A reply that cannot be parsed, or has a status other than 2000, also steps
				// pageNo back.
				if (stocklist != null&&stocklist.getStatus().getStatus() == 2000) {
						List<RspDiffRecordList.DiffData> tempList = stocklist.getData();
						if (tempList != null) {
							saleDatas.addAll(tempList);
							if (adapter != null) {
								adapter.addItemLast(tempList);
							}

							// There is no else branch, so load-more simply stays on when more
							// pages remain.
							if (stocklist.getPagger().getTotalPage() <= pageNo) {
								stock_product_listview.stopLoadMore();
							} 
						}

				} else {
					pageNo--;
				}
				BreezeLog.i("stocklist", String.valueOf(stocklist));

				break;

			}
		}

	};

	@Override
	public void rspError(String msg) {
		super.rspError(msg);
		// A failed request never reaches moreHandler, so the load-more is ended here, and a failed
		// load-more (page 2 on) steps pageNo back so the same page is asked for again.
		stock_product_listview.setLoadMoreSuccess();
		if (pageNo > 1) {
			pageNo--;
		}
	}

	private void initListView() {
		// 实例化自动生成的Handler,用来更新UI,也可以使用customer_listview.post(Runnable)来实现
		handler = new Handler();

		SimpleHeader header = new SimpleHeader(this);
		header.setTextColor(0xff22ad38);
		header.setCircleColor(0xff22ad38);
		stock_product_listview.setHeadable(header);

		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(0xff22ad38);
		stock_product_listview.setFootable(footer);

		// 下拉刷新事件回调
		stock_product_listview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				refresh();
			}
		});
		// 加载更多事件回调
		stock_product_listview.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				loadMore();
			}
		});

		// Starts with no data; mHandler then fills it through refreshData because adapter is
		// already set.
		adapter = new DiffRecordAdapter(DiffRecordsActivity.this, null);
		// 为listview加载数据
		stock_product_listview.setAdapter(adapter);
		stock_product_listview.refresh();
		// A tapped row is passed to DiffRecordsDetailActivity as the "saleData" extra.
		stock_product_listview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
			@Override
			public void onItemClick(ZrcListView parent, View view, int position, long id) {
				RspDiffRecordList.DiffData saleData = (RspDiffRecordList.DiffData) adapter.getItem(position);
				Intent intent = new Intent(DiffRecordsActivity.this, DiffRecordsDetailActivity.class);
				intent.putExtra("saleData", saleData);
				startActivity(intent);
			}
		});
	}

	/**
	 * 【刷新】操作
	 */
	private void refresh() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// pageNo is reset when the 200 ms delay ends, just before the page-1 request is
				// built.
				pageNo = 1;
				AddItemToContainer(pageNo, 1, pageSize);

			}
		}, 200);
	}

	/**
	 * 【加载更多】操作
	 */
	private void loadMore() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				AddItemToContainer(++pageNo, 2, pageSize);
			}
		}, 200);
	}

	/**
	 * 点击刷新、加载更多时，改变容器内容
	 *
	 * @param requestPageNo 请求第几页的数据
	 */
	private void AddItemToContainer(int requestPageNo, int what, int pageSize) {
		// what 1 (refresh) routes the reply to mHandler and what 2 (load-more) to moreHandler;
		// both send the page values as strings.
		if (what == 1) {
			params.putParams("pageNo", requestPageNo + "");
			params.putParams("pageSize", pageSize + "");
			requst(this, "http://api.example/rest/inventory/difDeal/getList", mHandler, 1, params, "");
		} else if (what == 2) {
			params.putParams("pageNo", requestPageNo + "");
			params.putParams("pageSize", pageSize + "");
			requst(this, "http://api.example/rest/inventory/difDeal/getList", moreHandler, 4, params, "");
		}

	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only code 201, from the EditStockActivity screen, reloads the list.
		if (resultCode == RESULT_OK) {
			if (requestCode == 201) {

				refresh();

			}
		}
	}

	private void filterData(String filterStr) {
	}
}

/*
 * Lists stock return records from a paged server query, filtered by return-number or supplier text
 * and by a date range taken from preset tabs or a custom start/end picker. Each filter change
 * writes into the shared params object and calls refresh(), which after 200 ms resets pageNo to 1
 * and requests the first page. The list's load-more callback requests the next page while pageNo
 * is below totalPage. Responses arrive as messages: mHandler replaces the adapter's rows and
 * records totalPage, while moreHandler appends rows and rolls pageNo back when a page fails.
 * Filters stay in params between requests, so changing one leaves the others in place.
 */
package com.obdator.nz.bookkeeping.returns;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.adapter.ReturnInfoAdapter_i2;
import com.obdator.nz.bookkeeping.myview.ClearEditText;
import com.obdator.nz.bookkeeping.tools.BreezeLog;
import com.obdator.nz.bookkeeping.tools.DateClickEvent;
import com.obdator.nz.bookkeeping.tools.DateTools;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.lordavio.rsp.been.RspReturnInventList;
import com.veldedor.request.ex.RequestParams;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * 库存退货记录
 * 
 */
public class StockReturnsRecordActivity extends BaseActivity {
	private ClearEditText sales_return_search;
	private Button sales_return_search_button;
	private TextView sales_returns_size;
	private ZrcListView sales_return_listview;
	private Handler handler;
	private ReturnInfoAdapter_i2 adapter;
	/**
	 * 1-based page last requested; loadMore raises it before sending, and the failure paths lower
	 * it again.
	 */
	private int pageNo = 1;
	private int pageSize = 10;
	/**
	 * Set only from a successful first-page response and 0 before that, so loadMore sends nothing
	 * until a first load has succeeded.
	 */
	private int totalPage;

	private Button[] mTabs;
	/**
	 * index holds the last tab clicked; currentTabIndex is the tab shown as selected, or -1 when
	 * none is, as after a text search.
	 */
	private int index = -1;
	private int currentTabIndex = -1;
	
	private LinearLayout custom_time_ll;
	private TextView custom_start_date;
	private TextView custom_end_date;
	private Button custom_sure;

	/**
	 * Shared request parameters: filter keys stay set across requests until overwritten, and every
	 * request rewrites pageNo and pageSize.
	 */
	private RequestParams params = new RequestParams();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_salereturn);
		initHead(null);
		tv_head.setText("库存退货查询");
		sales_return_search = (ClearEditText) findViewById(R.id.sales_return_search);
		sales_return_search.setHint("输入退货单号或供货商名称");
		sales_return_search_button = (Button) findViewById(R.id.sales_return_search_button);
		sales_returns_size = (TextView) findViewById(R.id.sales_returns_size);
		sales_return_listview = (ZrcListView) findViewById(R.id.sales_return_listview);
		custom_time_ll = (LinearLayout) findViewById(R.id.custom_time_ll);
		custom_start_date = (TextView) findViewById(R.id.custom_start_date);
		custom_end_date = (TextView) findViewById(R.id.custom_end_date);
		custom_sure = (Button) findViewById(R.id.custom_sure);
		
		custom_time_ll.setOnClickListener(onClick);
		custom_start_date.setOnClickListener(onClick);
		custom_end_date.setOnClickListener(onClick);
		custom_sure.setOnClickListener(onClick);
		
		// Both custom dates start at today, so confirming without picking asks for today only.
		custom_start_date.setText(DateTools.getNowDate());
		custom_end_date.setText(DateTools.getNowDate());
		initView();
		initListView();
		// 搜索框的文本变化事件
		sales_return_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only an emptied field triggers a reload: supplyName is blanked while any date
				// filter already in params stays.
				if (TextUtils.isEmpty(s.toString())) {
					params.putParams("supplyName", "");
					refresh();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		sales_return_search_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A text search drops the date range and clears the selected tab, so the query is
				// limited by text alone.
				params.putParams("startDate", "");
				params.putParams("endDate", "");
				if (currentTabIndex != -1) {
					mTabs[currentTabIndex].setSelected(false);
					currentTabIndex = -1;
				}
				if (!TextUtils.isEmpty(sales_return_search.getText()
						.toString().trim())) {
					params.putParams("supplyName", sales_return_search
							.getText().toString().trim());
				}
				
				refresh();
			}
		});
	}

	private void initView() {
		// The array order matches the index values used by onTabClicked and getData: 0 today, 1
		// week, 2 month, 3 year, 4 custom.
		mTabs = new Button[5];
		mTabs[0] = (Button) findViewById(R.id.sales_return_date_today);
		mTabs[1] = (Button) findViewById(R.id.sales_return_date_week);
		mTabs[2] = (Button) findViewById(R.id.sales_return_date_month);
		mTabs[3] = (Button) findViewById(R.id.sales_return_date_year);
		mTabs[4] = (Button) findViewById(R.id.sales_return_custom);
		 
	}

	public void onTabClicked(View view) {
		switch (view.getId()) {
		case R.id.sales_return_date_today:
			index = 0;
			break;
		case R.id.sales_return_date_week:
			index = 1;
			break;
		case R.id.sales_return_date_month:
			index = 2;
			break;
		case R.id.sales_return_date_year:
			index = 3;
			break;
		case R.id.sales_return_custom:
			index = 4;
			break;
		}
		// Preset tabs fetch at once, and only when a different tab is picked, so tapping the
		// selected tab again sends nothing; the custom tab only opens the date panel and waits for
		// custom_sure.
		if (index < 4) {
			
			if (currentTabIndex != index) {
				
				getData(index);
			}
		}else{
			if (!custom_time_ll.isShown()) {
				custom_time_ll.setVisibility(View.VISIBLE);
			}
		}
		// Moves the selected state from the old tab to the new one.
		if (currentTabIndex != -1)
			mTabs[currentTabIndex].setSelected(false);
		mTabs[index].setSelected(true);
		currentTabIndex = index;
	}

	private void initListView() {
		handler = new Handler();

		SimpleHeader header = new SimpleHeader(this);
		header.setTextColor(0xff22ad38);
		header.setCircleColor(0xff22ad38);
		sales_return_listview.setHeadable(header);
		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(0xff22ad38);
		sales_return_listview.setFootable(footer);
		sales_return_listview
				.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
					@Override
					public void onStart() {
						refresh();
					}
				});
		sales_return_listview
				.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
					@Override
					public void onStart() {
						loadMore();
					}
				});
		// The adapter starts with no rows; mHandler fills it from the first response.
		adapter = new ReturnInfoAdapter_i2(this, null);
		sales_return_listview.setAdapter(adapter);
		sales_return_listview.refresh();
		sales_return_listview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
			@Override
			public void onItemClick(ZrcListView parent, View view,
					int position, long id) {
				// The tapped row is passed whole to the detail screen under the saleData extra.
				RspReturnInventList.ReturnInventData data = (RspReturnInventList.ReturnInventData) adapter
						.getItem(position);
				Intent intent = new Intent(StockReturnsRecordActivity.this,
						StockReturnDetailActivity.class);
				intent.putExtra("saleData", data);
				startActivity(intent);

			}
		});
	}

	/**
	 * 刷新
	 */
	private void refresh() {
		// pageNo is reset inside the delayed runnable, so the reset and the request happen
		// together after 200 ms.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageNo = 1;
				AddItemToContainer(pageNo, 1, pageSize);
			}
		}, 200);
	}

	/**
	 * 加载更多
	 */
	private void loadMore() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Example: totalPage 3 and pageNo 1 request page 2; at pageNo 3 no request is sent
				// and load-more is ended.
				if (totalPage > pageNo) {
					pageNo++;
					AddItemToContainer(pageNo, 2, pageSize);
				} else {
					sales_return_listview.setLoadMoreSuccess();
					sales_return_listview.stopLoadMore();
				}
			}
		}, 200);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Codes 1 and 3 show the network error text and code 2 the no-network text, each
			// marking the refresh as failed; code 4 carries the response JSON in obj.
			switch (msg.what) {
			case 1:
				Toast.makeText(StockReturnsRecordActivity.this,
						getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				sales_return_listview.setRefreshFail("加载失败");
				break;
			case 2:
				Toast.makeText(StockReturnsRecordActivity.this,
						getString(R.string.no_avilable_net), Toast.LENGTH_SHORT)
						.show();
				sales_return_listview.setRefreshFail("加载失败");
				break;
			case 3:
				Toast.makeText(StockReturnsRecordActivity.this,
						getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				sales_return_listview.setRefreshFail("加载失败");
				break;
			case 4:
				sales_return_listview.setRefreshSuccess("加载成功");
				String json = (String) msg.obj;
				RspReturnInventList rspList = (RspReturnInventList) JsonParseTools.fromJsonObject(
						json, RspReturnInventList.class);
				if (rspList != null) {
					// Only status 2000 updates the list; any other status keeps the old rows and
					// totalPage, though the header already reports success.
					if (rspList.getStatus().getStatus() == 2000) {
						// totalPage drives loadMore; since refresh set pageNo to 1, a totalPage of
						// 1 stops load-more below, while 3 turns it on.
						totalPage = rspList.getPagger().getTotalPage();
						sales_returns_size.setText("共"
								+ rspList.getPagger().getTotalRec()
								+ "条数据");
						if (null != rspList.getData()) {
							if (adapter == null) {
								adapter = new ReturnInfoAdapter_i2(
										StockReturnsRecordActivity.this, rspList.getData()
												.getReturnGoodsSupplyItem());
								sales_return_listview.setAdapter(adapter);
							} else {
								adapter.refreshData(rspList.getData()
										.getReturnGoodsSupplyItem());
							}
							// 最后一页关闭加载更多
							if (rspList.getPagger().getTotalPage() <= pageNo) {
								sales_return_listview.stopLoadMore();
							} else {
								sales_return_listview.startLoadMore();
							}
						}
					}
				}
				BreezeLog.e("SalesRecordsActivity", json);
				break;
			}
		};
	};

	private Handler moreHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(StockReturnsRecordActivity.this,
						getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				// pageNo was raised in loadMore before this request, so each failure case steps it
				// back to the page actually shown.
				pageNo--;
				break;

			case 2:
				Toast.makeText(StockReturnsRecordActivity.this,
						getString(R.string.no_avilable_net), Toast.LENGTH_SHORT)
						.show();
				pageNo--;
				break;
			case 3:
				Toast.makeText(StockReturnsRecordActivity.this,
						getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				pageNo--;
				break;
			case 4:
				String json = (String) msg.obj;
				RspReturnInventList rspList = (RspReturnInventList) JsonParseTools.fromJsonObject(
						json, RspReturnInventList.class);
				// A missing or non-2000 response also rolls pageNo back, so the next load-more
				// asks for the same page again.
				if (null == rspList || rspList.getStatus().getStatus() != 2000) {
					pageNo--;
				}
				if (null != rspList) {
					if (rspList.getStatus().getStatus() == 2000) {
						if (null != rspList.getData()) {
							// Rows are appended after the existing ones; no new adapter is made
							// here.
							if (adapter != null) {
								adapter.addItemLast(rspList.getData()
										.getReturnGoodsSupplyItem());

							}
							// 如果总页面数小于等于当前页面，关闭加载更多功能
							if (rspList.getPagger().getTotalPage() <= pageNo) {
								sales_return_listview.stopLoadMore();
							}
						}
					}
				}
				BreezeLog.i("stocklist", String.valueOf(rspList));
				break;
			}
		};
	};

	private void AddItemToContainer(int pageIndex, int i, int len) {

		// Mode 1 reloads through mHandler passing 1, and mode 2 appends through moreHandler
		// passing 4; both use the same endpoint and the shared params.
		if (1 == i) {// 刷新
			params.putParams("pageNo", "" + pageIndex);
			params.putParams("pageSize", "" + len);
			requst(StockReturnsRecordActivity.this,
					"http://api.example/any/rest/returnGoods/getReturnGoodsSupplyListByStr", mHandler, 1, params, "");
		} else if (2 == i) { // 追加

			params.putParams("pageNo", "" + pageIndex);
			params.putParams("pageSize", "" + len);
			requst(StockReturnsRecordActivity.this,
					"http://api.example/any/rest/returnGoods/getReturnGoodsSupplyListByStr", moreHandler, 4, params, "");
			// Load-more is marked successful as soon as the append request is issued, before any
			// response arrives.
			sales_return_listview.setLoadMoreSuccess();
		}

	}

	private void getData(int index) {
		String startdate;
		String enddate;
		// Cases 0 to 2 widen the day strings to whole days with 00:00:00 and 23:59:59, while case
		// 3 passes the year bounds from DateTools unchanged; any other index changes nothing but
		// still reloads.
		switch (index) {
		case 0:
			String nowdate = DateTools.getNowDate();
			params.put("startDate", nowdate + " 00:00:00");
			params.put("endDate", nowdate + " 23:59:59");
			BreezeLog.i("startenddate", nowdate + "/" + nowdate);
			break;
		case 1:
			startdate = DateTools.changeWeekFiest();
			enddate = DateTools.chanWeekLast();
			params.put("startDate", startdate + " 00:00:00");
			params.put("endDate", enddate + " 23:59:59");
			BreezeLog.i("startenddate", startdate + "/" + enddate);
			break;
		case 2:
			startdate = DateTools.getMonthFirst();
			enddate = DateTools.getMonthLast();
			params.put("startDate", startdate + " 00:00:00");
			params.put("endDate", enddate + " 23:59:59");
			BreezeLog.i("startenddate", startdate + "/" + enddate);
			break;
		case 3:
			startdate = DateTools.getCurrYearFirst();
			enddate = DateTools.getCurrYearLast();
			params.put("startDate", startdate);
			params.put("endDate", enddate);
			break;
		default:
			break;
		}
		refresh();
	}
	
	//自定义日期监听事件
	OnSingleClickListener onClick = new OnSingleClickListener() {
		
		@Override
		protected void onSingleClick(View v) {
			switch (v.getId()) {
			// The date pickers only update the labels; nothing is sent until custom_sure.
			case R.id.custom_start_date:
				 DlgFactory.createAlertDateDialog1(StockReturnsRecordActivity.this, null, new DateClickEvent() {
					
					@Override
					public void click(String date) {
						custom_start_date.setText(date);
					}
				},true);
				break;
			case R.id.custom_end_date:
				DlgFactory.createAlertDateDialog1(StockReturnsRecordActivity.this, null, new DateClickEvent() {
					
					@Override
					public void click(String date) {
						custom_end_date.setText(date);
					}
				},true);
				break;
			case R.id.custom_sure:
				// Confirming hides the panel, then reads the labels, which hold today's date
				// unless a picker changed them.
				if (custom_time_ll.isShown()) {
					custom_time_ll.setVisibility(View.GONE);
				}
				String startDate = custom_start_date.getText().toString().trim();
				String endDate = custom_end_date.getText().toString().trim();
				// The picked dates are widened to whole days, as for the preset ranges.
				params.put("startDate", startDate + " 00:00:00");
				params.put("endDate", endDate + " 23:59:59");
				refresh();
				break;
			// Tapping the panel background closes it without changing the filter.
			case R.id.custom_time_ll:
				if (custom_time_ll.isShown()) {
					custom_time_ll.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void rspError(String msg) {
		super.rspError(msg);
		// A failed request never reaches moreHandler, so a failed load-more steps pageNo back here.
		if (pageNo > 1) {
			pageNo--;
		}
	}
}

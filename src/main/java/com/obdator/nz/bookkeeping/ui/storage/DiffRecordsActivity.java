/*
 * Lists inventory difference-handling records page by page in a pull-to-refresh list, filtered by
 * the search text and by a time range taken from the date tabs or from a custom start/end pair.
 * Every filter change is written into the one shared params object and then calls refresh. After a
 * 200 ms delay, refresh sets pageNo to 1 and sends the list request, which mHandler answers by
 * replacing the rows and deciding whether more pages remain. Pulling the footer calls loadMore,
 * which advances pageNo; moreHandler answers it by appending rows. Tapping a row opens
 * DiffRecordsDetailActivity for that record.
 */
package com.obdator.nz.bookkeeping.ui.storage;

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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.adapter.DiffRecordAdapter;
import com.obdator.nz.bookkeeping.myview.ClearEditText;
import com.obdator.nz.bookkeeping.tools.DateClickEvent;
import com.obdator.nz.bookkeeping.tools.DateTools;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.lordavio.rsp.been.RspDiffRecordList;
import com.veldedor.request.ex.RequestParams;
import com.veldedor.request.utils.CLog;

import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class DiffRecordsActivity extends BaseActivity {

	private Button sale_product_search_button;// 搜索按钮
	private ZrcListView stock_product_listview;// 记录列表
	/**
	 * Replaced by each successful refresh in mHandler and extended by moreHandler; null until the
	 * first refresh response arrives.
	 */
	private List<RspDiffRecordList.DiffData> saleDatas;// 记录数据集合

	private ClearEditText mClearEditText;// 搜索输入框

	private DiffRecordAdapter adapter;
	private boolean isEdit = false;
	/**
	 * Created in initListView; refresh and loadMore both post onto it, so neither may run before
	 * initListView has been called.
	 */
	private Handler handler;
	/**
	 * Page last requested: refresh sets it to 1, loadMore pre-increments it before sending, and
	 * moreHandler and rspError step it back when a load-more fails.
	 */
	private int pageNo = 1;// 当前查询的页数
	private int pageSize = 10;// 每页查询出来的数量

	private RadioButton report_form_today, report_form_thisweek, report_form_this_month, report_form_this_quarter,
			report_form_this_year, report_form_custom;
	private LinearLayout custom_time_ll;
	private RadioGroup report_time_section;
	private int index = -1; // 当前点击tab的索引
	/**
	 * -1 means no tab is selected yet, which is why onTabClicked skips deselecting in that case.
	 */
	private int currentTabIndex = -1;// 上次点击tab的索引

	private TextView sales_size, custom_start_date, custom_end_date;

	private Button custom_sure;
	private Button[] mTabs;

	/**
	 * Shared filter for every list request: queryStr, startTime, endTime, pageNo and pageSize
	 * accumulate here, so each request carries whatever values were last written.
	 */
	private RequestParams params = new RequestParams();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sale_products);
		initHead(onClick);
		this.top_save.setText("新增");
		this.tv_head.setText("差异处理记录");
		stock_product_listview = (ZrcListView) findViewById(R.id.sale_product_listview);
		sales_size = (TextView) findViewById(R.id.sales_size);
		sale_product_search_button = (Button) findViewById(R.id.sale_product_search_button);
		sale_product_search_button.setOnClickListener(onClick);
		mClearEditText = (ClearEditText) findViewById(R.id.sale_product_search);
		mClearEditText.setHint("单号");
		
		report_form_today = (RadioButton) findViewById(R.id.report_form_today);
		report_form_thisweek = (RadioButton) findViewById(R.id.report_form_thisweek);
		report_form_this_month = (RadioButton) findViewById(R.id.report_form_this_month);
		report_form_this_quarter = (RadioButton) findViewById(R.id.report_form_this_quarter);
		report_form_this_year = (RadioButton) findViewById(R.id.report_form_this_year);
		report_form_custom = (RadioButton) findViewById(R.id.report_form_custom);
		
		custom_time_ll = (LinearLayout) findViewById(R.id.custom_time_ll);
		custom_start_date = (TextView) findViewById(R.id.custom_start_date);
		custom_end_date = (TextView) findViewById(R.id.custom_end_date);
		custom_sure = (Button) findViewById(R.id.custom_sure);
		custom_time_ll.setOnClickListener(onClick);
		custom_start_date.setOnClickListener(onClick);
		custom_end_date.setOnClickListener(onClick);
		custom_sure.setOnClickListener(onClick);

		// Both custom dates start as today, so confirming the custom panel without picking dates
		// queries today only.
		custom_start_date.setText(DateTools.getNowDate());
		custom_end_date.setText(DateTools.getNowDate());

		initView();
		// Emptying the box drops queryStr and reloads at once; typing text only enables and
		// recolours the search button, and the query is sent only when that button is pressed.
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (TextUtils.isEmpty(s.toString())) {

					sale_product_search_button.setFocusable(false);
					sale_product_search_button.setTextColor(Color.parseColor("#9C9C9C"));
					params.putParams("queryStr", "");
					refresh();
					// 重新获取数据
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
		// The first load sends an empty search string and empty time bounds; initListView then
		// sets up the list and its listeners.
		params.putParams("queryStr",  "");
		params.put("startTime", "");
		params.put("endTime", "");
		initListView();
	}

	private void initView() {
		// Array positions must match the index values set in onTabClicked: 0 today, 1 week, 2
		// month, 3 year, 4 custom.
		mTabs = new Button[5];
		mTabs[0] = (Button) findViewById(R.id.report_form_today);
		mTabs[1] = (Button) findViewById(R.id.report_form_thisweek);
		mTabs[2] = (Button) findViewById(R.id.report_form_this_month);
		mTabs[3] = (Button) findViewById(R.id.report_form_this_year);
		mTabs[4] = (Button) findViewById(R.id.report_form_custom);
	}

	/**
	 * Maps the clicked tab to index. Tabs 0 to 3 reload through getData only when they differ from
	 * the current tab, while tab 4 only opens the custom panel and waits for custom_sure. The
	 * selection then moves, e.g. month selected (2) and week tapped: getData(1) runs, mTabs[2] is
	 * deselected and mTabs[1] is selected. An unmatched id leaves index unchanged.
	 */
	public void onTabClicked(View view) {
		switch (view.getId()) {
		case R.id.report_form_today:
			index = 0;
			break;
		case R.id.report_form_thisweek:
			index = 1;
			break;
		case R.id.report_form_this_month:
			index = 2;
			break;
		case R.id.report_form_this_year:
			index = 3;
			break;
		case R.id.report_form_custom:
			index = 4;
			break;
		}
		if (index < 4) {
			if (currentTabIndex != index) {
				getData(index);
			}
		} else {
			if (!custom_time_ll.isShown()) {
				custom_time_ll.setVisibility(View.VISIBLE);

			}
		}

		if (currentTabIndex != -1) {
			mTabs[currentTabIndex].setSelected(false);
		}
		mTabs[index].setSelected(true);
		currentTabIndex = index;
	}

	/**
	 * Writes a whole-day range into params, padding the start date with 00:00:00 and the end date
	 * with 23:59:59, so a single date D becomes D 00:00:00 to D 23:59:59. It then refreshes from
	 * page 1. Any other index keeps the previous range and still refreshes.
	 */
	private void getData(int index) {
		String nowDate, startTime, endTime;
		switch (index) {
		case 0:
			DateTools.lastMonthDate();
			nowDate = DateTools.getNowDate();
			params.put("startTime", nowDate + " 00:00:00");
			params.put("endTime", nowDate + " 23:59:59");
			break;
		case 1:
			startTime = DateTools.changeWeekFiest();
			endTime = DateTools.chanWeekLast();
			params.put("startTime", startTime + " 00:00:00");
			params.put("endTime", endTime + " 23:59:59");
			break;
		case 2:
			startTime = DateTools.getMonthFirst();
			endTime = DateTools.getMonthLast();
			params.put("startTime", startTime + " 00:00:00");
			params.put("endTime", endTime + " 23:59:59");
			CLog.i("startendTime", startTime + "/" + endTime);
			break;
		case 3:

			startTime = DateTools.getCurrYearFirst();
			endTime = DateTools.getCurrYearLast();
			params.put("startTime", startTime + " 00:00:00");
			params.put("endTime", endTime + " 23:59:59");
			break;
		}
		refresh();
	}

	/**
	 * 初始化ListView
	 */
	private void initListView() {
		handler = new Handler();
		SimpleHeader header = new SimpleHeader(this);
		header.setTextColor(0xff22ad38);
		header.setCircleColor(0xff22ad38);
		stock_product_listview.setHeadable(header);

		// 设置加载更多的样式（可选）
		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(0xff22ad38);
		stock_product_listview.setFootable(footer);

		// 下拉刷新事件回调（可选）
		stock_product_listview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				refresh();
			}
		});

		// 加载更多事件回调（可选）
		stock_product_listview.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {

			@Override
			public void onStart() {
				loadMore();
			}
		});

		// 添加对ListView的Item事件响应
		adapter = new DiffRecordAdapter(DiffRecordsActivity.this, null);
		stock_product_listview.setAdapter(adapter);

		stock_product_listview.refresh();
		stock_product_listview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {

			@Override
			public void onItemClick(ZrcListView parent, View view, int position, long id) {
				// The tapped record travels as a Serializable extra under "saleData", the key
				// DiffRecordsDetailActivity reads back.
				RspDiffRecordList.DiffData saleData = (RspDiffRecordList.DiffData) adapter.getItem(position);

				Intent intent = new Intent(DiffRecordsActivity.this, DiffRecordsDetailActivity.class);
				intent.putExtra("saleData", saleData);
				startActivity(intent);
			}
		});
	}

	/**
	 * 刷新操作
	 */
	private void refresh() {
		// The reset of pageNo to 1 happens inside the runnable, 200 ms later, and the type 1
		// request is answered by mHandler.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				pageNo = 1;
				AddItemToContainer(pageNo, 1, pageSize);
			}
		}, 200);
	}

	/**
	 * 加载更多操作
	 */
	private void loadMore() {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// ++pageNo advances before sending, e.g. from page 1 to page 2; the decrements in
				// moreHandler and rspError undo it when that page fails.
				AddItemToContainer(++pageNo, 2, pageSize);
			}
		}, 200);
	}

	/**
	 * 请求差异处理记录数据
	 * 
	 * @param pageNo
	 * @param type
	 *            1：下啦刷新请求的数据；2:上啦加载请求的数据
	 */
	private void AddItemToContainer(int pageNo, int type, int pageSize) {
		// Both branches write the page number and size into the shared params before sending; they
		// differ only in the handler and code passed to requst.
		if (type == 1) {

			// 在此请求数据
			params.putParams("pageNo", pageNo + "");
			params.putParams("pageSize", pageSize + "");
			requst(this, "http://api.example/any/rest/inventory/difDeal/getList", mHandler, 1, params, "");
		} else if (type == 2) {

			// 在此请求数据
			params.putParams("pageNo", pageNo + "");
			params.putParams("pageSize", pageSize + "");
			requst(this, "http://api.example/any/rest/inventory/difDeal/getList", moreHandler, 4, params, "");
		}
	}

	private void filterData(String filterStr) {

	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// what 1 and 3 show the network error text and 2 the no-network text, each marking the
			// header refresh as failed; 4 carries the response body as a String in obj.
			switch (msg.what) {
			case 1:
				Toast.makeText(DiffRecordsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				stock_product_listview.setRefreshFail("加载失败");
				break;
			case 2:
				Toast.makeText(DiffRecordsActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT)
						.show();
				stock_product_listview.setRefreshFail("加载失败");
				break;
			case 3:
				Toast.makeText(DiffRecordsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				stock_product_listview.setRefreshFail("加载失败");
				break;
			case 4:
				stock_product_listview.setRefreshSuccess("加载成功");
				RspDiffRecordList response = JsonParseTools.fromJsonObject((String) msg.obj,
						RspDiffRecordList.class);
				if (response != null) {

					saleDatas = response.getData();
					// Shows the server's total count, e.g. a total of 37 gives 共37条数据.
					sales_size.setText("共" + response.getPagger().getTotalRec() + "条数据");

					if (adapter == null) {
						adapter = new DiffRecordAdapter(DiffRecordsActivity.this, response.getData());
						stock_product_listview.setAdapter(adapter);
					} else {
						adapter.refreshData(response.getData());
					}

					// Example: with 3 total pages, pageNo is 1 after a refresh, so load-more stays
					// on; once loadMore reaches page 3, it is stopped.
					if (response.getPagger().getTotalPage() <= pageNo) {

						stock_product_listview.stopLoadMore();

					} else {

						stock_product_listview.startLoadMore();
					}

				}
				break;
			}
		}
	};

	private Handler moreHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Ends the footer's loading state for every message, before its code is inspected.
			stock_product_listview.setLoadMoreSuccess();
			switch (msg.what) {
			case 1:
				Toast.makeText(DiffRecordsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(DiffRecordsActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT)
						.show();
				break;
			case 3:
				Toast.makeText(DiffRecordsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case 4:
				RspDiffRecordList response = JsonParseTools.fromJsonObject((String) msg.obj,
						RspDiffRecordList.class);
				// Rows are appended only when the response status is 2000; otherwise pageNo steps
				// back so the next load-more asks for the same page again.
				if (response == null || response.getStatus().getStatus() != 2000) {
					pageNo--;
				}
				if (response != null && response.getStatus().getStatus() == 2000) {

					List<RspDiffRecordList.DiffData> datas = response.getData();
					if (datas != null) {
						saleDatas.addAll(datas);
						if (adapter != null) {
							adapter.addItemLast(datas);
						}
						// Example: 4 total pages, and this was page 4, so further load-more is
						// stopped.
						if (response.getPagger().getTotalPage() <= pageNo) {
							stock_product_listview.stopLoadMore();
						}
					}
				}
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

	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.sale_product_search_button:
				// Blank or whitespace-only text sends nothing. The trimmed text becomes queryStr,
				// while the time range already in params is kept.
				if (!TextUtils.isEmpty(mClearEditText.getText().toString().trim())) {
					params.putParams("queryStr", mClearEditText.getText().toString().trim());
					refresh();
				}
				break;

			case R.id.top_right:
				Intent intent = new Intent(DiffRecordsActivity.this, EditStockActivity.class);
				// Request code 201 lets onActivityResult reload the list only when this screen
				// returns RESULT_OK.
				startActivityForResult(intent, 201);
				break;
			case R.id.custom_sure:
				if (custom_time_ll.isShown()) {
					custom_time_ll.setVisibility(View.GONE);
				}
				// The range is read from the two text views as displayed; the picker callbacks
				// below only update those views, so picked dates take effect only here.
				String startDate = custom_start_date.getText().toString().trim();
				String endDate = custom_end_date.getText().toString().trim();
				params.put("startTime", startDate + " 00:00:00");
				params.put("endTime", endDate + " 23:59:59");
				refresh();
				break;
			// Tapping the panel area itself closes it without applying the dates.
			case R.id.custom_time_ll:
				if (custom_time_ll.isShown()) {
					custom_time_ll.setVisibility(View.GONE);
				}
				break;
			case R.id.custom_start_date:// 自定义开始时间
				DlgFactory.createAlertDateDialog(DiffRecordsActivity.this, null, new DateClickEvent() {

					@Override
					public void click(String dateStr) {
						custom_start_date.setText(dateStr);
					}
				}, true);
				break;
			case R.id.custom_end_date:
				DlgFactory.createAlertDateDialog(DiffRecordsActivity.this, null, new DateClickEvent() {

					@Override
					public void click(String dateStr) {
						custom_end_date.setText(dateStr);
					}
				}, true);
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 201) {
			refresh();
		}
	};
}

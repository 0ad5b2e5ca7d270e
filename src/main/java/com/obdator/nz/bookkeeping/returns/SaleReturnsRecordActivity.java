/*
 * Shows a paged, filterable list of sales return records fetched from a REST endpoint, with a
 * customer-name search, preset date tabs and a custom date range. Filters and paging values all go
 * into the one shared params object, so each request carries whatever filters were set before it.
 * Pull-to-refresh and load-more go through refresh() and loadMore(), which post a 200 ms delayed
 * task that calls AddItemToContainer. That method sends refreshes to mHandler and load-more
 * requests to moreHandler. In both handlers, message code 4 carries the JSON body and codes 1 to 3
 * are failures; refreshes replace the adapter's rows, load-more appends them.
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
import com.obdator.nz.bookkeeping.adapter.ReturnInfoAdapter_i;
import com.obdator.nz.bookkeeping.myview.ClearEditText;
import com.obdator.nz.bookkeeping.tools.BreezeLog;
import com.obdator.nz.bookkeeping.tools.DateClickEvent;
import com.obdator.nz.bookkeeping.tools.DateTools;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.lordavio.rsp.been.RspReturnSaleList;
import com.veldedor.request.ex.RequestParams;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * 销售退货记录查询
 *
 */
public class SaleReturnsRecordActivity extends BaseActivity {

    /**
     * Search box; when the user empties it, onTextChanged removes the customer filter and reloads
     * page 1.
     */
    private ClearEditText sales_return_search;
    private Button sales_return_search_button;
    private TextView sales_returns_size;
    private ZrcListView sales_return_listview;


    /**
     * One-based page number of the last page requested; loadMore raises it before sending, so each
     * failure path lowers it again.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * Total page count from the last successful refresh response; loadMore compares pageNo against
     * it to decide whether another page exists.
     */
    private int totalPage;

    private ReturnInfoAdapter_i adapter;
    private Handler handler;

    /**
     * Tab chosen by the latest onTabClicked call, 0 to 4 in the same order as mTabs.
     */
    private int index = -1;// 下标
    /**
     * Currently highlighted tab, or -1 when none is selected, such as at start or after a text
     * search clears the date filter.
     */
    private int currentTabIndex = -1;
    private Button[] mTabs;

    private LinearLayout custom_time_ll;
    private TextView custom_start_date;
    private TextView custom_end_date;
    private Button custom_sure;
    /**
     * Request parameters shared by every query on this screen; a key keeps its value until a later
     * call overwrites it.
     */
    private RequestParams params = new RequestParams();

    /**
     * Handles refresh responses: codes 1 to 3 show an error toast and end the pull-down as failed,
     * code 4 parses and shows the first page.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(SaleReturnsRecordActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    sales_return_listview.setRefreshFail("加载失败");
                    break;
                case 2:
                    Toast.makeText(SaleReturnsRecordActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    sales_return_listview.setRefreshFail("加载失败");
                    break;
                case 3:
                    Toast.makeText(SaleReturnsRecordActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    sales_return_listview.setRefreshFail("加载失败");
                    break;
                case 4:
                    // The pull-down is marked successful as soon as a body arrives, before the
                    // status inside it is checked.
                    sales_return_listview.setRefreshSuccess("加载成功"); // 通知加载成功
                    String tmp = (String) msg.obj;
                    RspReturnSaleList result = JsonParseTools.fromJsonObject(tmp, RspReturnSaleList.class);
                    if (result != null) {
                        // Rows, counts and paging change only when the response status is 2000;
                        // any other status leaves the list as it was.
                        if (result.getStatus().getStatus() == 2000) {
                            totalPage = result.getPagger().getTotalPage();
                            sales_returns_size.setText("共" + result.getPagger().getTotalRec() + "条数据");
                            if (result.getData() != null) {
                                if (adapter == null) {
                                    // Only the first element of the data list is read, and its
                                    // item list becomes the rows.
                                    adapter = new ReturnInfoAdapter_i(SaleReturnsRecordActivity.this,
                                            result.getData().get(0).getReturnGoodsCustomItemList());
                                    sales_return_listview.setAdapter(adapter);
                                } else {
                                    adapter.refreshData(result.getData().get(0).getReturnGoodsCustomItemList());
                                }
                                // For example, with 3 total pages and pageNo 1, load-more is
                                // switched on; once pageNo reaches 3, it is stopped.
                                if (result.getPagger().getTotalPage() <= pageNo) {
                                    sales_return_listview.stopLoadMore();
                                } else {
                                    sales_return_listview.startLoadMore(); // 开启LoadingMore功能
                                }
                            }
                        }
                    }
                    BreezeLog.e("SalesRecordsActivity", tmp);
                    break;
            }
        }
    };

    /**
     * Handles load-more responses; each failure code undoes the pageNo increment made in loadMore,
     * so retrying asks for the same page.
     */
    private Handler moreHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(SaleReturnsRecordActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    // Undoes the pre-increment from loadMore so the next attempt requests this
                    // page again.
                    pageNo--;
                    break;
                case 2:
                    Toast.makeText(SaleReturnsRecordActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    pageNo--;
                    break;
                case 3:
                    Toast.makeText(SaleReturnsRecordActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    pageNo--;
                    break;
                case 4:
                    String tmp = (String) msg.obj;
                    RspReturnSaleList result = JsonParseTools.fromJsonObject(tmp, RspReturnSaleList.class);
                    if (result != null) {
                        if (result.getStatus().getStatus() == 2000) {
                            if (result.getData() != null) {
                                if (adapter != null) {
                                    // New rows are appended after the existing ones rather than
                                    // replacing them.
                                    adapter.addItemLast(result.getData().get(0).
                                            getReturnGoodsCustomItemList());
                                }
                                // Stops load-more once the page just received is the last one,
                                // e.g. pageNo 3 of 3.
                                if (result.getPagger().getTotalPage() <= pageNo) {
                                    sales_return_listview.stopLoadMore();
                                }
                            }
                        } else if (pageNo > 1) {
                            // A non-2000 status also rolls the page back, but never below page 1.
                            pageNo--;
                        }
                    }
                    BreezeLog.i("stocklist", String.valueOf(result));
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salereturn);
        initHead(null);
        tv_head.setText("销售退货查询");
        sales_return_search = (ClearEditText) findViewById(R.id.sales_return_search);
        sales_return_search_button = (Button) findViewById(R.id.sales_return_search_button);
        sales_returns_size = (TextView) findViewById(R.id.sales_returns_size);
        sales_return_listview = (ZrcListView) findViewById(R.id.sales_return_listview);
        custom_time_ll = (LinearLayout) findViewById(R.id.custom_time_ll);
        custom_start_date = (TextView) findViewById(R.id.custom_start_date);
        custom_end_date = (TextView) findViewById(R.id.custom_end_date);
        custom_sure = (Button) findViewById(R.id.custom_sure);
        // All four custom-range views share one listener, which switches on the view id.
        custom_time_ll.setOnClickListener(onClick);
        custom_start_date.setOnClickListener(onClick);
        custom_end_date.setOnClickListener(onClick);
        custom_sure.setOnClickListener(onClick);

        // The custom range starts as today to today, so confirming it without picking dates
        // queries the current day.
        custom_start_date.setText(DateTools.getNowDate());
        custom_end_date.setText(DateTools.getNowDate());
        // initView must run before any tab click because onTabClicked indexes mTabs; initListView
        // starts the first load.
        initView();
        initListView();

        sales_return_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only an empty box triggers a reload here; typing text does not search until the
                // button is pressed.
                if (TextUtils.isEmpty(s.toString())) {
                    params.putParams("customerName", "");
                    refresh();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        sales_return_search_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A name search drops any date filter and clears the tab highlight, so the query
                // is by customer only.
                params.putParams("startDate", "");
                params.putParams("endDate", "");
                if (currentTabIndex != -1) {
                    mTabs[currentTabIndex].setSelected(false);
                    currentTabIndex = -1;
                }
                // A blank or whitespace-only entry keeps whatever customerName is already in
                // params.
                if (!TextUtils.isEmpty(sales_return_search.getText().toString().trim())) {
                    params.putParams("customerName", sales_return_search.getText().toString().trim());
                }
                refresh();
            }
        });
    }

    private void initView() {
        // Array order must match the indices assigned in onTabClicked, with the custom tab at 4.
        mTabs = new Button[5];
        mTabs[0] = (Button) findViewById(R.id.sales_return_date_today);
        mTabs[1] = (Button) findViewById(R.id.sales_return_date_week);
        mTabs[2] = (Button) findViewById(R.id.sales_return_date_month);
        mTabs[3] = (Button) findViewById(R.id.sales_return_date_year);
        mTabs[4] = (Button) findViewById(R.id.sales_return_custom);
    }

    /**
     * Maps the tapped view id to a tab index; ids outside the five tabs leave index at its
     * previous value.
     */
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
        // Preset tabs 0 to 3 reload only when the tab changes; tapping the already selected tab
        // does nothing.
        if (index < 4) {
            if (currentTabIndex != index) {
                getData(index);
            }
        } else {
            // The custom tab only opens the date panel; the request waits until the confirm button
            // is pressed.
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

    private void initListView() {
        // Created before the first refresh is triggered below, because refresh() posts onto this
        // handler.
        handler = new Handler();

        // 设置下拉刷新的样式（可选，但如果没有Header则无法下拉刷新）） 
        SimpleHeader header = new SimpleHeader(this);
        header.setTextColor(0xff22ad38);
        header.setCircleColor(0xff22ad38);
        sales_return_listview.setHeadable(header);
        // 设置加载更多的样式（可选） 
        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xff22ad38);
        sales_return_listview.setFootable(footer);
        // 下拉刷新事件回调（可选） 
        sales_return_listview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                refresh();
            }
        });
        // 加载更多事件回调（可选） 
        sales_return_listview.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                loadMore();
            }
        });
        // An empty adapter is installed up front, so the response handlers normally take the
        // refresh path instead of creating one.
        adapter = new ReturnInfoAdapter_i(this, null);
        sales_return_listview.setAdapter(adapter);
        // Starts the pull-down programmatically, which calls refresh() through the listener above
        // and loads page 1.
        sales_return_listview.refresh(); // 主动下拉刷新（开始时加载数据） 
        sales_return_listview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {

            @Override
            public void onItemClick(ZrcListView parent, View view, int position,
                                    long id) {
                // The tapped row is passed under the key "saleData" to the detail screen.
                RspReturnSaleList.ReturnSaleData bean = (RspReturnSaleList.ReturnSaleData) adapter.getItem(position);
                Intent result = new Intent(SaleReturnsRecordActivity.this, SaleReturnDetailActivity.class);
                result.putExtra("saleData", bean);
                startActivity(result);
            }
        });
    }

    /**
     * 刷新数据
     */
    private void refresh() {
        // The 200 ms delay runs the request on this screen's handler instead of inside the list
        // callback.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Every refresh restarts from page 1 and reuses the current filters in params.
                pageNo = 1;
                AddItemToContainer(pageNo, 1, pageSize);
            }
        }, 200);
    }

    /**
     * 加载更多数据
     */
    private void loadMore() {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Example: with totalPage 3 and pageNo 2, page 3 is requested; with pageNo 3,
                // load-more is closed without a request.
                if (totalPage > pageNo) {
                    AddItemToContainer(++pageNo, 2, pageSize);
                } else {
                    sales_return_listview.setLoadMoreSuccess();
                    sales_return_listview.stopLoadMore();
                }
            }
        }, 200);
    }

    /**
     * @param pageNo2  页码
     * @param loadType 1 刷新数据。 2.加载更多
     */
    private void AddItemToContainer(int pageNo2, int loadType, int pageSize2) {
        // Both branches write the paging keys the same way and differ only in which handler gets
        // the response; any other loadType sends nothing.
        if (loadType == 1) {
            params.putParams("pageNo", pageNo2 + "");
            params.putParams("pageSize", pageSize2 + "");
            requst(this, "https://api.bookkeeping.example/any/rest/returnGoods/getReturnGoodsCustomListByStr", mHandler, 4, params, "");
        } else if (loadType == 2) {
            params.putParams("pageNo", pageNo2 + "");
            params.putParams("pageSize", pageSize2 + "");
            requst(this, "https://api.bookkeeping.example/any/rest/returnGoods/getReturnGoodsCustomListByStr", moreHandler, 4, params, "");
            // The footer is marked done right after the request is sent, without waiting for the
            // response.
            sales_return_listview.setLoadMoreSuccess();
        }
    }

    /**
     * @param type 0 今天。1 本周。2 本月。3 本年
     */
    private void getData(int type) {
        // Sets startDate and endDate in params for the chosen preset, then reloads from page 1.
        String currentDate = DateTools.getNowDate();
        switch (type) {
            case 0:
                // Today is the same date with "00:00:00" appended to the start and "23:59:59" to
                // the end.
                params.put("startDate", currentDate + " " + "00:00:00");
                params.put("endDate", currentDate + " " + "23:59:59");
                BreezeLog.i("startenddate", currentDate + "/" + currentDate);
                break;
            case 1:
                String firstDate = DateTools.changeWeekFiest();
                String lastDate = DateTools.chanWeekLast();
                params.put("startDate", firstDate + " " + "00:00:00");
                params.put("endDate", lastDate + " " + "23:59:59");
                BreezeLog.i("startenddate", firstDate + "/" + lastDate);
                break;
            case 2:
                String monthFirst = DateTools.getMonthFirst();
                String monthLast = DateTools.getMonthLast();
                params.put("startDate", monthFirst + " " + "00:00:00");
                params.put("endDate", monthLast + " " + "23:59:59");
                BreezeLog.i("startenddate", monthFirst + "/" + monthLast);
                break;
            case 3:
                String currentYearStart = DateTools.getCurrYearFirst();
                String currentYearEnd = DateTools.getCurrYearLast();
                // The year bounds are used exactly as DateTools returns them, with no time
                // appended.
                params.put("startDate", currentYearStart);
                params.put("endDate", currentYearEnd);
                break;
        }
        refresh();
    }

    /**
     * Handles clicks on the custom date panel: tapping the panel hides it, the two date fields
     * open pickers, and confirm applies the range.
     */
    BaseActivity.OnSingleClickListener onClick = new BaseActivity.OnSingleClickListener() {
        @Override
        protected void onSingleClick(View view) {
            switch (view.getId()) {

                case R.id.custom_time_ll:
                    if (custom_time_ll.isShown()) {
                        custom_time_ll.setVisibility(View.GONE);
                    }
                    break;
                case R.id.custom_start_date:
                    // The picked text is only shown in the field; it reaches params when confirm
                    // is pressed.
                    DlgFactory.createAlertDateDialog1(SaleReturnsRecordActivity.this, null, new DateClickEvent() {

                        @Override
                        public void click(String text) {
                            custom_start_date.setText(text);
                        }
                    }, true);
                    break;
                case R.id.custom_end_date:
                    DlgFactory.createAlertDateDialog1(SaleReturnsRecordActivity.this, null, new DateClickEvent() {

                        @Override
                        public void click(String text) {
                            custom_end_date.setText(text);
                        }
                    }, true);
                    break;
                // Confirm hides the panel and queries with the two displayed dates, keeping any
                // customer filter already in params.
                case R.id.custom_sure:
                    if (custom_time_ll.isShown()) {
                        custom_time_ll.setVisibility(View.GONE);
                    }
                    String start = custom_start_date.getText().toString().trim();
                    String end = custom_end_date.getText().toString().trim();
                    params.put("startDate", start);
                    params.put("endDate", end);
                    refresh();
                    break;
            }
        }
    };

    @Override
    public void rspError(String msg) {
        // The base handling runs first, then the page rollback below.
        super.rspError(msg);
        // A failed request never reaches moreHandler, so a failed load-more steps pageNo back here.
        if (pageNo > 1) {
            pageNo--;
        }
    }
}

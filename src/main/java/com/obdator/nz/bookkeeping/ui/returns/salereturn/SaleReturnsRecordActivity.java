/*
 * Shows a paged, pull-to-refresh list of sale returns that can be filtered by customer name and by
 * a date range picked from preset tabs or a custom start and end date. Every filter writes into
 * the one shared params object and then calls refresh. After a 200 ms delay, refresh resets to
 * page 1 and sends the query with mHandler as the reply target. The list's load-more gesture
 * instead advances pageNo and sends the same query to moreHandler. mHandler replaces the adapter's
 * rows and stores totalPage, while moreHandler appends rows, and pageNo is stepped back when a
 * load-more does not succeed.
 */
package com.obdator.nz.bookkeeping.ui.returns.salereturn;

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
import com.obdator.nz.bookkeeping.tools.DateClickEvent;
import com.obdator.nz.bookkeeping.tools.DateTools;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.lordavio.rsp.been.RspReturnSaleList;
import com.veldedor.request.ex.RequestParams;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class SaleReturnsRecordActivity extends BaseActivity {
    private ClearEditText sales_return_search;
    private Button sales_return_search_button;
    private TextView sales_returns_size;
    private ZrcListView sales_return_listview;
    private LinearLayout custom_time_ll;
    private TextView custom_start_date;
    private TextView custom_end_date;
    private Button custom_sure;
    /**
     * Page last requested: refresh resets it to 1, loadMore raises it, and a failed load-more
     * lowers it again, so it matches the highest page shown.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    //条件
    private Button[] mTabs;
    /**
     * Tab last tapped in onTabClicked, using the mTabs order; it keeps its previous value when a
     * view id matches none of the cases.
     */
    private int index = -1;

    // 当前Tab页面索引
    private int currentTabIndex = -1;
    /**
     * Created in initListView; refresh and loadMore post to it, so initListView must run before
     * anything can call either of them.
     */
    private Handler handler;
    /**
     * Query conditions shared by every request: customerName, startDate, endDate, pageNo and
     * pageSize persist here between calls, so a filter stays active until something overwrites it.
     */
    private RequestParams params = new RequestParams();
    private ReturnInfoAdapter_i adapter;
    /**
     * Page count from the latest successful refresh reply; it stays 0 before one arrives, so
     * loadMore then only closes the footer.
     */
    private int totalPage;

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
        custom_time_ll.setOnClickListener(onClick);
        custom_start_date.setOnClickListener(onClick);
        custom_end_date.setOnClickListener(onClick);
        custom_sure.setOnClickListener(onClick);
        // Both custom range fields start at today's date, so confirming without picking sends
        // today as both bounds.
        custom_start_date.setText(DateTools.getNowDate());
        custom_end_date.setText(DateTools.getNowDate());
        // initListView comes after the views are bound and before the listeners below, because it
        // creates the handler that refresh needs and starts the first load.
        initView();
        initListView();
        sales_return_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the box drops the name filter and reloads at once; typing text does not
                // query until the search button is pressed.
                if (TextUtils.isEmpty(s.toString())) {
                    params.putParams("customerName", "");
                    refresh();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        sales_return_search_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A name search blanks any date range and deselects the active tab, so results are
                // filtered by customer alone.
                params.putParams("startDate", "");
                params.putParams("endDate", "");
                if (currentTabIndex != -1) {
                    mTabs[currentTabIndex].setSelected(false);
                    currentTabIndex = -1;
                }
                // An empty box leaves customerName as it was; the watcher above already blanked it
                // when the text was cleared.
                if (!TextUtils.isEmpty(sales_return_search.getText().toString().trim())) {
                    params.putParams("customerName", sales_return_search.getText().toString().trim());
                }
                refresh();
            }
        });

    }

    private void initView() {
        // Array order defines the tab indexes used by onTabClicked and getData: 0 today, 1 week, 2
        // month, 3 year, 4 custom.
        mTabs = new Button[5];
        mTabs[0] = (Button) findViewById(R.id.sales_return_date_today);
        mTabs[1] = (Button) findViewById(R.id.sales_return_date_week);
        mTabs[2] = (Button) findViewById(R.id.sales_return_date_month);
        mTabs[3] = (Button) findViewById(R.id.sales_return_date_year);
        mTabs[4] = (Button) findViewById(R.id.sales_return_custom);
    }

    /**
     * 选择tab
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
        // Preset tabs query only when a different tab is chosen, so tapping the active one again
        // sends nothing; the custom tab only reveals the date panel and waits for custom_sure to
        // query.
        if (index < 4) {
            if (currentTabIndex != index) {
                getData(index);
            }
        } else {
            if (!custom_time_ll.isShown()) {
                custom_time_ll.setVisibility(View.VISIBLE);
            }
        }

        // Selection moves to the tapped tab even for the custom tab, before any custom query has
        // been sent.
        if (currentTabIndex != -1) {
            mTabs[currentTabIndex].setSelected(false);
        }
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

        // 下拉刷新
        sales_return_listview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                refresh();
            }
        });
        sales_return_listview.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                loadMore();
            }
        });
        adapter = new ReturnInfoAdapter_i(this, null);
        sales_return_listview.setAdapter(adapter);
        // Triggers the list's own refresh for the initial load, after the adapter is attached.
        sales_return_listview.refresh(); // 主动刷新
        sales_return_listview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {
                // The tapped row's ReturnSaleData is passed whole to the detail screen under the
                // "saleData" extra.
                RspReturnSaleList.ReturnSaleData saleData = (RspReturnSaleList.ReturnSaleData) adapter.getItem(position);
                Intent intent = new Intent(SaleReturnsRecordActivity.this, SaleReturnDetailActivity.class);
                intent.putExtra("saleData", saleData);
                startActivity(intent);
            }
        });

    }

    /**
     * 刷新
     */
    private void refresh() {
        // Paging is reset inside the delayed runnable, so page 1 with the current params is
        // requested 200 ms later; flag 1 routes the reply to mHandler, which replaces the list.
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
                // Example: totalPage 3 and pageNo 1 requests page 2; once pageNo reaches 3, the
                // else branch only closes the footer without a request.
                if (totalPage > pageNo) {
                    pageNo += 1;
                    AddItemToContainer(pageNo, 2, pageSize);
                } else {
                    sales_return_listview.setLoadMoreSuccess();
                    sales_return_listview.stopLoadMore();
                }
            }
        }, 200);
    }

    /**
     * Flag 1 (refresh) and flag 2 (load more) write page and size into the shared params and hit
     * the same endpoint; they differ only in which handler gets the reply. Any other flag sends
     * nothing.
     */
    private void AddItemToContainer(int page, int flag, int size) {
        if (flag == 1) {
            params.putParams("pageNo", "" + page);
            params.putParams("pageSize", "" + size);
            requst(SaleReturnsRecordActivity.this, "http://aioapi.example/rest/returnGoods/getReturnGoodsCustomListByStr", mHandler, 4, params, "");
        } else if (flag == 2) {
            params.putParams("pageNo", "" + page);
            params.putParams("pageSize", "" + size);
            requst(SaleReturnsRecordActivity.this, "http://aioapi.example/rest/returnGoods/getReturnGoodsCustomListByStr", moreHandler, 4, params, "");
            // The footer is marked successful right after the request is issued, before its reply
            // arrives.
            sales_return_listview.setLoadMoreSuccess();
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Codes 1 to 3 are failures, each shown as a toast plus a failed refresh header; 4
            // carries the JSON reply body in msg.obj.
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
                    // The header shows success as soon as a reply arrives, even if the reply then
                    // fails the status 2000 check.
                    sales_return_listview.setRefreshSuccess("加载成功");
                    RspReturnSaleList list = JsonParseTools.fromJsonObject((String) msg.obj, RspReturnSaleList.class);
                    if (list != null && list.getStatus().getStatus() == 2000) {
                        // totalPage is updated only from refresh replies, and loadMore relies on
                        // this value.
                        totalPage = list.getPagger().getTotalPage();
                        sales_returns_size.setText("共" + list.getPagger().getTotalRec() + "条数据");
                        if (list.getData() != null) {
                            if (adapter == null) {
                                // Only the first element of data holds the rows; its item list
                                // replaces whatever the adapter showed.
                                adapter = new ReturnInfoAdapter_i(SaleReturnsRecordActivity.this, list.getData().get(0).getReturnGoodsCustomItemList());
                                sales_return_listview.setAdapter(adapter);
                            } else {
                                adapter.refreshData(list.getData().get(0).getReturnGoodsCustomItemList());
                            }
                            // With pageNo 1 after a refresh, a totalPage of 0 or 1 closes
                            // load-more, and any larger value reopens it.
                            if (list.getPagger().getTotalPage() <= pageNo) {
                                sales_return_listview.stopLoadMore();
                            } else {
                                sales_return_listview.startLoadMore();
                            }

                        }
                    }
                    break;
            }
        }
    };

    private Handler moreHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(SaleReturnsRecordActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(SaleReturnsRecordActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(SaleReturnsRecordActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    // A failed request never reaches this handler (rspError steps pageNo back); a
                    // reply without status 2000 is dropped and steps pageNo back here.
                    RspReturnSaleList list = JsonParseTools.fromJsonObject((String) msg.obj, RspReturnSaleList.class);
                    if (list != null && list.getStatus().getStatus() == 2000) {
                        if (list.getData() != null) {
                            // The page's items from the first data element are appended after the
                            // rows already shown, so pages accumulate in request order.
                            if (adapter != null) {
                                adapter.addItemLast(list.getData().get(0).getReturnGoodsCustomItemList());
                            }
                            // Reaching the last page, for example pageNo 3 of 3, closes load-more;
                            // otherwise the footer stays as AddItemToContainer left it.
                            if (list.getPagger().getTotalPage() <= pageNo) {
                                sales_return_listview.stopLoadMore();
                            }

                        }
                    } else if (pageNo > 1) {
                        pageNo -= 1;
                    }
                    break;
            }
        }
    };

    /**
     * This also runs when a refresh fails, but pageNo is already 1 then and stays there.
     */
    @Override
    public void rspError(String msg) {
        super.rspError(msg);
        // A failed request never reaches moreHandler, so a failed load-more steps pageNo back here.
        if (pageNo > 1) {
            pageNo -= 1;
        }
    }

    /**
     * One listener serves the custom-range panel: tapping the panel hides it, the two date fields
     * open pickers that write the chosen date into their field, and custom_sure hides the panel
     * and queries with those dates.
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
                    DlgFactory.createAlertDateDialog(SaleReturnsRecordActivity.this,
                            null, new DateClickEvent() {
                                @Override
                                public void click(String date) {
                                    custom_start_date.setText(date);
                                }
                            }, true);
                    break;
                case R.id.custom_end_date:
                    DlgFactory.createAlertDateDialog(SaleReturnsRecordActivity.this,
                            null, new DateClickEvent() {
                                @Override
                                public void click(String date) {
                                    custom_end_date.setText(date);
                                }
                            }, true);
                    break;
                case R.id.custom_sure:
                    if (custom_time_ll.isShown()) {
                        custom_time_ll.setVisibility(View.GONE);
                    }
                    String startTime = custom_start_date.getText().toString().trim();
                    String endTime = custom_end_date.getText().toString().trim();
                    // Custom dates are sent exactly as shown, with no time-of-day suffix, unlike
                    // the today, week and month tabs; any customerName already in params is kept.
                    params.put("startDate", startTime);
                    params.put("endDate", endTime);
                    refresh();
                    break;
            }
        }
    };

    /**
     * 按所选时间段设置查询条件并刷新
     */
    private void getData(int index) {
        // Sets startDate and endDate from DateTools for the preset tabs, then refreshes; index 4
        // or any other value changes no dates but still refreshes.
        String nowData = DateTools.getNowDate();
        switch (index) {
            case 0:
                // Day, week and month bounds get " 00:00:00" and " 23:59:59" appended, so the
                // range covers whole days, e.g. today becomes "<today> 00:00:00" to "<today>
                // 23:59:59".
                params.put("startDate", nowData + " 00:00:00");
                params.put("endDate", nowData + " 23:59:59");
                break;
            case 1:
                String changeWeekFiest = DateTools.changeWeekFiest();
                String changWeekLast = DateTools.chanWeekLast();
                params.put("startDate", changeWeekFiest + " 00:00:00");
                params.put("endDate", changWeekLast + " 23:59:59");
                break;
            case 2:
                String monthFirst = DateTools.getMonthFirst();
                String monthLast = DateTools.getMonthLast();
                params.put("startDate", monthFirst + " 00:00:00");
                params.put("endDate", monthLast + " 23:59:59");
                break;
            case 3:
                String currYearFirst = DateTools.getCurrYearFirst();
                String currYearLast = DateTools.getCurrYearLast();
                // Year bounds are sent as DateTools returns them, with no time appended.
                params.put("startDate", currYearFirst);
                params.put("endDate", currYearLast);
                break;
        }
        refresh();
    }
}

/*
 * Shows a paged, pull-to-refresh list of stock return records fetched from a remote endpoint,
 * filtered by search text and a date range. Every filter control writes into the single shared
 * params object, and refresh() or loadMore() then posts a delayed task that sets the page values
 * and sends the request. A first-page response goes to mHandler, which replaces the list and
 * stores totalPage. A later-page response goes to moreHandler, which appends to the list. loadMore
 * reads totalPage before asking for the next page, and initListView must run before anything calls
 * refresh, because it creates the handler both methods post to.
 */
package com.obdator.nz.bookkeeping.ui.returns.stockreturn;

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
 * 库存退货单列表
 */
public class StockReturnsRecordActivity extends BaseActivity {
    private ReturnInfoAdapter_i2 adapter;
    /**
     * Page last requested, starting at 1. refresh resets it to 1 and loadMore raises it before
     * sending. moreHandler and rspError step it back when that page fails, so the next pull asks
     * for the same page again.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * Page count from the last successful refresh. It stays 0 until then, so a load-more before
     * the first response stops at once.
     */
    private int totalPage;

    private TextView sales_returns_size;
    private Button sales_return_search_button;
    private ClearEditText sales_return_search;
    private ZrcListView sales_return_listview;
    private Handler handler;
    /**
     * Tab chosen by the latest onTabClicked call, or -1 before any tab has been clicked.
     */
    private int index = -1;
    private Button[] mTabs;
    /**
     * Highlighted tab, or -1 when none is highlighted. The search button resets it because the
     * search also clears the date range the tab stood for.
     */
    private int currentTabIndex = -1;
    private LinearLayout custom_time_ll;
    private TextView custom_start_date;
    private TextView custom_end_date;
    private Button custom_sure;

    /**
     * One params object carries every filter and page value across requests, so a value stays set
     * until something overwrites it. For example, a tab's date range stays in force for later
     * pulls until the search button blanks it.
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

        // Both dates default to today, so confirming the custom panel without picking dates
        // searches today only.
        custom_start_date.setText(DateTools.getNowDate());
        custom_end_date.setText(DateTools.getNowDate());

        initView();
        initListView();

        // Reacts only when the box becomes empty: clearing it drops supplyName and reloads, while
        // typing sends nothing until the search button is pressed.
        sales_return_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (TextUtils.isEmpty(charSequence.toString())) {
                    params.putParams("supplyName", "");
                    refresh();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        sales_return_search_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A text search blanks the date range and removes the tab highlight, so results
                // are not limited to the last chosen period.
                params.putParams("startDate", "");
                params.putParams("endDate", "");
                if (currentTabIndex != -1) {
                    mTabs[currentTabIndex].setSelected(false);
                    currentTabIndex = -1;
                }
                // A blank box leaves supplyName as it was; the text watcher has already blanked it
                // when the box was emptied.
                if (!TextUtils.isEmpty(sales_return_search.getText().toString().trim())) {
                    params.putParams("supplyName", sales_return_search.getText().toString().trim());
                }
                refresh();
            }
        });
    }

    private void initView() {
        // Array positions match the index values that onTabClicked assigns, so index can address
        // the button directly.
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
        // Date tabs 0 to 3 fetch only when a different tab is picked, so tapping the highlighted
        // tab again sends nothing. Tab 4 only opens the custom panel, and its fetch waits for
        // custom_sure.
        if (index < 4) {
            if (currentTabIndex != index) {
                getData(index);
            }
        } else {
            if (!custom_time_ll.isShown()) {
                custom_time_ll.setVisibility(View.VISIBLE);
            }
        }
        // Moves the highlight from the previous tab to the clicked one, including the custom tab.
        if (currentTabIndex != -1) {
            mTabs[currentTabIndex].setSelected(false);
        }
        mTabs[index].setSelected(true);
        currentTabIndex = index;
    }

    private void initListView() {
        // Created here rather than at the field, so refresh and loadMore fail if they run before
        // initListView.
        handler = new Handler();
        SimpleHeader sh = new SimpleHeader(this);
        sh.setTextColor(0xff22ad38);
        sh.setCircleColor(0xff22ad38);
        sales_return_listview.setHeadable(sh);
        SimpleFooter mSimpleFooter = new SimpleFooter(this);
        mSimpleFooter.setCircleColor(0xff22ad38);
        sales_return_listview.setFootable(mSimpleFooter);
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
        // Starts with no data; mHandler fills it through refreshData and moreHandler extends it
        // through addItemLast.
        adapter = new ReturnInfoAdapter_i2(this, null);
        sales_return_listview.setAdapter(adapter);
        sales_return_listview.refresh();
        sales_return_listview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView zrcListView, View view, int i, long l) {
                // The item at the clicked position is cast to a return record and passed to the
                // detail screen under the "saleData" extra.
                RspReturnInventList.ReturnInventData returnInventData = (RspReturnInventList.ReturnInventData) adapter.getItem(i);
                Intent intent = new Intent(StockReturnsRecordActivity.this, StockReturnDetailActivity.class);
                intent.putExtra("saleData", returnInventData);
                startActivity(intent);
            }
        });
    }

    /**
     * After a 200 ms delay, resets to page 1 and sends in mode 1, so the response replaces the
     * list through mHandler.
     */
    private void refresh() {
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
                // With totalPage 3, pageNo 2 becomes 3 and page 3 is requested. At pageNo 3
                // nothing is sent, and the footer is closed instead.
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

    /**
     * Mode 1 routes the response to mHandler and mode 2 to moreHandler. Any other value sends
     * nothing.
     */
    private void AddItemToContainer(int pageCoun, int refresh, int pageSize) {
        if (refresh == 1) {
            params.putParams("pageNo", pageCoun + "");
            params.putParams("pageSize", pageSize + "");
            requst(this, "http://api.shop.example/any/rest/returnGoods/getReturnGoodsSupplyListByStr", mHandler, 1, params, "");
        } else if (refresh == 2) {
            params.putParams("pageNo", pageCoun + "");
            params.putParams("pageSize", pageSize + "");
            requst(this, "http://api.shop.example/any/rest/returnGoods/getReturnGoodsSupplyListByStr", moreHandler, 4, params, "");

            // Marks the load-more as successful as soon as the request is sent, before moreHandler
            // receives any result.
            sales_return_listview.setLoadMoreSuccess();
        }
    }

    /**
     * Writes the chosen period into params and then reloads from page 1. For example, index 0
     * sends today from 00:00:00 to 23:59:59.
     */
    private void getData(int index) {
        String nowDate = DateTools.getNowDate();
        String monthFirst;
        String monthLast;
        switch (index) {
            case 0:
                params.put("startDate", nowDate + " 00:00:00");
                params.put("endDate", nowDate + " 23:59:59");
                break;
            case 1:
                String changeWeekFiest = DateTools.changeWeekFiest();
                String chanWeekLast = DateTools.chanWeekLast();
                params.put("startDate", changeWeekFiest + " 00:00:00");
                params.put("endDate", chanWeekLast + " 23:59:59");
                break;
            case 2:
                monthFirst = DateTools.getMonthFirst();
                monthLast = DateTools.getMonthLast();
                params.put("startDate", monthFirst + " 00:00:00");
                params.put("endDate", monthLast + " 23:59:59");
                break;
            case 3:
                String currYearFirst = DateTools.getCurrYearFirst();
                String currYearLast = DateTools.getCurrYearLast();
                // The year bounds go out exactly as DateTools returns them, without the time
                // suffix the other cases append.
                params.put("startDate", currYearFirst);
                params.put("endDate", currYearLast);
                break;
        }
        refresh();
    }

    /**
     * Handles the custom-date panel: showing, picking and confirming the range.
     */
    OnSingleClickListener onClick = new OnSingleClickListener() {
        @Override
        protected void onSingleClick(View v) {
            switch (v.getId()) {
                // Tapping the panel's own container hides it without changing any filter.
                case R.id.custom_time_ll:
                    if (custom_time_ll.isShown()) {
                        custom_time_ll.setVisibility(View.GONE);
                    }
                    break;
                case R.id.custom_start_date:
                    // The picked date string is written into the start field; nothing is sent
                    // until custom_sure is pressed.
                    DlgFactory.createAlertDateDialog(StockReturnsRecordActivity.this, null, new DateClickEvent() {
                        @Override
                        public void click(String ch) {
                            custom_start_date.setText(ch);
                        }
                    }, true);
                    break;
                case R.id.custom_end_date:
                    DlgFactory.createAlertDateDialog(StockReturnsRecordActivity.this, null, new DateClickEvent() {
                        @Override
                        public void click(String ch) {
                            custom_end_date.setText(ch);
                        }
                    }, true);
                    break;
                case R.id.custom_sure:
                    if (custom_time_ll.isShown()) {
                        custom_time_ll.setVisibility(View.GONE);
                    }
                    // With start and end both set to today's date string, the range covers that
                    // whole day, from 00:00:00 to 23:59:59.
                    String start = custom_start_date.getText().toString().trim();
                    String end = custom_end_date.getText().toString().trim();
                    params.put("startDate", start + " 00:00:00");
                    params.put("endDate", end + " 23:59:59");
                    refresh();
                    break;
            }
        }

    };
    /**
     * Receives first-page responses. Codes 1 to 3 show a toast and mark the refresh as failed, and
     * code 4 carries the response text in msg.obj.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(StockReturnsRecordActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    sales_return_listview.setRefreshFail("加载失败");
                    break;
                case 2:
                    Toast.makeText(StockReturnsRecordActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    sales_return_listview.setRefreshFail("加载失败");
                    break;

                case 3:
                    Toast.makeText(StockReturnsRecordActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    sales_return_listview.setRefreshFail("加载失败");
                    break;

                case 4:
                    // Success is marked before parsing, so an unparsable body or a status other
                    // than 2000 still ends the refresh but leaves the list unchanged.
                    sales_return_listview.setRefreshSuccess("加载成功");
                    RspReturnInventList info = JsonParseTools.fromJsonObject((String) msg.obj, RspReturnInventList.class);
                    if (info == null || info.getStatus().getStatus() != 2000) {
                        return;
                    }
                    // Stores the page count that later load-more requests check, and shows the
                    // total record count reported by the server.
                    totalPage = info.getPagger().getTotalPage();
                    sales_returns_size.setText("共" + info.getPagger().getTotalRec() + "条数据");
                    if (info.getData() == null) {
                        return;
                    }
                    if (adapter == null) {
                        adapter = new ReturnInfoAdapter_i2(StockReturnsRecordActivity.this, info.getData().getReturnGoodsSupplyItem());
                        sales_return_listview.setAdapter(adapter);
                    } else {
                        adapter.refreshData(info.getData().getReturnGoodsSupplyItem());
                    }
                    // If the server reports totalPage 1 while pageNo is 1, load-more stops. If it
                    // reports 4, load-more stays available for page 2.
                    if (info.getPagger().getTotalPage() <= pageNo) {
                        sales_return_listview.stopLoadMore();
                    } else {
                        sales_return_listview.startLoadMore();
                    }
                    break;
            }
        }
    };

    /**
     * Receives load-more responses and appends them. Failures only show a toast, because the page
     * rollback for failed requests happens in rspError.
     */
    private Handler moreHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(StockReturnsRecordActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(StockReturnsRecordActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(StockReturnsRecordActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    // Response text in msg.obj is parsed into the same response type that mHandler
                    // uses.
                    RspReturnInventList info = JsonParseTools.fromJsonObject((String) msg.obj, RspReturnInventList.class);
                    if (info == null || info.getStatus().getStatus() != 2000) {
                        // A rejected page is rolled back, so pageNo 3 becomes 2, and the next pull
                        // requests page 3 again.
                        pageNo--;
                        return;
                    }
                    if (info.getData() == null) {
                        return;
                    }
                    if (adapter != null) {
                        adapter.addItemLast(info.getData().getReturnGoodsSupplyItem());
                    }
                    // Closes load-more once the last page has been appended; otherwise the footer
                    // stays available.
                    if (info.getPagger().getTotalPage() <= pageNo) {
                        sales_return_listview.stopLoadMore();
                    }
                    break;
            }
        }
    };

    @Override
    public void rspError(String msg) {
        // The pageNo > 1 guard keeps a failed first-page refresh at page 1, so only a failed
        // load-more is rolled back.
        super.rspError(msg);
        // A failed request never reaches moreHandler, so a failed load-more steps pageNo back here.
        if (pageNo > 1) {
            pageNo--;
        }
    }
}

/*
 * Shows the server's sales orders for one customer and one goods item as a paged, pull-to-refresh
 * list, lets the user tick orders and hands the ticked ones back to the caller as the activity
 * result. Every filter (search text, date range, customerId, goodsId) and the paging values are
 * written into the one shared params object, so each request carries all current filters.
 * refresh() and loadMore() post a delayed task that sets pageNo and calls AddItemToContainer. That
 * method sends the request to mHandler for a first page or to moreHandler for a following page.
 * mHandler replaces the adapter's rows, moreHandler appends them, and rspError rolls pageNo back
 * when a request fails.
 */
package com.obdator.nz.bookkeeping.ui.returns.salereturn;

import android.app.AlertDialog;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.myview.ClearEditText;
import com.obdator.nz.bookkeeping.tools.DateClickEvent;
import com.obdator.nz.bookkeeping.tools.DateTools;
import com.obdator.nz.bookkeeping.tools.DialogInfo;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.ui.returns.adapter.ReturnChooseSaleRecordAdapter;
import com.obdator.nz.bookkeeping.ui.sale.IncompleteOrderSupplementActivity;
import com.obdator.nz.bookkeeping.ui.sale.SalesRecordsDetailActivity;
import com.lordavio.rsp.been.RspClientList;
import com.lordavio.rsp.been.RspResult;
import com.lordavio.rsp.been.RspSalesList;
import com.lordavio.rsp.been.SaleRecordListData;
import com.veldedor.request.ex.RequestParams;
import com.veldedor.request.utils.CLog;

import java.io.Serializable;
import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * 选择销售记录Activity
 *
 */
public class ReturnChooseSalesRecordsActivity extends BaseActivity {
    private boolean isEdit = false;
    /**
     * Current 1-based page: reset to 1 by refresh(), raised by loadMore(), stepped back by
     * rspError(), and compared with the server's total page count to end paging.
     */
    private int pageNo = 1;
    /**
     * Rows asked for per request; with 10, page 3 covers rows 21 to 30.
     */
    private int pageSize = 10;


    private ClearEditText mClearEditText;
    private List<SaleRecordListData> saleDatas;
    private ZrcListView stock_product_listview;
    private ReturnChooseSaleRecordAdapter adapter;
    private AlertDialog dialog;
    private Button sale_product_search_button;
    private TextView sales_size,custom_start_date,custom_end_date;
    private Button custom_sure,stock_record_choose;

    //存放请求参数
    private RequestParams params = new RequestParams();


    private RadioGroup report_time_section;
    private RadioButton report_form_today,report_form_thisweek,
            report_form_this_month,report_form_this_quarter,report_form_this_year,report_form_custom;
    private LinearLayout custom_time_ll;
    /**
     * Sent as the customerId request parameter on every query.
     */
    private String customerId;
    /**
     * Sent as the goodsId request parameter on every query.
     */
    private String goodId;

    private Handler handler;
    private ReturnChooseSaleRecordAdapter.DeleteSaleInterface deleteSaleInterface;
    /**
     * Orders already chosen by the caller; handed to the adapter unchanged.
     */
    private List<SaleRecordListData>selectOrders;
    //tab切换
    private Button[] mTabs;
    /**
     * Tab position from the most recent onTabClicked, 0 to 4; stays -1 until a tab is clicked.
     */
    private int index = -1;
    /**
     * Tab currently marked selected, or -1 before the first click; used to skip a reload when the
     * same tab is tapped again.
     */
    private int currentTabIndex = -1;
    private RspClientList.ClientData clientData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_products);
        initHead(onClick);
        tv_head.setText("选择关联销售单");
        // Reads the caller's extras; customerId and goodId narrow every query, and selectOrder is
        // the earlier selection passed on to the adapter.
        clientData=(RspClientList.ClientData)getIntent().getSerializableExtra("clientData");
        customerId=getIntent().getStringExtra("customerId");
        goodId=getIntent().getStringExtra("goodId");
        selectOrders=(List <SaleRecordListData>)getIntent().getSerializableExtra("selectOrder");
        stock_product_listview = (ZrcListView) findViewById(R.id.sale_product_listview);
        sales_size = (TextView) findViewById(R.id.sales_size);
        sale_product_search_button = (Button) findViewById(R.id.sale_product_search_button);
        sale_product_search_button.setOnClickListener(onClick);
        mClearEditText = (ClearEditText) findViewById(R.id.sale_product_search);
        report_time_section=(RadioGroup)findViewById(R.id.report_time_section);
        report_form_today=(RadioButton)findViewById(R.id.report_form_today);
        report_form_thisweek=(RadioButton)findViewById(R.id.report_form_thisweek);
        report_form_this_month=(RadioButton)findViewById(R.id.report_form_this_month) ;
        report_form_this_quarter=(RadioButton)findViewById(R.id.report_form_this_quarter);
        report_form_this_year=(RadioButton)findViewById(R.id.report_form_this_year);
        report_form_custom=(RadioButton)findViewById(R.id.report_form_custom);

        custom_time_ll=(LinearLayout)findViewById(R.id.custom_time_ll);


        custom_start_date=(TextView)findViewById(R.id.custom_start_date);
        custom_end_date=(TextView)findViewById(R.id.custom_end_date);
        custom_sure=(Button)findViewById(R.id.custom_sure);
        stock_record_choose=(Button)findViewById(R.id.stock_record_choose);
        // The confirm button is hidden by default in this shared layout and shown here because
        // this screen returns a selection.
        stock_record_choose.setVisibility(View.VISIBLE);
        custom_time_ll.setOnClickListener(onClick);
        custom_start_date.setOnClickListener(onClick);
        custom_end_date.setOnClickListener(onClick);
        custom_sure.setOnClickListener(onClick);
        stock_record_choose.setOnClickListener(onClick);
        // Both custom dates start at today, so confirming the custom range without picking dates
        // filters to today only.
        custom_start_date.setText(DateTools.getNowDate());
        custom_end_date.setText(DateTools.getNowDate());
        initView();
        /**
         * 搜索框的输入监听
         * 搜索框清空时重新加载全部数据
         */
        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the box drops the text filter and reloads at once, while non-empty text
                // only applies when the search button is pressed.
                if (TextUtils.isEmpty(s.toString())) {
                    params.putParams("queryStr","");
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

        if(params==null){
            params=new RequestParams();
        }
        // Starting filters are an empty search string and empty start and end dates, plus the
        // caller's customer and goods ids; later filters overwrite these keys in the same object.
        params.putParams("queryStr","");
        params.put("startDate","");
        params.put("endDate","");
        params.putParams("customerId",customerId);
        params.putParams("goodsId",goodId);
        deleteSaleInterface=new ReturnChooseSaleRecordAdapter.DeleteSaleInterface() {
            @Override
            public void delete(SaleRecordListData saleRecordListData) {

            }
        };
        // Runs last, after deleteSaleInterface and params are set, because the adapter is built
        // with that interface and the first load reads params.
        initListView();
    }
    /**
     * Fills mTabs so that onTabClicked can mark a button by position. Positions 0 to 4 are today,
     * this week, this month, this year and custom; the quarter button has no slot.
     */
    private void initView() {
        mTabs = new Button[5];
        mTabs[0] = (Button) findViewById(R.id.report_form_today);
        mTabs[1] = (Button) findViewById(R.id.report_form_thisweek);
        mTabs[2] = (Button) findViewById(R.id.report_form_this_month);
        mTabs[3] = (Button) findViewById(R.id.report_form_this_year);
        mTabs[4] = (Button) findViewById(R.id.report_form_custom);
    }
    /**
     * Maps the clicked button to a tab position, loads the matching date range, and moves the
     * selected state from the old tab to the new one.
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

        // Positions 0 to 3 have fixed ranges and reload only when the tab changes. For example,
        // going from today (0) to this week (1) calls getData(1), while tapping this week again
        // does nothing. Position 4 only reveals the custom date panel, and its dates apply when
        // custom_sure is pressed.
        if (index<4){
            if (currentTabIndex != index) {
                getData(index);
            }
        }else {
            if (!custom_time_ll.isShown()){
                custom_time_ll.setVisibility(View.VISIBLE);
            }
        }

        // On the first click there is no old tab to clear.
        if (currentTabIndex != -1)
            mTabs[currentTabIndex].setSelected(false);
        mTabs[index].setSelected(true);
        currentTabIndex = index;

    }
    /**
     * 初始化列表，设置下拉刷新和上拉加载
     */
    private void initListView() {
        // Created before any refresh() or loadMore() call, since both post their work through it.
        handler = new Handler();
        SimpleHeader header = new SimpleHeader(this);
        // The same opaque ARGB colour is used for the header text, the header circle and the
        // footer circle.
        header.setTextColor(0xff22ad38);
        header.setCircleColor(0xff22ad38);
        stock_product_listview.setHeadable(header);
        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xff22ad38);
        stock_product_listview.setFootable(footer);
        stock_product_listview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                refresh();
            }
        });
        stock_product_listview.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                loadMore();
            }
        });



        // The adapter starts with no rows, and mHandler fills it when the first page arrives.
        adapter=new ReturnChooseSaleRecordAdapter(this,null,deleteSaleInterface,selectOrders);
        stock_product_listview.setAdapter(adapter);
        // Called only after the adapter and both start listeners are attached.
        stock_product_listview.refresh();
        stock_product_listview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {
                // Opens the detail screen for the tapped row, passing that row as the saleData
                // extra.
                SaleRecordListData saleRecordListData=(SaleRecordListData) adapter.getItem(position);
                Intent intent= new Intent(ReturnChooseSalesRecordsActivity.this,SalesRecordsDetailActivity.class);
                intent.putExtra("saleData",saleRecordListData);
                startActivity(intent);
            }
        });

    }
    /**
     * The 200 ms delay runs the request after the current UI event finishes. pageNo is reset
     * inside the task, so the request always asks for page 1 and its reply goes to mHandler.
     */
    private void refresh() {
        // 下拉刷新，重新加载第一页
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Resetting here, not in loadMore, is what lets a new filter start again from the
                // first page.
                pageNo=1;
                AddItemToContainer(pageNo, 1,pageSize);
            }
        }, 200);
    }
    /**
     * Asks for the next page and sends its reply to moreHandler, which appends rows instead of
     * replacing them.
     */
    private void loadMore() {
        // 上滑加载下一页
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Raised before the request; if the request fails, rspError lowers it again so the
                // same page is asked for next time.
                pageNo++;
                AddItemToContainer(pageNo, 2,pageSize);
            }
        }, 200);

    }
    /**
     * 获取列表数据
     * @param currentPage
     * @param what
     * @param pageSize
     */
    private void AddItemToContainer(int currentPage, int what,int pageSize) {
        // what selects the reply handler: 1 is a first-page load handled by mHandler, 2 is a
        // following page handled by moreHandler. Both write pageNo and pageSize into the shared
        // params, so the request also carries every filter set so far.
        if(what==1){
            params.putParams("pageNo",currentPage+"");
            params.putParams("pageSize",pageSize+"");
            requst(this, "http://api.ledger.example/any/rest/selectSalesOrder", mHandler, 1, params, "");
        } else if(what==2){
            params.putParams("pageNo",currentPage+"");
            params.putParams("pageSize",pageSize+"");
            requst(this, "http://api.ledger.example/any/rest/selectSalesOrder", moreHandler, 4, params, "");
        }
    }

    /**
     * 销售记录数据
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Handles first-page replies. Codes 1 to 3 show a network message and mark the refresh
            // failed, and 4 carries the JSON body.
            switch (msg.what) {
                case 1:
                    Toast.makeText(ReturnChooseSalesRecordsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    stock_product_listview.setRefreshFail("加载失败");
                    break;
                case 2:
                    Toast.makeText(ReturnChooseSalesRecordsActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    stock_product_listview.setRefreshFail("加载失败");
                    break;
                case 3:
                    Toast.makeText(ReturnChooseSalesRecordsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    stock_product_listview.setRefreshFail("加载失败");
                    break;

                case 4:
                    // The refresh is marked successful as soon as a body arrives, even if parsing
                    // or the server status fails later.
                    stock_product_listview.setRefreshSuccess("加载成功");
                    RspSalesList rspSalesList = JsonParseTools.fromJsonObject((String)msg.obj, RspSalesList.class);
                    if (rspSalesList!=null){
                        if (rspSalesList.getStatus().getStatus() == 2000) {//2000 是成功
                            if (rspSalesList.getData() != null) {
                                // Kept only as the latest first-page rows; the adapter holds what
                                // is shown.
                                saleDatas = rspSalesList.getData().getDetail();
                                if (rspSalesList.getPagger() != null) {
                                    // Shows the server's total record count across all pages, not
                                    // only the rows on this page.
                                    sales_size.setText("共"+rspSalesList.getPagger().getTotalRec()+"条数据");
                                }
                                // The adapter is set in initListView, so this normally takes the
                                // refreshData branch, which replaces the rows shown.
                                if (adapter==null){
                                    adapter=new ReturnChooseSaleRecordAdapter(ReturnChooseSalesRecordsActivity.this,rspSalesList.getData().getDetail(),deleteSaleInterface,selectOrders);
                                    stock_product_listview.setAdapter(adapter);
                                }else {
                                    adapter.refreshData(rspSalesList.getData().getDetail());
                                }

                                // Paging ends when the server sends no pager or pageNo has reached
                                // the last page. For example, with 3 total pages a first load
                                // (pageNo 1) enables load-more, and after two more loads pageNo is
                                // 3 and paging stops.
                                if (rspSalesList.getPagger() == null || rspSalesList.getPagger().getTotalPage()<=pageNo){
                                    stock_product_listview.stopLoadMore();
                                }else{
                                    stock_product_listview.startLoadMore();
                                }
                            }
                        }
                        else {
                            // Any status other than 2000 shows the server's own message, and the
                            // list is left as it was.
                            Toast.makeText(ReturnChooseSalesRecordsActivity.this, rspSalesList.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Handles replies for following pages and appends their rows after the ones already shown.
     */
    private Handler moreHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Runs before the switch so the footer's loading state ends whatever the outcome.
            stock_product_listview.setLoadMoreSuccess();
            switch (msg.what){
                case 1:
                    Toast.makeText(ReturnChooseSalesRecordsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(ReturnChooseSalesRecordsActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(ReturnChooseSalesRecordsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    //上拉加载,更多
                    RspSalesList rspSalesList = JsonParseTools.fromJsonObject((String)msg.obj, RspSalesList.class);
                    if (rspSalesList!=null){
                        if (rspSalesList.getStatus().getStatus() == 2000) {//2000 是成功
                            if (rspSalesList.getData() != null) {
                                // Rows are only appended when an adapter exists. On a non-2000
                                // status nothing is added, and pageNo keeps its raised value.
                                List<SaleRecordListData> salesList=rspSalesList.getData().getDetail();
                                if (adapter!=null){
                                    adapter.addItemLast(salesList);
                                }
                            }
                            // Same end-of-paging rule as the first-page load; load-more stays
                            // enabled otherwise.
                            if (rspSalesList.getPagger() == null || rspSalesList.getPagger().getTotalPage()<=pageNo){
                                stock_product_listview.stopLoadMore();
                            }
                        }
                    }
                    break;
            }
        }
    };
    /**
     * 删除记录数据
     */
    private Handler deleteHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            prgProccessor.sendEmptyMessage(CLOSE_FLG); // 隐藏
            switch (msg.what) {
                case 1:
                    Toast.makeText(ReturnChooseSalesRecordsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(ReturnChooseSalesRecordsActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(ReturnChooseSalesRecordsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    prgProccessor.sendEmptyMessage(CLOSE_FLG); // 隐藏
                    RspResult rspResult = JsonParseTools.fromJsonObject((String) msg.obj, RspResult.class);
                    if (rspResult != null) {
                        if (rspResult.getStatus().getStatus() == 2000) {//2000 是成功
                            Toast.makeText(ReturnChooseSalesRecordsActivity.this, "作废"+rspResult.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
                            refresh();
                        }else if (rspResult.getStatus().getStatus() == 2500) {//2500 作废需要跳出tip
                            DlgFactory factory=new DlgFactory();
                            DialogInfo dInfo=new DialogInfo();
                            dInfo.ctx=ReturnChooseSalesRecordsActivity.this;
                            dInfo.rightText="确定";
                            dInfo.leftText="取消";
                            dInfo.contentText=rspResult.getStatus().getMessage();
                            factory.displayDlg2(dInfo);
                        }
                        else {
                            Toast.makeText(ReturnChooseSalesRecordsActivity.this, rspResult.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
        }
    };



    /**
     * One listener serves the head bar and every clickable view on the screen, dispatching on the
     * view id.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.top_right:
                    // Opens the order-supplement screen with request code 1.
                    Intent addRecord=new Intent(ReturnChooseSalesRecordsActivity.this, IncompleteOrderSupplementActivity.class);
                    startActivityForResult(addRecord,1);
                    break;
                case R.id.sale_product_search_button:
                    // Blank or whitespace-only text does nothing. Otherwise the trimmed text
                    // becomes the query and page 1 is reloaded with the other filters kept.
                    if (!TextUtils.isEmpty(mClearEditText.getText().toString().trim())){
                        params.putParams("queryStr",mClearEditText.getText().toString().trim());
                        refresh();
                    }else {
                        return;
                    }
                    break;
                case R.id.stock_record_choose:
                    // The selection is held by the adapter, so it includes rows ticked on any page
                    // loaded so far.
                    List<SaleRecordListData>selectList=adapter.getSelectList();
                    if(selectList!=null&&selectList.size()>0){
                        Intent intent=new Intent();
                        // The cast is needed because putExtra takes a Serializable and List is
                        // only an interface; the caller reads the rows back from selectList.
                        intent.putExtra("selectList",(Serializable)selectList);
                        setResult(RESULT_OK,intent);
                        finish();
                    }else{
                        Toast.makeText(ReturnChooseSalesRecordsActivity.this, "请先选择销售记录", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.custom_time_ll:
                    // Tapping the panel's own area closes it without applying the dates.
                    if (custom_time_ll.isShown()){
                        custom_time_ll.setVisibility(View.GONE);
                    }
                    break;
                case R.id.custom_start_date:
                    // The picked date only updates the text view; the filter changes when
                    // custom_sure is pressed.
                    DlgFactory.createAlertDateDialog(ReturnChooseSalesRecordsActivity.this, null, new DateClickEvent() {
                        @Override
                        public void click(String selectTime) {
                            custom_start_date.setText(selectTime);
                        }
                    }, true);
                    break;
                case R.id.custom_end_date:
                    DlgFactory.createAlertDateDialog(ReturnChooseSalesRecordsActivity.this, null, new DateClickEvent() {
                        @Override
                        public void click(String selectTime) {
                            custom_end_date.setText(selectTime);
                        }
                    }, true);
                    break;
                case R.id.custom_sure:
                    // The panel is closed before the dates are read, and the query is rebuilt from
                    // the two text views.
                    if (custom_time_ll.isShown()) custom_time_ll.setVisibility(View.GONE);
                    String a_startTime=custom_start_date.getText().toString().trim();
                    String a_endTime=custom_end_date.getText().toString().trim();
                    // Adding the start and end times of day makes the range cover both days in
                    // full; a start D and end E become "D 00:00:00" and "E 23:59:59".
                    params.put("startDate",a_startTime+" 00:00:00");
                    params.put("endDate",a_endTime+" 23:59:59");
                    refresh();
                    break;
            }
        }
    };

    /**
     * 判断日期类型
     * @param tab
     */
    private void getData(int tab) {
        // Turns a tab position into start and end dates, writes them into params, and then reloads
        // from page 1.
        String start;
        String end;
        String a_DAY;
        // Each case widens its day bounds to "00:00:00" and "23:59:59". A position without a case
        // (such as 4) leaves the stored dates unchanged, but the list still reloads.
        switch (tab) {
            case 0: // 今天
                DateTools.lastMonthDate();
                // Today uses the same date for both bounds, so the range is one full day.
                a_DAY = DateTools.getNowDate();
                start = a_DAY.toString();
                end = a_DAY.toString();
                params.put("startDate", start+" 00:00:00");
                params.put("endDate", end+" 23:59:59");
                break;
            case 1: // 本周
                start = DateTools.changeWeekFiest();
                end = DateTools.chanWeekLast();
                params.put("startDate",start+" 00:00:00");
                params.put("endDate", end+" 23:59:59");
                break;
            case 2: // 本月
                start=DateTools.getMonthFirst() ;
                end=DateTools.getMonthLast() ;
                params.put("startDate",start+" 00:00:00");
                params.put("endDate", end+" 23:59:59");
                CLog.i("startenddate",start+"/"+end);
                break;
            case 3: // 本年
                start=DateTools.getCurrYearFirst();
                end=DateTools.getCurrYearLast();
                params.put("startDate",start+" 00:00:00");
                params.put("endDate", end+" 23:59:59");
                break;

        }
        // Reloads for every position, since refresh resets to page 1 and reads the new dates from
        // params.
        refresh();//然后刷新
    }

    @Override
    public void rspError(String msg) {
        super.rspError(msg);
        // A failed request never reaches moreHandler, so a failed load-more is ended and steps
        // pageNo back here.
        stock_product_listview.setLoadMoreSuccess();
        // The guard keeps pageNo at 1 or more. For example, if a load-more raised it from 2 to 3
        // and then failed, it goes back to 2 and the next load-more asks for page 3 again.
        if (pageNo > 1) {
            pageNo--;
        }
    }
}

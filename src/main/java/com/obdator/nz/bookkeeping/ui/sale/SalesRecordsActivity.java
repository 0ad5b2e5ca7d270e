/*
 * Shows a paged, searchable list of sale records filtered by a date range, and lets the user void
 * a record after giving a reason. The tabs, the search box and the custom date panel write
 * queryStr, startDate and endDate into the shared params object and then call refresh(). That
 * reloads page 1 through mHandler, which replaces the adapter's rows. The list footer calls
 * loadMore(), which asks for the next page through moreHandler; that handler appends rows and
 * advances pageNo. The adapter calls deleteInf to open the void dialog, which sends its own
 * request to deleteHandler; a successful void reloads page 1.
 */
package com.obdator.nz.bookkeeping.ui.sale;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.adapter.SaleRecordAdapter;
import com.obdator.nz.bookkeeping.myview.ClearEditText;
import com.obdator.nz.bookkeeping.tools.DateClickEvent;
import com.obdator.nz.bookkeeping.tools.DateTools;
import com.obdator.nz.bookkeeping.tools.DialogInfo;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.tools.MyToast;
import com.lordavio.rsp.been.RspResult;
import com.lordavio.rsp.been.RspSalesList;
import com.lordavio.rsp.been.SaleRecordListData;
import com.veldedor.request.ex.RequestParams;
import com.veldedor.request.utils.CLog;

import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * 销售记录
 */
public class SalesRecordsActivity extends BaseActivity {
    private ZrcListView stock_product_listview;
    private TextView sales_size;
    private Handler handler;
    private SaleRecordAdapter adapter;
    private List<SaleRecordListData> saleDatas;
    private AlertDialog dialog;
    private boolean isEdit = false;
    /**
     * Last page shown in the list. refresh() and refreshUi() reset it to 1, and moreHandler
     * advances it only after a next page arrives, so it always counts pages already on screen.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    private Button sale_product_search_button;
    private ClearEditText mClearEditText;
    private SaleRecordAdapter.DeleteInf deleteInf;

    private RadioGroup report_time_section;
    private RadioButton report_form_today;
    private RadioButton report_form_thisweek;
    private RadioButton report_form_this_month;
    private RadioButton report_form_this_quarter;
    private RadioButton report_form_this_year;
    private RadioButton report_form_custom;
    /**
     * Tab chosen by the latest onTabClicked call, using the mTabs positions; it is -1 until a tab
     * is tapped.
     */
    private int index = -1;
    private Button[] mTabs;
    /**
     * Tab currently highlighted, or -1 before the first tap. onTabClicked compares it with index
     * to skip reloading when the same date tab is tapped again.
     */
    private int currentTabIndex = -1;
    private LinearLayout custom_time_ll;
    private TextView custom_start_date;
    private TextView custom_end_date;
    private Button custom_sure;

    /**
     * Request parameters shared by every list request. Filters stay in here between calls, so the
     * search term and date range carry over into refreshes and later pages until something
     * replaces them.
     */
    private RequestParams params = new RequestParams();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_products);
        initHead(onClick);
        tv_head.setText("销售记录");
        top_save.setText("未完成订单");
        stock_product_listview = (ZrcListView) findViewById(R.id.sale_product_listview);
        sales_size = (TextView) findViewById(R.id.sales_size);
        sale_product_search_button = (Button) findViewById(R.id.sale_product_search_button);
        sale_product_search_button.setOnClickListener(onClick);
        mClearEditText = (ClearEditText) findViewById(R.id.sale_product_search);

        report_time_section = (RadioGroup) findViewById(R.id.report_time_section);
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

        // Both custom bounds default to today's date, so confirming the custom panel without
        // picking dates asks for the whole of today.
        custom_start_date.setText(DateTools.getNowDate());
        custom_end_date.setText(DateTools.getNowDate());

        initView();

        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only an emptied box triggers a request: it drops the query filter and reloads
                // page 1. Typing text does nothing until the search button is pressed.
                if (TextUtils.isEmpty(s.toString())){
                    params.putParams("queryStr","");
                    refresh();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        if(params == null){
            params = new RequestParams();
        }
        // The search term and both date bounds start empty. The query key is always written with
        // putParams and the date keys always with put, here and in every later write.
        params.putParams("queryStr","");
        params.put("startDate", "");
        params.put("endDate", "");
        // Built before initListView runs, because the adapter receives this callback when it is
        // constructed. The adapter calls delete with the record the user chose.
        deleteInf = new SaleRecordAdapter.DeleteInf() {
            @Override
            public void delete(final SaleRecordListData saleData) {
                if (saleData != null) {
                    // Only one void dialog exists at a time; an earlier one still showing is
                    // dismissed before a new one is built.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    View view = getLayoutInflater().inflate(R.layout.dialog_sale_delete_good, null);
                    dialog = new AlertDialog.Builder(SalesRecordsActivity.this).create();
                    dialog.show();
                    dialog.setContentView(view);
                    Window window = dialog.getWindow();
                    WindowManager.LayoutParams lp = window.getAttributes();
                    // 获取和mContext关联的当前窗口的管理类
                    WindowManager windowManager = getWindowManager();
                    // 获取屏幕宽
                    Display display = windowManager.getDefaultDisplay();
                    DisplayMetrics metrics = new DisplayMetrics();
                    display.getMetrics(metrics);
                    // The dialog takes 90% of the screen width, e.g. a 1080-pixel-wide screen
                    // gives 1080 * 0.9 = 972 pixels, cast down to an int; the height follows the
                    // content.
                    lp.width = (int) (metrics.widthPixels * 0.9); // 宽度为屏幕宽度的0.9
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    window.setAttributes(lp);
                    // 允许dialog中的输入框弹出软键盘
                    window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    final EditText warning_edit = (EditText) view.findViewById(R.id.dialog_warning);
                    Button cancle = (Button) view.findViewById(R.id.dialog_stock_warning_cancle);
                    Button submit = (Button) view.findViewById(R.id.dialog_stock_warning_submit);
                    TextView tv_dialog_title = (TextView) view.findViewById(R.id.dialog_title);
                    TextView tv_reason = (TextView) view.findViewById(R.id.reason_tv);
                    RadioGroup del_group = (RadioGroup) view.findViewById(R.id.delete_group);
                    RadioButton repeat = (RadioButton) view.findViewById(R.id.del_reson2);
                    TextView tv_dialog_title2 = (TextView) view.findViewById(R.id.dialog_title2);
                    tv_dialog_title.setText("确定要作废该销售记录吗？");
                    tv_reason.setText("作废理由（必填）：");
                    warning_edit.setHint("输入作废理由");
                    repeat.setText("重复录入");
                    // Picking a preset reason overwrites the reason box with matching text. The
                    // user can still edit it before submitting.
                    del_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            switch (checkedId) {
                                case R.id.del_reson1:
                                    warning_edit.setText("录入错误");
                                    break;
                                case R.id.del_reson2:
                                    warning_edit.setText("重复录入");
                                    break;
                                case R.id.del_reson3:
                                    warning_edit.setText("其他");
                                    break;
                            }
                        }
                    });
                    cancle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hideInput(warning_edit.getContext(), warning_edit);
                            dialog.dismiss();
                        }
                    });
                    submit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A reason that is empty or only whitespace is refused with a toast
                            // and nothing is sent. A valid reason is sent as typed, without
                            // trimming.
                            if (TextUtils.isEmpty(warning_edit.getText().toString().trim())) {
                                MyToast.makeText(SalesRecordsActivity.this, "需填写作废理由", Toast.LENGTH_SHORT);
                                return;
                            }
                            // A fresh local params object keeps the void request free of the
                            // list's paging and filter keys, and leaves the shared field
                            // untouched.
                            RequestParams params = new RequestParams();
                            params.putParams("saleId", saleData.getId());
                            params.putParams("obsoleteReason", warning_edit.getText().toString());
                            params.putParams("obsoleteType",0);
                            // Opens the progress indicator that deleteHandler closes when the
                            // reply comes in.
                            prgProccessor.sendEmptyMessage(OPEN_FLG1);
                            requst(SalesRecordsActivity.this, "https://api.bookkeeping.example/any/rest/obsoleteSaleOrder", deleteHandler, 4, params, "");
                            onEvent("9-1");
                            hideInput(warning_edit.getContext(), warning_edit);
                            // The dialog closes as soon as the request is sent; success or failure
                            // is reported later by deleteHandler.
                            dialog.dismiss();
                        }
                    });
                }
            }
        };

        initListView();
    }

    /**
     * Maps tab positions 0 to 4 onto the today, this week, this month, this year and custom
     * buttons. onTabClicked and getData use the same numbering.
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
     * Turns the tapped button into a tab index. Indexes 0 to 3 reload only when they differ from
     * the highlighted tab, so tapping the active tab again sends nothing. Index 4 only reveals the
     * custom date panel; no request goes out until custom_sure is pressed. In both cases the
     * highlight then moves to the tapped tab.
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
            // 判断自定义时间下拉框是否显示
            if (!custom_time_ll.isShown()) {
                custom_time_ll.setVisibility(View.VISIBLE);
            }
        }
        // On the first tap nothing is highlighted yet, so there is no old tab to clear.
        if (currentTabIndex != -1)
            mTabs[currentTabIndex].setSelected(false);
        mTabs[index].setSelected(true);
        currentTabIndex = index;
    }

    /**
     * Wires the list's pull-down header to refresh() and its footer to loadMore(). The adapter
     * starts with no rows; the first page fills it through mHandler.
     */
    private void initListView() {
        handler = new Handler();
        SimpleHeader header = new SimpleHeader(this);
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

        adapter = new SaleRecordAdapter(this, null, deleteInf);
        stock_product_listview.setAdapter(adapter);
        // Starts the list's refresh once at startup so the first page is requested without a user
        // gesture.
        stock_product_listview.refresh();
        // Opens the record's detail screen with request code 101. onActivityResult reloads page 1
        // when that screen returns RESULT_OK.
        stock_product_listview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {
                SaleRecordListData data = (SaleRecordListData) adapter.getItem(position);
                Intent intent = new Intent(SalesRecordsActivity.this, SalesRecordsDetailActivity.class);
                intent.putExtra("saleData", data);
                startActivityForResult(intent, 101);
            }
        });
    }

    /**
     * Reloads page 1 at once, unlike refresh(), which waits 200 ms. Both reset pageNo so the
     * replies are compared against page 1.
     */
    public void refreshUi() {
        pageNo = 1;
        AddItemToContainer(1, 1, pageSize);
    }

    /**
     * Waits 200 ms before asking for page 1. pageNo is reset inside the delayed task, just before
     * the request, so mHandler's comparison with the total page count uses 1.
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
                // pageNo is advanced when the page arrives, so a failed page is asked for again.
                // moreHandler then compares the server's total pages against this new value.
                AddItemToContainer(pageNo + 1, 2, pageSize);
            }
        }, 200);
    }

    /**
     * 请求数据
     *
     * @param page
     * @param requstType 1 刷新下拉   2 加载更多
     */
    private void AddItemToContainer(int page, int requstType, int pageSize) {
        // Both request types write page and pageSize into the shared params, so the current search
        // and date filters go out with them. Type 1 replies go to mHandler, which replaces the
        // rows; type 2 replies go to moreHandler, which appends them. Any other type sends
        // nothing. The numbers are sent as strings, e.g. page 2 becomes "2".
        if (requstType == 1) {
            params.putParams("pageNo", "" + page);
            params.putParams("pageSize", "" + pageSize);
            requst(SalesRecordsActivity.this, "https://api.bookkeeping.example/any/rest/report/simpleSaleRpt", mHandler, 1, params, "");
        } else if (requstType == 2) {
            params.putParams("pageNo", "" + page);
            params.putParams("pageSize", "" + pageSize);
            requst(SalesRecordsActivity.this, "https://api.bookkeeping.example/any/rest/report/simpleSaleRpt", moreHandler, 4, params, "");
        }
    }

    /**
     * Handles replies for page 1. Codes 1 and 3 show the network-error text, and code 2 shows the
     * no-network text; each ends the pull animation as failed. Code 4 carries the reply body as a
     * JSON string.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(SalesRecordsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    stock_product_listview.setRefreshFail("加载失败");
                    break;
                case 2:
                    Toast.makeText(SalesRecordsActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    stock_product_listview.setRefreshFail("加载失败");
                    break;
                case 3:
                    Toast.makeText(SalesRecordsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    stock_product_listview.setRefreshFail("加载失败");
                    break;
                case 4:
                    // The pull animation ends as successful before the body is parsed. A non-2000
                    // status therefore only adds a toast with the server's message and keeps the
                    // old rows.
                    stock_product_listview.setRefreshSuccess("加载成功");
                    String json = (String) msg.obj;
                    RspSalesList rspSalesList = JsonParseTools.fromJsonObject(json, RspSalesList.class);
                    if (rspSalesList != null) {
                        if (rspSalesList.getStatus().getStatus() == 2000) {
                            if (rspSalesList.getData() != null) {
                                // Holds only the rows of the latest first page; rows appended
                                // later by moreHandler are not added here.
                                saleDatas = rspSalesList.getData().getDetail();
                                if (rspSalesList.getPagger() != null)
                                    sales_size.setText("共" + rspSalesList.getPagger().getTotalRec() + "条数据");
                                if (adapter == null) {
                                    adapter = new SaleRecordAdapter(SalesRecordsActivity.this, rspSalesList.getData().getDetail(), deleteInf);
                                    stock_product_listview.setAdapter(adapter);
                                } else {
                                    adapter.refreshData(rspSalesList.getData().getDetail());
                                }
                                // Worked case: after a refresh pageNo is 1, so totalPage 3 enables
                                // the footer for more pages, while totalPage 1, or no pager at
                                // all, switches loading more off.
                                if (rspSalesList.getPagger() == null || rspSalesList.getPagger().getTotalPage() <= pageNo) {
                                    stock_product_listview.stopLoadMore();
                                } else {
                                    stock_product_listview.startLoadMore();
                                }
                            }
                        } else {
                            Toast.makeText(SalesRecordsActivity.this, rspSalesList.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Handles next-page replies, with the same message codes as mHandler. Worked case: pageNo 1
     * asks for page 2; a 2000 reply raises pageNo to 2 and appends the rows. With totalPage 2 the
     * check 2 <= 2 stops further loading, and with totalPage 3 the footer stays enabled. A
     * non-2000 status leaves pageNo unchanged and shows no message.
     */
    private Handler moreHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // The footer is released when the reply arrives.
            stock_product_listview.setLoadMoreSuccess();
            switch (msg.what) {
                case 1:
                    Toast.makeText(SalesRecordsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(SalesRecordsActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(SalesRecordsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    String json = (String) msg.obj;
                    RspSalesList rspSalesList = JsonParseTools.fromJsonObject(json, RspSalesList.class);
                    if (rspSalesList != null)
                        if (rspSalesList.getStatus().getStatus() == 2000 && rspSalesList.getData() != null) {
                            pageNo++;
                            List<SaleRecordListData> detail = rspSalesList.getData().getDetail();
                            if (adapter != null) {
                                adapter.addItemLast(detail);
                            }
                            if (rspSalesList.getPagger() == null || rspSalesList.getPagger().getTotalPage() <= pageNo) {
                                stock_product_listview.stopLoadMore();
                            }
                        }
                    break;
            }
        }
    };

    /**
     * Hook for request errors from the base activity; it runs the base handling first and then
     * ends the footer's loading state.
     */
    @Override
    public void rspError(String msg) {
        super.rspError(msg);
        // A failed request never reaches moreHandler, so the load-more is ended here.
        stock_product_listview.setLoadMoreSuccess();
    }

    /**
     * Every reply code closes the progress indicator opened when the void was submitted. On status
     * 2000 it shows the server message after the void label and reloads page 1 through refresh().
     * Status 2500 shows the server message in a two-button dialog, and any other status only shows
     * the message as a toast.
     */
    private Handler deleteHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            prgProccessor.sendEmptyMessage(CLOSE_FLG);
            switch (msg.what) {
                case 1:
                    Toast.makeText(SalesRecordsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(SalesRecordsActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(SalesRecordsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    prgProccessor.sendEmptyMessage(CLOSE_FLG);
                    String json = (String) msg.obj;
                    RspResult result = JsonParseTools.fromJsonObject(json, RspResult.class);
                    if (result != null) {
                        if (result.getStatus().getStatus() == 2000) {
                            Toast.makeText(SalesRecordsActivity.this, "作废" + result.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
                            refresh();
                        } else if (result.getStatus().getStatus() == 2500) {
                            // This local DlgFactory shadows the dialog field only inside this
                            // branch; the field still refers to the void dialog.
                            DlgFactory dialog = new DlgFactory();
                            DialogInfo dialogInfo = new DialogInfo();
                            dialogInfo.ctx = SalesRecordsActivity.this;
                            dialogInfo.rightText = "确定";
                            dialogInfo.leftText = "取消";
                            dialogInfo.contentText = result.getStatus().getMessage();
                            dialog.displayDlg2(dialogInfo);
                        } else {
                            Toast.makeText(SalesRecordsActivity.this, result.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
        }
    };


    /**
     * 根据选择的时间选择标签，请求相对应的数据
     * 0.今日   1.本周   2.本月  3.本年
     */
    private void getData(int index) {
        String startDate = "";
        String endDate = "";
        switch (index) {
            case 0:
                DateTools.lastMonthDate();
                endDate = DateTools.getNowDate();
                params.put("startDate", endDate + " 00:00:00");
                params.put("endDate", endDate + " 23:59:59");
                break;
            case 1:
                String weekFiest = DateTools.changeWeekFiest();
                String chanWeekLast = DateTools.chanWeekLast();
                params.put("startDate", weekFiest + " 00:00:00");
                params.put("endDate", chanWeekLast + " 23:59:59");
                break;
            case 2:
                startDate = DateTools.getMonthFirst();
                endDate = DateTools.getMonthLast();
                CLog.i("startenddate", startDate + "/" + endDate);
                params.put("startDate", startDate + " 00:00:00");
                params.put("endDate", endDate + " 23:59:59");
                break;
            case 3:
                startDate = DateTools.getCurrYearFirst();
                endDate = DateTools.getCurrYearLast();
                params.put("startDate", startDate + " 00:00:00");
                params.put("endDate", endDate + " 23:59:59");
                break;
        }
        refresh();
    }

    /**
     * 正常按钮跟自定义按钮点击事件回调
     **/
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String startTime;
            String endTime;
            switch (v.getId()) {
                // Opens the incomplete-order screen with request code 1. onActivityResult only
                // acts on code 101, so returning from this screen does not reload the list.
                case R.id.top_right:
                    Intent intent = new Intent(SalesRecordsActivity.this, IncompleteOrderSupplementActivity.class);
                    startActivityForResult(intent,1);
                    break;
                case R.id.sale_product_search_button:
                    // An empty or whitespace-only search box is ignored here. Clearing the filter
                    // is handled by the text watcher instead.
                    if (!TextUtils.isEmpty(mClearEditText.getText().toString().trim())) {
                        params.putParams("queryStr", mClearEditText.getText().toString().trim());
                        refresh();
                    }
                    break;
                // Tapping the panel's own area hides it without changing the date filter.
                case R.id.custom_time_ll:
                    if (custom_time_ll.isShown()) {
                        custom_time_ll.setVisibility(View.GONE);
                    }
                    break;
                case R.id.custom_start_date:
                    // The date pickers only change the labels. Nothing is requested until
                    // custom_sure reads the labels back.
                    DlgFactory.createAlertDateDialog(SalesRecordsActivity.this, null, new DateClickEvent() {
                        @Override
                        public void click(String date) {
                            custom_start_date.setText(date);
                        }
                    }, true);
                    break;
                case R.id.custom_end_date:
                    DlgFactory.createAlertDateDialog(SalesRecordsActivity.this, null, new DateClickEvent() {
                        @Override
                        public void click(String date) {
                            custom_end_date.setText(date);
                        }
                    }, true);
                    break;
                // Hides the panel and sends the label dates as full days, start at 00:00:00 and
                // end at 23:59:59, then reloads page 1.
                case R.id.custom_sure:
                    if (custom_time_ll.isShown()) {
                        custom_time_ll.setVisibility(View.GONE);
                    }
                    startTime = custom_start_date.getText().toString().trim();
                    endTime = custom_end_date.getText().toString().trim();
                    params.put("startDate", startTime + " 00:00:00");
                    params.put("endDate", endTime + " 23:59:59");
                    refresh();
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the detail screen, request code 101, reloads page 1,
        // immediately and without the 200 ms delay.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            refreshUi();
        }
    }
}

/*
 * Lets the user pick one or more purchase records, limited to the supplier and good ids from the
 * launching intent, and hands the chosen records back as the activity result. The server list can
 * be narrowed by search text, by preset date tabs or by a custom date range. A single
 * RequestParams holds every filter, so each control overwrites only its own keys and the rest
 * carry over to the next request. refresh and loadMore post to AddItemToContainer, which sends a
 * page request. Replies land in mHandler (first page, replaces rows) or moreHandler (later pages,
 * appends rows), and both track pageNo against the server's totalPage. A dialog opened from a row
 * can void that purchase record, and a successful void reloads the first page.
 */
package com.obdator.nz.bookkeeping.ui.returns.stockreturn;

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
import com.obdator.nz.bookkeeping.myview.ClearEditText;
import com.obdator.nz.bookkeeping.tools.DateClickEvent;
import com.obdator.nz.bookkeeping.tools.DateTools;
import com.obdator.nz.bookkeeping.tools.DialogInfo;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.tools.MyToast;
import com.obdator.nz.bookkeeping.ui.returns.adapter.ReturnChooseStockRecordAdapter;
import com.obdator.nz.bookkeeping.ui.storage.StockRecordsDetailActivity;
import com.lordavio.rsp.been.RspResult;
import com.lordavio.rsp.been.RspStockRecordList;
import com.lordavio.rsp.been.RspSuppliersList;
import com.veldedor.request.ex.RequestParams;

import java.io.Serializable;
import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class ReturnChooseStockRecordsActivity extends BaseActivity {
    private ZrcListView stock_product_listview;
    private TextView custom_start_date, sales_size, custom_end_date;
    private TextView sale_record_totle_count, sale_record_totle_amount, sale_record_totle_grossprofit;
    private Button sale_product_search_button, custom_sure, stock_record_choose;
    /**
     * Holds the loaded rows and the selection; getSelectList on it is what the choose button
     * returns to the caller.
     */
    private ReturnChooseStockRecordAdapter adapter;
    /**
     * Records from the "selectOrder" extra, passed to every adapter this activity builds.
     */
    private List<RspStockRecordList.StockRecordData> selectOrders;

    /**
     * The void dialog last shown; kept so a new one can close it first and so its own buttons can
     * dismiss it.
     */
    private AlertDialog dialog;
    private boolean isEdit = false;
    /**
     * Page last requested: refresh resets it to 1, and loadMore advances it only while it is below
     * totalPage.
     */
    private int pageNo = 1;
    /**
     * Set while a load-more request is out, so rspError knows to undo the pageNo step.
     */
    private boolean loadingMore;
    private int pageSize = 10;
    /**
     * index is the tab just tapped and currentTabIndex the one highlighted; -1 means no tab yet.
     */
    private int index = -1, currentTabIndex = -1;
    private Handler handler;
    /**
     * Page count from the last status-2000 reply; it stays 0 until one arrives, so loadMore
     * requests nothing before the first page loads.
     */
    private int totalPage;
    private ClearEditText mClearEditText;
    private LinearLayout custom_time_ll;
    private Button[] mTabs;
    /**
     * Shared by every list request; keys written here persist, so search text stays applied when
     * the date range changes and the other way round.
     */
    private RequestParams params = new RequestParams();
    /**
     * Ids from the launching intent, written into params once and sent with every list request.
     */
    private String supplyId, goodId;

    /**
     * Reads the intent extras, wires the views to the shared onClick listener, seeds the filters
     * and builds the void callback. initListView runs last because it passes
     * deletePurchaseInterface to the adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_record);
        initHead(onClick);
        tv_head.setText("选择关联进货单");
        supplyListBean = (RspSuppliersList.DataBean.SupplyListBean) getIntent().getSerializableExtra("supplierData");
        supplyId = getIntent().getStringExtra("supplyId");
        goodId = getIntent().getStringExtra("goodId");
        // Unchecked cast; if the extra is absent selectOrders is null, and that null is what the
        // adapter receives.
        selectOrders = (List<RspStockRecordList.StockRecordData>) getIntent().getSerializableExtra("selectOrder");

        stock_product_listview = (ZrcListView) findViewById(R.id.stock_record_listview);
        sales_size = (TextView) findViewById(R.id.sales_size);
        sale_product_search_button = (Button) findViewById(R.id.sale_product_search_button);
        sale_product_search_button.setOnClickListener(onClick);
        initView();
        mClearEditText = (ClearEditText) findViewById(R.id.sale_product_search);
        sale_record_totle_count = (TextView) findViewById(R.id.sale_record_totle_count);
        sale_record_totle_amount = (TextView) findViewById(R.id.sale_record_totle_amount);
        sale_record_totle_grossprofit = (TextView) findViewById(R.id.sale_record_totle_grossprofit);
        custom_time_ll = (LinearLayout) findViewById(R.id.custom_time_ll);
        custom_start_date = (TextView) findViewById(R.id.custom_start_date);
        custom_end_date = (TextView) findViewById(R.id.custom_end_date);
        custom_sure = (Button) findViewById(R.id.custom_sure);
        stock_record_choose = (Button) findViewById(R.id.stock_record_choose);
        stock_record_choose.setVisibility(View.VISIBLE);
        custom_time_ll.setOnClickListener(onClick);
        custom_start_date.setOnClickListener(onClick);
        custom_end_date.setOnClickListener(onClick);
        custom_sure.setOnClickListener(onClick);
        stock_record_choose.setOnClickListener(onClick);
        // Both custom range labels start at today, so confirming without picking dates filters to
        // today only.
        custom_start_date.setText(DateTools.getNowDate());
        custom_end_date.setText(DateTools.getNowDate());

        mClearEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Only an emptied field triggers a reload here, resetting queryStr; non-empty text
                // waits for the search button, so typing sends no request per keystroke.
                if (TextUtils.isEmpty(s.toString())) {
                    params.putParams("queryStr", "");
                    refresh();
                }
            }
        });
        if (params == null) {
            params = new RequestParams();
        }
        // Initial filter: no search text, an empty start date, and an end date at the last second
        // of today.
        params.putParams("queryStr", "");
        params.put("startDate", "");
        params.put("endDate", DateTools.getNowDate() + " 23:59:59");
        params.putParams("supplyId", supplyId);
        params.putParams("goodId", goodId);
        // Called by the adapter with the row to void; a null row is ignored.
        deletePurchaseInterface = new ReturnChooseStockRecordAdapter.DeletePurchaseInterface() {
            @Override
            public void delete(final RspStockRecordList.StockRecordData stockRecordData) {
                if (stockRecordData != null) {
                    // Keeps one void dialog at a time: one still showing is closed before the
                    // dialog field is replaced.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    View mView = getLayoutInflater().inflate(R.layout.dialog_delete_good, null);
                    dialog = new AlertDialog.Builder(ReturnChooseStockRecordsActivity.this).create();
                    dialog.show();
                    // The content view is set after show() because an AlertDialog installs its own
                    // layout when first created during show, which would replace an earlier
                    // setContentView.
                    dialog.setContentView(mView);
                    Window window = dialog.getWindow();
                    // This params is the dialog window's layout; inside this callback it shadows
                    // the request filters field.
                    WindowManager.LayoutParams params = window.getAttributes();
                    Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
                    DisplayMetrics dm = new DisplayMetrics();
                    d.getMetrics(dm);
                    // For example, a screen 1080 pixels wide gives a dialog 972 pixels wide, with
                    // the height following the content.
                    params.width = (int) (dm.widthPixels * 0.9); // 宽度设置为屏幕的0.9
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    window.setAttributes(params);
                    // An AlertDialog can carry this flag, which keeps the soft keyboard from
                    // opening; clearing it lets the reason field take typed input.
                    window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    final EditText warning_edit = (EditText) mView.findViewById(R.id.dialog_warning);
                    Button cancle = (Button) mView.findViewById(R.id.dialog_stock_warning_cancle);
                    Button submit = (Button) mView.findViewById(R.id.dialog_stock_warning_submit);

                    RadioGroup delete_group = (RadioGroup) mView.findViewById(R.id.delete_group);
                    RadioButton del_reson2 = (RadioButton) mView.findViewById(R.id.del_reson2);

                    TextView dialog_title = (TextView) mView.findViewById(R.id.dialog_title);
                    TextView reason_tv = (TextView) mView.findViewById(R.id.reason_tv);
                    dialog_title.setText("确定要作废该进货记录吗？");
                    reason_tv.setText("作废理由（必填）：");
                    warning_edit.setHint("输入作废理由");
                    del_reson2.setText("重复录入");
                    // Each preset reason overwrites the text field, which the user can still edit;
                    // the field text, not the radio choice, is what gets sent.
                    delete_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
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
                                default:
                                    break;
                            }
                        }
                    });
                    cancle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Hides the keyboard before the dialog closes so it does not stay up
                            // over the list.
                            hideInput(warning_edit.getContext(), warning_edit);
                            dialog.dismiss();
                        }
                    });
                    submit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A blank or whitespace-only reason is rejected and the dialog stays
                            // open; a valid reason is sent untrimmed.
                            if (TextUtils.isEmpty(warning_edit.getText().toString().trim())) {
                                MyToast.makeText(ReturnChooseStockRecordsActivity.this, "需填写作废理由", Toast.LENGTH_SHORT);
                                return;
                            }
                            // A fresh RequestParams, so the void request carries none of the list
                            // filters and leaves them unchanged.
                            RequestParams params = new RequestParams();
                            params.putParams("purchaseId", stockRecordData.getId());
                            params.putParams("obsoleteReason", warning_edit.getText().toString());
                            params.putParams("obsoleteType", 0);
                            // Opens the progress indicator; deleteHandler closes it when a what-4
                            // reply arrives.
                            prgProccessor.sendEmptyMessage(OPEN_FLG1);
                            ReturnChooseStockRecordsActivity.this.requst(ReturnChooseStockRecordsActivity.this, "http://api.ledger.example/any/rest/obsoletePurchaseOrder", deleteHandler, 4, params, "");
                            onEvent("9-3");
                            hideInput(warning_edit.getContext(), warning_edit);
                            // The dialog closes as soon as the request is sent, without waiting
                            // for the reply.
                            dialog.dismiss();
                        }
                    });
                }
            }
        };
        initListView();
    }

    /**
     * Tab order here matches onTabClicked's index values 0 to 4, and the first four also match
     * getData's flags 0 to 3.
     */
    private void initView() {
        mTabs = new Button[5];
        mTabs[0] = (Button) findViewById(R.id.sale_products_date_today);
        mTabs[1] = (Button) findViewById(R.id.sale_products_date_week);
        mTabs[2] = (Button) findViewById(R.id.sale_products_date_month);
        mTabs[3] = (Button) findViewById(R.id.sale_products_date_year);
        mTabs[4] = (Button) findViewById(R.id.sale_products_custom);
    }

    /**
     * Tabs 0 to 3 load a preset range, but only when that tab is not already selected, so tapping
     * the week tab twice sends one request. Tab 4 only reveals the custom range panel, and its
     * confirm button does the loading. After that, the highlight moves from currentTabIndex to the
     * new tab.
     */
    public void onTabClicked(View view) {
        switch (view.getId()) {
            case R.id.sale_products_date_today:
                index = 0;
                break;
            case R.id.sale_products_date_week:
                index = 1;
                break;
            case R.id.sale_products_date_month:
                index = 2;
                break;
            case R.id.sale_products_date_year:
                index = 3;
                break;
            case R.id.sale_products_custom:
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

        // Skipped on the first tap, when no tab is highlighted yet.
        if (currentTabIndex != -1) {
            mTabs[currentTabIndex].setSelected(false);
        }
        mTabs[index].setSelected(true);
        currentTabIndex = index;
    }

    private void initListView() {
        // refresh and loadMore post to this handler, so neither may run before this line.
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
        adapter = new ReturnChooseStockRecordAdapter(this, null, deletePurchaseInterface, selectOrders);
        stock_product_listview.setAdapter(adapter);
        stock_product_listview.refresh();
        stock_product_listview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView zrcListView, View view, int i, long l) {
                // Opens the tapped row's detail screen, passing the row under "saleData".
                RspStockRecordList.StockRecordData saleGood = (RspStockRecordList.StockRecordData) adapter.getItem(i);
                Intent data = new Intent(ReturnChooseStockRecordsActivity.this, StockRecordsDetailActivity.class);
                data.putExtra("saleData", saleGood);
                startActivity(data);
            }
        });
    }
    /**
     * Every filter change and every successful void ends here. After 200 ms it resets pageNo to 1
     * and requests the first page.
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

    /**
     * After 200 ms, requests the next page only while pages remain. With totalPage 3, calls move
     * pageNo from 1 to 2 and then from 2 to 3. At 3 the else branch ends load-more.
     */
    private void loadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (totalPage > pageNo) {
                    pageNo++;
                    AddItemToContainer(pageNo, 2, pageSize);
                } else {
                    // No further page: the footer is told the load ended, and load-more is
                    // switched off.
                    stock_product_listview.setLoadMoreSuccess();
                    stock_product_listview.stopLoadMore();
                }
            }
        }, 200);
    }

    /**
     * Writes the page into the shared params and sends the list request. Flag 1 routes the reply
     * to mHandler to replace rows, flag 2 routes it to moreHandler to append them, and any other
     * flag sends nothing. The numbers go out as strings; page 2 of size 10 becomes "2" and "10".
     */
    private void AddItemToContainer(int pageNo, int flag, int pageSize) {
        if (flag == 1) {
            params.putParams("pageNo", "" + pageNo);
            params.putParams("pageSize", "" + pageSize);
            requst(this, "http://api.ledger.example/any/rest/purchase/getReturnSupplyPurchaseMList", mHandler, 1, params, "");
        } else if (flag == 2) {
            params.putParams("pageNo", "" + pageNo);
            params.putParams("pageSize", "" + pageSize);
            requst(this, "http://api.ledger.example/any/rest/purchase/getReturnSupplyPurchaseMList", moreHandler, 4, params, "");
            // Marks the load-more as outstanding so rspError can step pageNo back.
            loadingMore = true;
            stock_product_listview.setLoadMoreSuccess();
        }

    }

    /**
     * First-page replies: what 4 carries the JSON body in obj. Code 2 shows the no-network message
     * and codes 1 and 3 show the network error, each marking the refresh failed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    Toast.makeText(ReturnChooseStockRecordsActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    stock_product_listview.setRefreshFail("加载失败");
                    break;
                case 1:
                    Toast.makeText(ReturnChooseStockRecordsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    stock_product_listview.setRefreshFail("加载失败");
                    break;
                case 3:
                    Toast.makeText(ReturnChooseStockRecordsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    stock_product_listview.setRefreshFail("加载失败");
                    break;
                case 4:
                    // Only status 2000 changes the list; any other status, or a body that fails to
                    // parse, leaves the current rows as they are.
                    stock_product_listview.setRefreshSuccess("加载成功");
                    String jsonShelfOut = (String) msg.obj;
                    RspStockRecordList shelfOutProductGroup = JsonParseTools.fromJsonObject(jsonShelfOut, RspStockRecordList.class);
                    if (shelfOutProductGroup != null && shelfOutProductGroup.getStatus().getStatus() == 2000) {
                        // totalPage is taken from the pager even when the data list is null.
                        totalPage = shelfOutProductGroup.getPagger().getTotalPage();
                        if (shelfOutProductGroup.getData() != null) {
                            // Shows the server's total record count, not just this page's size.
                            sales_size.setText("共" + shelfOutProductGroup.getPagger().getTotalRec() + "条数据");
                            if (adapter == null) {
                                adapter = new ReturnChooseStockRecordAdapter(ReturnChooseStockRecordsActivity.this, shelfOutProductGroup.getData(), deletePurchaseInterface, selectOrders);
                                stock_product_listview.setAdapter(adapter);
                            } else {
                                adapter.refreshData(shelfOutProductGroup.getData());
                            }
                            // With pageNo 1 after a refresh, totalPage 3 re-enables load-more,
                            // while totalPage 1 or 0 switches it off.
                            if (shelfOutProductGroup.getPagger().getTotalPage() <= pageNo) {
                                stock_product_listview.stopLoadMore();
                            } else {
                                stock_product_listview.startLoadMore();
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Later-page replies; loadingMore is cleared first for every message code this handler
     * receives.
     */
    private Handler moreHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loadingMore = false;
            switch (msg.what) {
                case 2:
                    Toast.makeText(ReturnChooseStockRecordsActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(ReturnChooseStockRecordsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(ReturnChooseStockRecordsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    String jsonShelfOut = (String) msg.obj;
                    RspStockRecordList shelfOutProductGroup = JsonParseTools.fromJsonObject(jsonShelfOut, RspStockRecordList.class);
                    if (shelfOutProductGroup != null && shelfOutProductGroup.getStatus().getStatus() == 2000) {
                        totalPage = shelfOutProductGroup.getPagger().getTotalPage();
                        if (shelfOutProductGroup.getData() != null) {
                            if (adapter != null) {
                                // New rows go after the existing ones; nothing is added if no
                                // adapter exists.
                                adapter.addItemLast(shelfOutProductGroup.getData());
                            }
                            // For example, pageNo 3 with totalPage 3 turns load-more off; earlier
                            // pages leave it as it was.
                            if (shelfOutProductGroup.getPagger().getTotalPage() <= pageNo) {
                                stock_product_listview.stopLoadMore();
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Assigned in onCreate before initListView, since both adapter constructions take it.
     */
    private ReturnChooseStockRecordAdapter.DeletePurchaseInterface deletePurchaseInterface;
    private RspSuppliersList.DataBean.SupplyListBean supplyListBean;

    /**
     * For flags 0 to 3, writes a whole-day range from the DateTools bounds for the today, week,
     * month and year tabs. For today D this is D 00:00:00 to D 23:59:59. Any other flag leaves the
     * dates as they were, and every flag then reloads page 1.
     */
    private void getData(int flag) {
        String startTime = "", endTime = "";
        switch (flag) {
            case 0:
                String nowDate = DateTools.getNowDate();
                startTime = nowDate;
                endTime = nowDate;
                params.put("startDate", startTime + " 00:00:00");
                params.put("endDate", endTime + " 23:59:59");
                break;
            case 1:
                String weekStart = DateTools.changeWeekFiest();
                String weekEnd = DateTools.chanWeekLast();
                params.put("startDate", weekStart + " 00:00:00");
                params.put("endDate", weekEnd + " 23:59:59");
                break;
            case 2:
                String monthStart = DateTools.getMonthFirst();
                String monthEnd = DateTools.getMonthLast();
                params.put("startDate", monthStart + " 00:00:00");
                params.put("endDate", monthEnd + " 23:59:59");
                break;
            case 3:
                String yearStart = DateTools.getCurrYearFirst();
                String yearEnd = DateTools.getCurrYearLast();
                params.put("startDate", yearStart + " 00:00:00");
                params.put("endDate", yearEnd + " 23:59:59");
                break;
        }
        refresh();
    }

    /**
     * Void reply: status 2000 toasts the server message and reloads page 1. Status 2500 shows the
     * server message in a two-button dialog, and any other status toasts the message. A body that
     * fails to parse does nothing.
     */
    private Handler deleteHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    Toast.makeText(ReturnChooseStockRecordsActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(ReturnChooseStockRecordsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(ReturnChooseStockRecordsActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    prgProccessor.sendEmptyMessage(CLOSE_FLG);
                    String jsonShelfOut = (String) msg.obj;
                    RspResult shelfOutProductGroup = JsonParseTools.fromJsonObject(jsonShelfOut, RspResult.class);
                    if (shelfOutProductGroup != null) {
                        if (shelfOutProductGroup.getStatus().getStatus() == 2000) {
                            Toast.makeText(ReturnChooseStockRecordsActivity.this, "作废" + shelfOutProductGroup.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
                            refresh();
                        } else if (shelfOutProductGroup.getStatus().getStatus() == 2500) {
                            DlgFactory dlgFactory =new DlgFactory();
                            DialogInfo info = new DialogInfo();
                            info.ctx=ReturnChooseStockRecordsActivity.this;
                            info.rightText="确定";
                            info.leftText="取消";
                            info.contentText=shelfOutProductGroup.getStatus().getMessage();
                            dlgFactory.displayDlg2(info);
                        } else {
                            Toast.makeText(ReturnChooseStockRecordsActivity.this, shelfOutProductGroup.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
        }
    };


    /**
     * Shared click listener for the search button, the custom range panel, its date labels and
     * confirm button, and the choose button.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.sale_product_search_button:
                    // An empty search does nothing here; clearing the field is handled by the text
                    // watcher, which resets queryStr.
                    if (!TextUtils.isEmpty(mClearEditText.getText().toString().trim())) {
                        params.putParams("queryStr", mClearEditText.getText().toString().trim());
                        refresh();
                    }
                    break;
                case R.id.custom_time_ll:
                    // Tapping the panel area hides it without applying the picked dates.
                    if (custom_time_ll.isShown()) {
                        custom_time_ll.setVisibility(View.GONE);
                    }
                    break;
                case R.id.stock_record_choose:
                    //确定选择
                    List<RspStockRecordList.StockRecordData> selectList = adapter.getSelectList();
                    // The selection goes back to the caller as a Serializable extra under
                    // "selectList" with RESULT_OK. With nothing selected, the screen stays open
                    // and shows a toast.
                    if (selectList != null && selectList.size() > 0) {
                        Intent intent = new Intent();
                        intent.putExtra("selectList", (Serializable) selectList);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        Toast.makeText(ReturnChooseStockRecordsActivity.this, "请先选择进货记录", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.custom_start_date:
                    // Picking a date only updates the label; nothing is sent until the confirm
                    // button.
                    DlgFactory.createAlertDateDialog1(ReturnChooseStockRecordsActivity.this, null, new DateClickEvent() {
                        @Override
                        public void click(String date) {
                            custom_start_date.setText(date);
                        }
                    }, true);
                    break;
                case R.id.custom_end_date:
                    DlgFactory.createAlertDateDialog1(ReturnChooseStockRecordsActivity.this, null, new DateClickEvent() {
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
                    // Uses the label text as it is, so labels A and B give the range A 00:00:00 to
                    // B 23:59:59.
                    String startTime = custom_start_date.getText().toString().trim();
                    String endTime = custom_end_date.getText().toString().trim();
                    params.put("startDate", startTime + " 00:00:00");
                    params.put("endDate", endTime + " 23:59:59");
                    refresh();
                    break;
            }
        }
    };

    @Override
    public void rspError(String msg) {
        super.rspError(msg);
        // A failed request never reaches moreHandler, so a failed load-more steps pageNo back here.
        if (loadingMore) {
            loadingMore = false;
            // For example, if loadMore moved pageNo from 2 to 3 and that request fails, pageNo
            // returns to 2, so the next load-more asks for page 3 again.
            pageNo--;
        }
    }
}

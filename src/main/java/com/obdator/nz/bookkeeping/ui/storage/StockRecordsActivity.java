/*
 * Shows purchase records in a paged list with pull-to-refresh, filtered by a search string and a
 * date range, and lets the user void a record with a reason. Every list request reads the shared
 * params object. The search box, the date tabs and the custom date panel each update params and
 * then call refresh. refresh and loadMore post a delayed task to AddItemToContainer, whose replies
 * reach mHandler (replace the list) or moreHandler (append). The void dialog sends its own request
 * to deleteHandler, and pageNo, totalPage and loadingMore carry the paging state between the
 * handlers and rspError.
 */
package com.obdator.nz.bookkeeping.ui.storage;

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
import com.obdator.nz.bookkeeping.adapter.StockRecordAdapter;
import com.obdator.nz.bookkeeping.myview.ClearEditText;
import com.obdator.nz.bookkeeping.tools.DateClickEvent;
import com.obdator.nz.bookkeeping.tools.DateTools;
import com.obdator.nz.bookkeeping.tools.DialogInfo;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.tools.MyToast;
import com.lordavio.rsp.been.RspResult;
import com.lordavio.rsp.been.RspStockRecordList;
import com.veldedor.request.ex.RequestParams;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class StockRecordsActivity extends BaseActivity {
    /**
     * Pull-to-refresh list; its header and footer callbacks drive refresh and loadMore.
     */
    private ZrcListView stock_product_listview;
    /**
     * Created in initListView and used by refresh and loadMore to post their delayed work, so
     * neither may run before initListView.
     */
    private Handler handler;
    private StockRecordAdapter adapter;
    private boolean isEdit = false;
    private TextView sales_size;
    private Button sale_product_search_button;
    /**
     * Page count from the last successful reply; loadMore compares it with pageNo to decide
     * whether another page exists.
     */
    private int totalPage;
    /**
     * One-based page of the last request; refresh resets it to 1, loadMore advances it, and
     * rspError steps it back after a failed load-more.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    private ClearEditText mClearEditText;

    private TextView sale_record_totle_count;//销售总数量
    private TextView sale_record_totle_amount;
    private TextView sale_record_totle_grossprofit;//销售总毛利

    private LinearLayout custom_time_ll;//自定义
    private TextView custom_start_date;
    private TextView custom_end_date;
    private Button custom_sure;

    /**
     * Tab chosen by the latest onTabClicked; -1 until the first click.
     */
    private int index = -1;
    /**
     * Tab currently drawn as selected, or -1 when none is, so onTabClicked knows which button to
     * deselect and whether the date range changed.
     */
    private int currentTabIndex = -1;
    private Button[] mTabs;
    /**
     * Filter and paging parameters shared by every list request; each filter control changes only
     * its own keys, so the other keys carry over into later requests.
     */
    private RequestParams params = new RequestParams();
    /**
     * Handed to the adapter, which calls it when a row's void action is used; it must be assigned
     * before initListView builds the adapter.
     */
    private StockRecordAdapter.DeletePurchaseInterface deletePurchaseInterface;

    /**
     * The void dialog that is showing, kept so that a second void request first dismisses the old
     * dialog.
     */
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_record);
        initHead(onClick);
        tv_head.setText("进货记录");
        stock_product_listview = (ZrcListView) findViewById(R.id.stock_record_listview);
        sales_size = (TextView) findViewById(R.id.sales_size);
        sale_product_search_button = (Button) findViewById(R.id.sale_product_search_button);
        sale_product_search_button.setOnClickListener(onClick);
        // mTabs must be filled before onTabClicked can run.
        initView();
        mClearEditText = (ClearEditText) findViewById(R.id.sale_product_search);

        sale_record_totle_count = (TextView) findViewById(R.id.sale_record_totle_count);
        sale_record_totle_amount = (TextView) findViewById(R.id.sale_record_totle_amount);
        sale_record_totle_grossprofit = (TextView) findViewById(R.id.sale_record_totle_grossprofit);

        custom_time_ll = (LinearLayout) findViewById(R.id.custom_time_ll);
        custom_start_date = (TextView) findViewById(R.id.custom_start_date);
        custom_end_date = (TextView) findViewById(R.id.custom_end_date);
        custom_sure = (Button) findViewById(R.id.custom_sure);

        custom_time_ll.setOnClickListener(onClick);
        custom_start_date.setOnClickListener(onClick);
        custom_end_date.setOnClickListener(onClick);
        custom_sure.setOnClickListener(onClick);

        custom_start_date.setText(DateTools.getNowDate());
        custom_end_date.setText(DateTools.getNowDate());


        // Clearing the box, for example with the clear button, drops the query and reloads at
        // once; non-empty text only takes effect when the search button is pressed.
        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s.toString())) {
                } else {
                    params.putParams("queryStr", "");
                    refresh();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
        });

        if (params == null) {
            params = new RequestParams();
        }
        // Initial filter: no search text, the start date left empty and the end at the last second
        // of today.
        params.putParams("queryStr", "");
        params.put("startDate", "");
        params.put("endDate", DateTools.getNowDate() + " 23:59:59");


        // Builds a fresh void dialog for the tapped row; data is captured by the submit listener,
        // so the request names that row's id.
        deletePurchaseInterface = new StockRecordAdapter.DeletePurchaseInterface() {
            @Override
            public void delete(final RspStockRecordList.StockRecordData data) {
                if (data != null) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // 填充对话框的布局
                    View inflate = getLayoutInflater().inflate(R.layout.dialog_delete_good, null);
                    // The dialog is shown before its content and window size are set, so the
                    // custom layout and the width take effect on the live window.
                    dialog = new AlertDialog.Builder(StockRecordsActivity.this).create();
                    dialog.show();
                    dialog.setContentView(inflate);
                    Window window = dialog.getWindow();
                    WindowManager.LayoutParams params = window.getAttributes();
                    Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
                    DisplayMetrics dm = new DisplayMetrics();
                    d.getMetrics(dm);
                    // A 1080-pixel-wide screen gives a dialog 972 pixels wide.
                    params.width = (int) (dm.widthPixels * 0.9); // 宽度设置为屏幕宽度的0.9
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    window.setAttributes(params);
                    // Clearing this flag lets the reason EditText bring up the soft keyboard
                    // inside an AlertDialog.
                    window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

                    final EditText warning_edit = (EditText) inflate.findViewById(R.id.dialog_warning);
                    final Button cancle = (Button) inflate.findViewById(R.id.dialog_stock_warning_cancle);
                    Button sure = (Button) inflate.findViewById(R.id.dialog_stock_warning_submit);

                    RadioGroup rg = (RadioGroup) inflate.findViewById(R.id.delete_group);
                    RadioButton rb = (RadioButton) inflate.findViewById(R.id.del_reson2);

                    TextView title = (TextView) inflate.findViewById(R.id.dialog_title);
                    TextView reason = (TextView) inflate.findViewById(R.id.reason_tv);
                    title.setText("确定要作废该进货记录吗？");
                    reason.setText("作废理由（必填）：");
                    warning_edit.setHint("输入作废理由");
                    rb.setText("重复录入");
                    // Each preset reason overwrites the reason box, and the user can still edit
                    // the text before submitting.
                    rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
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
                        public void onClick(View view) {
                            //隐藏输入法
                            hideInput(warning_edit.getContext(), warning_edit);
                            dialog.dismiss();
                        }
                    });

                    sure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A reason made only of spaces counts as empty and keeps the dialog
                            // open, although an accepted reason is sent untrimmed.
                            if (TextUtils.isEmpty(warning_edit.getText().toString().trim())) {
                                MyToast.makeText(StockRecordsActivity.this, "需填写作废理由", Toast.LENGTH_SHORT);
                                return;
                            }
                            // A new local RequestParams, so the void request does not add its keys
                            // to the shared list filter in the field params.
                            RequestParams params = new RequestParams();
                            params.putParams("purchaseId", data.getId());
                            params.putParams("obsoleteReason", warning_edit.getText().toString());
                            params.putParams("obsoleteType", 0);
                            // Opens the progress indicator; only deleteHandler's case 4 closes it.
                            prgProccessor.sendEmptyMessage(OPEN_FLG1);
                            requst(StockRecordsActivity.this,
                                    "http://api.bookkeeping.example/any/rest/obsoletePurchaseOrder",
                                    deleteHandler, 4,
                                    params, "");
                            onEvent("9-3");
                            //隐藏输入法
                            hideInput(warning_edit.getContext(), warning_edit);
                            dialog.dismiss();
                        }
                    });
                }
            }
        };
        initListView();
    }

    private void initView() {
        // The order is fixed: the array slot must match the index onTabClicked assigns to the same
        // button id.
        mTabs = new Button[5];
        mTabs[0] = (Button) findViewById(R.id.sale_products_date_today);
        mTabs[1] = (Button) findViewById(R.id.sale_products_date_week);
        mTabs[2] = (Button) findViewById(R.id.sale_products_date_month);
        mTabs[3] = (Button) findViewById(R.id.sale_products_date_year);
        mTabs[4] = (Button) findViewById(R.id.sale_products_custom);
    }

    /**
     * Preset tabs 0 to 3 set a date range and reload only when the tab changes, so a second tap on
     * the active preset does nothing. Tab 4 only opens the custom date panel, and that range is
     * loaded later by custom_sure. The selection highlight moves to the tapped tab in every case.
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

        if (currentTabIndex != -1) {
            mTabs[currentTabIndex].setSelected(false);
        }
        mTabs[index].setSelected(true);
        currentTabIndex = index;

    }


    /**
     * Wires pull-down to refresh and pull-up to loadMore, then starts the first load with an empty
     * adapter that mHandler fills in.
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

        stock_product_listview
                .setOnRefreshStartListener(new ZrcListView.OnStartListener() {

                    @Override
                    public void onStart() {
                        refresh();
                    }
                });
        stock_product_listview
                .setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {

                    @Override
                    public void onStart() {
                        loadMore();
                    }

                });

        adapter = new StockRecordAdapter(this, null, deletePurchaseInterface);
        stock_product_listview.setAdapter(adapter);

        // Starts the header's refresh, whose start callback calls refresh and sends the first page
        // request.
        stock_product_listview.refresh();

        stock_product_listview
                .setOnItemClickListener(new ZrcListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(ZrcListView parent,
                                            View view, int position, long id) {
                        // The tapped row's record is passed whole as the saleData extra to the
                        // detail screen.
                        RspStockRecordList.StockRecordData item = (RspStockRecordList.StockRecordData) adapter
                                .getItem(position);
                        Intent intent = new Intent(StockRecordsActivity.this,
                                StockRecordsDetailActivity.class);
                        intent.putExtra("saleData", item);
                        startActivity(intent);

                    }
                });

    }

    /**
     * Reloads from page 1 after a 200 ms delay with whatever filters params holds; the reply goes
     * to mHandler, which replaces the adapter data.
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
     * Requests the next page only while totalPage is greater than pageNo: with totalPage 3, pages
     * 2 and 3 are fetched, and at pageNo 3 the footer is simply stopped.
     */
    private void loadMore() {

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (totalPage > pageNo) {
                    AddItemToContainer(++pageNo, 2, pageSize);
                } else {
                    stock_product_listview.setLoadMoreSuccess();
                    stock_product_listview.stopLoadMore();
                }
            }
        }, 200);
    }

    /**
     * type 1 is a first-page load answered by mHandler; type 2 is a next page answered by
     * moreHandler. Any other type sends nothing. Both write pageNo and pageSize into the shared
     * params before the request.
     */
    private void AddItemToContainer(int pageNo, int type, int pageSize) {

        if (type == 1) {

            params.putParams("pageNo", pageNo + "");
            params.putParams("pageSize", pageSize + "");
            requst(StockRecordsActivity.this,
                    "http://api.bookkeeping.example/any/rest/purchase/getMobilePurchaseMListByStr",
                    mHandler, 1,
                    params, "");
        } else if (type == 2) {

            params.putParams("pageNo", pageNo + "");
            params.putParams("pageSize", pageSize + "");

            // Marked before the request so that a failure reported to rspError undoes the pageNo
            // increment made in loadMore.
            loadingMore = true;
            requst(StockRecordsActivity.this,
                    "http://api.bookkeeping.example/any/rest/purchase/getMobilePurchaseMListByStr",
                    moreHandler, 4,
                    params, "");

            // The footer's loading state is ended as soon as the request is sent, not when its
            // reply arrives.
            stock_product_listview.setLoadMoreSuccess();
        }
    }

    /**
     * Set while a load-more request is out, so rspError can tell its failure from the others.
     */
    private boolean loadingMore;

    @Override
    public void rspError(String msg) {
        super.rspError(msg);
        if (loadingMore) {
            loadingMore = false;
            // For example, loadMore raises pageNo from 2 to 3; if that request fails, pageNo
            // returns to 2 and the next pull-up asks for page 3 again.
            pageNo--;
        }
    }

    /**
     * Handles first-page replies: codes 1 to 3 show a network message and mark the refresh as
     * failed, and 4 carries the JSON reply body.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(StockRecordsActivity.this,
                            getString(R.string.net_err),
                            Toast.LENGTH_SHORT).show();
                    stock_product_listview.setRefreshFail("加载失败");
                    break;
                case 2:
                    Toast.makeText(StockRecordsActivity.this,
                            getString(R.string.no_avilable_net),
                            Toast.LENGTH_SHORT).show();
                    stock_product_listview.setRefreshFail("加载失败");
                    break;
                case 3:
                    Toast.makeText(StockRecordsActivity.this,
                            getString(R.string.net_err),
                            Toast.LENGTH_SHORT).show();
                    stock_product_listview.setRefreshFail("加载失败");
                    break;
                case 4:
                    stock_product_listview.setRefreshSuccess("加载成功");
                    RspStockRecordList resp = JsonParseTools.fromJsonObject(
                            (String) msg.obj, RspStockRecordList.class);
                    // Only status 2000 changes the list; any other status, or an unparsable body,
                    // leaves the old rows in place even though the header already reports success.
                    if (resp != null && resp.getStatus().getStatus() == 2000) {
                        totalPage = resp.getPagger().getTotalPage();
                        if (resp.getData() != null) {
                            sales_size.setText("共" + resp.getPagger().getTotalRec() + "条数据");
                            if (adapter == null) {
                                adapter = new StockRecordAdapter(
                                        StockRecordsActivity.this,
                                        resp.getData(), deletePurchaseInterface);
                                stock_product_listview
                                        .setAdapter(adapter);
                            } else {
                                // Replaces the rows instead of appending, because this reply is
                                // always page 1 of the current filter.
                                adapter.refreshData(resp.getData());
                            }
                            // When the server reports no more pages than the one just loaded,
                            // load-more is turned off; otherwise it is turned back on after an
                            // earlier stop.
                            if (resp.getPagger().getTotalPage() <= pageNo)
                                stock_product_listview.stopLoadMore();
                            else
                                stock_product_listview.startLoadMore();
                        }
                    }
                    break;
            }

        }
    };

    /**
     * Handles next-page replies the same way as mHandler, but appends rows and never turns
     * load-more back on.
     */
    private Handler moreHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A failed request never reaches this handler; rspError steps pageNo back so the same
            // page is requested again.
            loadingMore = false;
            switch (msg.what) {
                case 1:
                    Toast.makeText(StockRecordsActivity.this,
                            getString(R.string.net_err),
                            Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(StockRecordsActivity.this,
                            getString(R.string.no_avilable_net),
                            Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(StockRecordsActivity.this,
                            getString(R.string.net_err),
                            Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    RspStockRecordList resp = JsonParseTools.fromJsonObject(
                            (String) msg.obj, RspStockRecordList.class);
                    if (resp != null && resp.getStatus().getStatus() == 2000) {
                        totalPage = resp.getPagger().getTotalPage();
                        if (resp.getData() != null) {
                            if (adapter != null) {
                                adapter.addItemLast(resp.getData());
                            }
                            // Stops load-more once the appended page is the last one, for example
                            // page 3 of 3.
                            if (resp.getPagger().getTotalPage() <= pageNo) {
                                stock_product_listview.stopLoadMore();
                            }

                        }
                    }

                    break;
            }

        }
    };
    /**
     * Handles void replies: 2000 reloads the list from page 1, 2500 shows the server message in a
     * two-button dialog, and any other status shows it as a toast.
     */
    private Handler deleteHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(StockRecordsActivity.this,
                            getString(R.string.net_err),
                            Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(StockRecordsActivity.this,
                            getString(R.string.no_avilable_net),
                            Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(StockRecordsActivity.this,
                            getString(R.string.net_err),
                            Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    // The progress indicator opened by the submit button closes only on this code;
                    // codes 1 to 3 leave it open.
                    prgProccessor.sendEmptyMessage(CLOSE_FLG);
                    RspResult resp = JsonParseTools.fromJsonObject(
                            (String) msg.obj, RspResult.class);
                    if (resp != null) {
                        if (resp.getStatus().getStatus() == 2000) {
                            Toast.makeText(StockRecordsActivity.this, "作废" + resp.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
                            refresh();
                        } else if (resp.getStatus().getStatus() == 2500) {
                            DlgFactory factory = new DlgFactory();
                            DialogInfo di = new DialogInfo();
                            di.ctx = StockRecordsActivity.this;
                            di.rightText = "确定";
                            di.leftText = "取消";
                            di.contentText = resp.getStatus().getMessage();
                            factory.displayDlg2(di);
                        } else {
                            Toast.makeText(StockRecordsActivity.this, resp.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }

        }
    };

    /**
     * Sets the date keys in params to whole days, from 00:00:00 on the first day to 23:59:59 on
     * the last, then reloads. Case 4 changes no keys and reloads with the current range.
     */
    private void getData(int i) {
        String nowDate = DateTools.getNowDate();
        switch (i) {
            case 0://今天
                params.put("startDate", nowDate + " 00:00:00");
                params.put("endDate", nowDate + " 23:59:59");
                break;
            case 1://本周
                String firstDay = DateTools.changeWeekFiest();
                String lastDay = DateTools.chanWeekLast();
                params.put("startDate", firstDay + " 00:00:00");
                params.put("endDate", lastDay + " 23:59:59");
                break;
            case 2://本月
                String monthFirst = DateTools.getMonthFirst();
                String monthLast = DateTools.getMonthLast();
                params.put("startDate", monthFirst + " 00:00:00");
                params.put("endDate", monthLast + " 23:59:59");
                break;
            case 3://本年
                String startDate = DateTools.getCurrYearFirst();
                String endDate = DateTools.getCurrYearLast();
                params.put("startDate", startDate + " 00:00:00");
                params.put("endDate", endDate + " 23:59:59");
                break;
            case 4://自定义

                break;
        }
        refresh();
    }

    /**
     * Shared by the header, the search button and the custom date panel.
     */
    View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.sale_product_search_button:
                    // An empty or blank query is ignored here, and the previous query stays in
                    // params until the box is cleared.
                    if (!TextUtils.isEmpty(mClearEditText.getText().toString().trim())) {
                        params.putParams("queryStr", mClearEditText.getText().toString().trim());
                        refresh();
                    }
                    break;
                case R.id.custom_start_date:
                    // Picking a date only changes the label; params is not updated until
                    // custom_sure is pressed.
                    DlgFactory.createAlertDateDialog1(StockRecordsActivity.this, null, new DateClickEvent() {
                        @Override
                        public void click(String date) {
                            custom_start_date.setText(date);

                        }
                    }, true);
                    break;
                case R.id.custom_end_date:
                    DlgFactory.createAlertDateDialog1(StockRecordsActivity.this, null, new DateClickEvent() {
                        @Override
                        public void click(String date) {
                            custom_end_date.setText(date);
                        }
                    }, true);
                    break;
                // A tap on the panel's own area hides it without changing the range.
                case R.id.custom_time_ll:
                    if (custom_time_ll.isShown()) {
                        custom_time_ll.setVisibility(View.GONE);
                    }
                    break;
                case R.id.custom_sure:
                    if (custom_time_ll.isShown()) {
                        custom_time_ll.setVisibility(View.GONE);
                    }
                    // Reads the labels, which default to today, so confirming without picking
                    // dates loads today only; the two dates are not checked against each other.
                    String startDate = custom_start_date.getText().toString().trim();
                    String endDate = custom_end_date.getText().toString().trim();
                    params.put("startDate", startDate + " 00:00:00");
                    params.put("endDate", endDate + " 23:59:59");
                    refresh();
                    break;

            }

        }
    };

}

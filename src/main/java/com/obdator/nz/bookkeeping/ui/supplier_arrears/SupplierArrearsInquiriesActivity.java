/*
 * Searches supplier arrears by supplier name and phone, showing a paged pull-to-refresh list and
 * the total amount owed. A search, an emptied filter field, a pull, or a RESULT_OK return from a
 * screen opened here all go through refresh. After 200 ms, refresh resets to page 1 and sends both
 * the list request and the total request; reaching the end of the list goes through loadMore for
 * the next page. Responses arrive as messages to three Handlers: mHandler replaces the list,
 * moreHandler appends to it and advances pageNo, and arrearHandler shows the total. The two
 * RequestParams objects keep the current filters between calls, so later pages use the filters of
 * the last search.
 */
package com.obdator.nz.bookkeeping.ui.supplier_arrears;

import android.app.Activity;
import android.content.Intent;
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

import com.obdator.nz.bookkeeping.BasicActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.myview.ClearEditText;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.ui.arrears.CostManagementActivity;
import com.obdator.nz.bookkeeping.ui.supplier_arrears.adapter.SupplierArrearsAdapter;
import com.obdator.nz.bookkeeping.ui.supplier_arrears.bean.RspSupplierArrearsResult;
import com.lordavio.rsp.been.RspClientList;
import com.lordavio.rsp.been.RspRepaymentList;
import com.lordavio.rsp.been.RspResult;
import com.veldedor.request.ex.RequestParams;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * 供货商欠款查询
 */
public class SupplierArrearsInquiriesActivity extends BasicActivity {

    private ClearEditText arrears_inquiries_customername;//客户名称查询框
    private ClearEditText arrears_inquiries_phone;//客户电话查询框
    private Button arrears_select_btn;//查询按钮
    private TextView total_arrears;//总欠款
    private ZrcListView arrears_listview;//欠款列表
    private TextView no_list;
    /**
     * Parameters for the list request. pageNo and pageSize are overwritten on every request, while
     * the name and phone filters stay until a search or an emptied field changes them.
     */
    private RequestParams params = new RequestParams();
    /**
     * Parameters for the total request: the same filters as params, but never a page number or
     * size.
     */
    private RequestParams arrearParams = new RequestParams();

    /**
     * Created in initListView; refresh and loadMore post onto it, so neither may run before
     * initListView has.
     */
    private Handler handler;
    private SupplierArrearsAdapter adapter;
    private RspClientList.ClientData clientData;

    /**
     * Handed to the adapter because its constructor takes one; every callback body is empty, so
     * nothing the adapter reports through it reaches this screen.
     */
    private CostManagementActivity.GetPrice getTotlePrice;
    /**
     * Pages start at 1. refresh resets it, and moreHandler increments it when a further page arrives.
     */
    private int pageNo = 1;
    /**
     * Sent unchanged as pageSize with every list request.
     */
    private int pageSize = 20;
    private static final int REQUEST_CODE_CLIENT = 1;
    private String startTime;
    private String endTime;
    private SupplierArrearsAdapter.RepayClick repayClick;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supplier_arrears_inquiries);
        initHead(null);
        tv_head.setText("供货商欠款查询");
        arrears_inquiries_customername = (ClearEditText) findViewById(R.id.arrears_inquiries_customername);
        arrears_inquiries_phone = (ClearEditText) findViewById(R.id.arrears_inquiries_phone);
        total_arrears = (TextView) findViewById(R.id.total_arrears);
        arrears_listview = (ZrcListView) findViewById(R.id.arrears_listview);
        arrears_select_btn = (Button) findViewById(R.id.arrears_select_btn);
        arrears_select_btn.setOnClickListener(onClickListener);
        getTotlePrice = new CostManagementActivity.GetPrice() {
            @Override
            public void getPrice(double totalAmount) {

            }

            @Override
            public void getArrearsPrice(double totalAmount) {

            }

            @Override
            public void delete(RspRepaymentList.RepaymentData repayRecord) {

            }
        };

        arrears_inquiries_customername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only an emptied field triggers a request: it drops the name filter from both
                // parameter sets and reloads page 1, while ordinary typing waits for the search
                // button.
                if (TextUtils.isEmpty(s.toString())) {
                    params.putParams("supplyName", "");
                    arrearParams.putParams("supplyName", "");
                    refresh();
                }
            }
        });

        arrears_inquiries_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the name field, applied to the phone filter.
                if (TextUtils.isEmpty(s.toString())) {
                    params.putParams("supplyTel", "");
                    arrearParams.putParams("supplyTel", "");
                    refresh();
                }
            }
        });

        // Handles the adapter's row buttons: the repayment-record button opens
        // SupplierRepaymentActivity for that supplier, and repay does nothing here.
        repayClick = new SupplierArrearsAdapter.RepayClick() {


            @Override
            public void repaymentRecord(RspSupplierArrearsResult.DataBean supplier) {
                Intent intent = new Intent(SupplierArrearsInquiriesActivity.this, SupplierRepaymentActivity.class);
                intent.putExtra("supplier", supplier);
                // Request code 1001; onActivityResult refreshes on RESULT_OK without checking the
                // code, so this screen and the cost screen share that path.
                startActivityForResult(intent, 1001);
            }

            @Override
            public void repay(RspSupplierArrearsResult.DataBean supplier) {

            }
        };

        initListView();
    }

    private void initListView() {
        handler = new Handler();
        SimpleHeader header = new SimpleHeader(this);
        header.setTextColor(0xff22ad38);
        header.setCircleColor(0xff22ad38);
        arrears_listview.setHeadable(header);


        // 设置加载更多的样式（可选）
        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xff22ad38);
        arrears_listview.setFootable(footer);

        // 下拉刷新事件回调（可选）
        arrears_listview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                refresh();
            }
        });

        // 加载更多
        arrears_listview.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                loadMore();
            }
        });

        /**
         * 开始第一次下拉刷新 *
         */
        arrears_listview.refresh();
        // The adapter starts with no data; the first page reaches it through refreshData in
        // mHandler.
        adapter = new SupplierArrearsAdapter(SupplierArrearsInquiriesActivity.this, null, getTotlePrice, repayClick);
        arrears_listview.setAdapter(adapter);


        // Opens the cost screen for the tapped supplier under request code 1001, so a RESULT_OK
        // back from it reloads the list and the total.
        arrears_listview.setOnItemClickListener((parent, view, position, id) -> {
            RspSupplierArrearsResult.DataBean bean = (RspSupplierArrearsResult.DataBean) adapter.getItem(position);
            Intent intent = new Intent(SupplierArrearsInquiriesActivity.this, SupplierCostManagementActivity.class);
            intent.putExtra("supplier", bean);
            startActivityForResult(intent, 1001);
        });
    }

    private void refresh() {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Reset to the first page before sending, so the next loadMore asks for page 2 and
                // a successful response moves pageNo to 2.
                pageNo = 1;
                AddItemToContainer(pageNo, 1, pageSize);// 1表示刷新
            }
        }, 200);
    }

    private void loadMore() {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // pageNo holds the last page loaded; moreHandler moves it on when the next page
                // arrives, so a failed load asks for the same page again.
                AddItemToContainer(pageNo + 1, 2, pageSize);// 2表示加载更多
            }
        }, 200);
    }

    /**
     * 按页请求供货商欠款列表，并重新请求欠款总额
     *
     * @param Pageindex 页码
     * @param type      1 刷新，2 加载更多
     * @param pageSize  每页条数
     */
    private void AddItemToContainer(int Pageindex, int type, int pageSize) {
        // Type 1 sends the list request to mHandler, which replaces the rows; type 2 sends it to
        // moreHandler, which appends. Both types also re-request the total with arrearParams.
        if (type == 1) {
            // The page number and size are written into the shared params just before sending, so
            // this request carries exactly the page asked for here.
            params.putParams("pageNo", Pageindex);
            params.putParams("pageSize", pageSize);
            requst(this, "http://api.example/any/rest/supply/getSupplyArrearsList", mHandler, 1, params, "");
            requst(this, "http://api.example/any/rest/supply/getSupplyTotalArrears", arrearHandler, 1, arrearParams, "");
            // The refresh indicator is closed here, once the requests are issued, and not from the
            // response handlers.
            arrears_listview.setRefreshSuccess("加载成功"); // 通知加载成功

        } else if (type == 2) {
            params.putParams("pageNo", Pageindex);
            params.putParams("pageSize", pageSize);
            // Goes to moreHandler, so a successful response appends the rows and advances pageNo
            // instead of replacing the list.
            requst(this, "http://api.example/any/rest/supply/getSupplyArrearsList", moreHandler, 4, params, "");
            requst(this, "http://api.example/any/rest/supply/getSupplyTotalArrears", arrearHandler, 1, arrearParams, "");
            arrears_listview.setLoadMoreSuccess(); // 通知加载成功
        }
    }

    //供货商欠款列表
    private Handler mHandler = new Handler() {
        // Created as a field with the no-argument Handler constructor while the activity is built,
        // so it runs on the main thread and may touch views directly. what values 1 to 3 only show
        // a toast (2 with the no-network message), and 4 carries the JSON response text in obj.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:

                    Toast.makeText(SupplierArrearsInquiriesActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();

                    break;

                case 2:

                    Toast.makeText(SupplierArrearsInquiriesActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:

                    Toast.makeText(SupplierArrearsInquiriesActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();

                    break;
                case 4:
                    String results = (String) msg.obj;

                    RspSupplierArrearsResult result = JsonParseTools.fromJsonObject(results, RspSupplierArrearsResult.class);


                    if (result != null) {

                        // Only status 2000 is used; any other status, or a response that fails to
                        // parse (null), leaves the list and paging untouched.
                        if (result.getStatus().getStatus() == 2000) {
                            // Normally false, since initListView creates the adapter before any
                            // request is sent; this branch only matters if a response arrives with
                            // no adapter.
                            if (adapter == null) {
                                adapter = new SupplierArrearsAdapter(SupplierArrearsInquiriesActivity.this, result.getData(), getTotlePrice, repayClick);
                                arrears_listview.setAdapter(adapter);
                            } else {
                                adapter.refreshData(result.getData());
                            }


                            // Decides whether more pages remain. Example: after a refresh pageNo
                            // is 1, so totalPage 3 turns load-more on and totalPage 1 turns it
                            // off.
                            if (result.getPagger().getTotalPage() <= pageNo) {
                                arrears_listview.stopLoadMore();
                            } else {
                                arrears_listview.startLoadMore();
                            }


                        }

                    }
                    break;
                default:
                    break;
            }
        }
    };

    //加载更多供货商欠款列表
    private Handler moreHandler = new Handler() {
        // Same message codes as mHandler; only the success case differs.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(SupplierArrearsInquiriesActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;

                case 2:
                    Toast.makeText(SupplierArrearsInquiriesActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:

                    Toast.makeText(SupplierArrearsInquiriesActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();

                    break;
                case 4:
                    String results = (String) msg.obj;

                    RspSupplierArrearsResult result = JsonParseTools.fromJsonObject(results, RspSupplierArrearsResult.class);

                    if (result != null) {


                        if (result.getStatus().getStatus() == 2000) {
                            // Advanced only on a successful response and before the page check, so
                            // pageNo then equals the page just appended.
                            pageNo++;

                            if (adapter != null) {

                                adapter.addItemLast(result.getData());
                            }

                            // Example: with totalPage 3, pageNo now 3 stops load-more, while
                            // pageNo 2 leaves it on; unlike mHandler, nothing here turns it back
                            // on.
                            if (result.getPagger().getTotalPage() <= pageNo) {
                                arrears_listview.stopLoadMore();
                            }

                        }

                    }
                    break;
            }
        }
    };

    //供货商欠款总额
    private Handler arrearHandler = new Handler() {
        // Shows the total owed for the current filters, putting the response data into the view as
        // received, without formatting.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:

                    Toast.makeText(SupplierArrearsInquiriesActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();

                    break;

                case 2:

                    Toast.makeText(SupplierArrearsInquiriesActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:

                    Toast.makeText(SupplierArrearsInquiriesActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();

                    break;
                case 4:
                    String result = (String) msg.obj;

                    RspResult rsp = JsonParseTools.fromJsonObject(result, RspResult.class);


                    if (rsp != null) {

                        if (rsp.getStatus().getStatus() == 2000) {


                            total_arrears.setText(rsp.getData());

                        }

                    }
                    break;
                default:
                    break;
            }
        }
    };

    BasicActivity.OnSingleClickListener onClickListener = new BasicActivity.OnSingleClickListener() {
        @Override
        protected void onSingleClick(View v) {
            // Copies both fields into both parameter sets, so the list and the total use the same
            // filters, then reloads from page 1.
            switch (v.getId()) {
                case R.id.arrears_select_btn:
                    params.putParams("supplyName", arrears_inquiries_customername.getText().toString());
                    params.putParams("supplyTel", arrears_inquiries_phone.getText().toString());

                    arrearParams.putParams("supplyName", arrears_inquiries_customername.getText().toString());
                    arrearParams.putParams("supplyTel", arrears_inquiries_phone.getText().toString());
                    refresh();

                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any screen started here that returns RESULT_OK reloads page 1 and the total; a cancelled
        // return changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            refresh();
        }
    }

}

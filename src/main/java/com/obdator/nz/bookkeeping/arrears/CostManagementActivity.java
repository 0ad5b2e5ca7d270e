/*
 * Shows one customer's unpaid sale records in a pull-to-refresh, paged list and lets the user
 * submit a repayment against that customer's arrears. The customer comes from the "clientData"
 * intent extra, which supplies the name, phone, arrears total and integral shown at the top. A
 * list refresh or load-more waits 500 ms, puts paging keys into the shared params object and sends
 * a request whose reply reaches mHandler or moreHandler. A successful submission goes to
 * paymentHandler, which lowers the local arrears figure, clears the input, sets RESULT_OK and
 * reloads page one. The adapter reports selected totals back through the GetPrice callback.
 */
package com.obdator.nz.bookkeeping.arrears;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.adapter.CostManagementAdapter;
import com.obdator.nz.bookkeeping.client.ChooseCustomerActivity2;
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.obdator.nz.bookkeeping.tools.BreezeLog;
import com.obdator.nz.bookkeeping.tools.DateTools;
import com.obdator.nz.bookkeeping.tools.DoubleUtil;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.lordavio.rsp.been.RspArearsList;
import com.lordavio.rsp.been.RspArrearsResult;
import com.lordavio.rsp.been.RspClientList;
import com.veldedor.request.ex.RequestParams;

import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * Every server reply is handled by a Handler field, so list updates and toasts run on the thread
 * whose looper created these handlers.
 */
public class CostManagementActivity extends BaseActivity {

    private TextView cast_management_size, repayment_client_name, repayment_client_phone, repayment_client_arrears, repayment_client_integral, cost_repayment_totle_amount,
            cost_residual_total_amount, no_list;
    private ZrcListView cost_management_listview;
    private CheckBox cost_management_check_all;
    private LinearLayout cost_management_data, cost_management_no_data, cost_ll;
    private CostManagementAdapter adapter;
    private Button repayment_btn, submit_repayment;
    private Handler handler;
    private EditText repayment_price;
    /**
     * Stays null when the intent carries no "clientData"; the header is then left blank and no
     * customerId is sent.
     */
    private RspArrearsResult.ArrearsQueryData clientData;
    private PopupWindow popupWindow;
    private List<RspClientList.ClientData> clientDateList;
    private static final int REQUEST_CODE_SCREEN = 1;
    private static final int REQUEST_CODE_CLIENT = 3;
    private String startTime, endTime;
    /**
     * pageNo is the last page requested and pageSize is fixed at 20; refresh resets pageNo to 1
     * and loadMore raises it by one.
     */
    private int pageNo = 1, pageSize = 20;
    /**
     * Set only from a refresh reply's pager, so loadMore compares against the page count from the
     * latest page-one load.
     */
    private int totalPage;
    /**
     * Shared by every list request: endDate, customerId, pageNo and pageSize are written into this
     * one object and overwritten on each call, so earlier keys persist between requests.
     */
    RequestParams params = new RequestParams();
    /**
     * Handed to the adapter when it is built, so it must be assigned before initListView creates
     * the adapter.
     */
    private GetPrice getTotlePrice;
    /**
     * Upper bound for a repayment; it stays 0.0 without clientData, so any positive amount is then
     * refused.
     */
    private double arrearsAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cost_management);
        // Runs after the layout is set because every findViewById below needs the inflated views.
        setContentView();
    }

    private void setContentView() {
        initHead(onClickListener);
        tv_head.setText("还款");

        cast_management_size = (TextView) findViewById(R.id.cast_management_size);
        cost_management_listview = (ZrcListView) findViewById(R.id.cost_management_listview);
        cost_management_check_all = (CheckBox) findViewById(R.id.cost_management_check_all);
        cost_management_data = (LinearLayout) findViewById(R.id.cost_management_data);
        cost_management_no_data = (LinearLayout) findViewById(R.id.cost_management_no_data);
        cost_residual_total_amount = (TextView) findViewById(R.id.cost_residual_total_amount);
        cost_repayment_totle_amount = (TextView) findViewById(R.id.cost_repayment_totle_amount);
        no_list = (TextView) findViewById(R.id.no_list);
        repayment_btn = (Button) findViewById(R.id.repayment_btn);
        cost_ll = (LinearLayout) findViewById(R.id.cost_ll);

        repayment_btn.setOnClickListener(onClickListener);
        cost_ll.setOnClickListener(onClickListener);

        repayment_client_name = (TextView) findViewById(R.id.repayment_client_name);
        repayment_client_phone = (TextView) findViewById(R.id.repayment_client_phone);
        repayment_client_arrears = (TextView) findViewById(R.id.repayment_client_arrears);
        repayment_client_integral = (TextView) findViewById(R.id.repayment_client_integral);
        repayment_price = (EditText) findViewById(R.id.repayment_price);
        submit_repayment = (Button) findViewById(R.id.submit_repayment);

        submit_repayment.setOnClickListener(onClickListener);
        //设置客户的信息
        clientData = (RspArrearsResult.ArrearsQueryData) getIntent().getSerializableExtra("clientData");
        if (clientData != null) {
            repayment_client_name.setText(clientData.getCustomerName());
            repayment_client_phone.setText(clientData.getCustomerTel());
            arrearsAmount = clientData.getCustomerArreas();
            repayment_client_arrears.setText(arrearsAmount + "");
            repayment_client_integral.setText(clientData.getIntegralTotalNum() + "");
        }
        //金额过大判断
        repayment_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String price = s.toString();
                // An emptied field produces no message, so deleting the whole amount is silent.
                if (TextUtils.isEmpty(price)) {
                    return;
                }
                if (!NumberUtils.isCreatable(price)) {
                    Toast.makeText(CostManagementActivity.this, "请输入正确的金额", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    // Text that passes isCreatable but fails parseDouble lands in the catch below
                    // and is ignored without a toast.
                    double p = Double.parseDouble(price);
                    // Example: with arrears of 100, typing 150 shows the warning, while 100 itself
                    // is allowed because the test is strictly greater.
                    if (p > arrearsAmount) {
                        Toast.makeText(CostManagementActivity.this, "还款金额不能大于总欠款额", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        //结束时间默认为当天
        if (params != null) {
            // Written once here, before initListView starts the first refresh, so every list
            // request carries today's date with the time 23:59:59 as its end bound.
            params.putParams("endDate", DateTools.getNowDate() + " 23:59:59");
        }
        // Receives totals from the adapter and writes both through AINYTools.subZeroAndDot, one
        // into the repayment total and one into the residual total.
        getTotlePrice = new GetPrice() {
            @Override
            public void getPrice(double price) {
                cost_repayment_totle_amount.setText(AINYTools.subZeroAndDot(price));
            }

            @Override
            public void getArrearsPrice(double arrearPrice) {
                cost_residual_total_amount.setText(AINYTools.subZeroAndDot(arrearPrice));
            }
        };
        // Must follow the assignment of getTotlePrice, otherwise the adapter built inside would
        // receive null as its callback.
        initListView();

        cost_management_check_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox state after the click decides whether initDateAll or initDate runs;
                // notifyDataSetChanged then redraws the rows.
                if (cost_management_check_all.isChecked()) {//全选
                    adapter.initDateAll();
                    adapter.notifyDataSetChanged();
                } else {//全不选
                    adapter.initDate();
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Handles page-one replies: what values 1 and 3 show the network error string, 2 shows the
     * no-network string, and 4 carries the JSON reply in msg.obj.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(CostManagementActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(CostManagementActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(CostManagementActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    String jsonSting = (String) msg.obj;
                    RspArearsList arearData = (RspArearsList) JsonParseTools.fromJsonObject(jsonSting, RspArearsList.class);
                    if (arearData != null) {
                        // Only status 2000 updates the list; any other status falls through to the
                        // log line with no message to the user.
                        if (arearData.getStatus().getStatus() == 2000) {//成功
                            if (arearData.getPagger() != null) {
                                // Kept so loadMore can tell whether another page exists; a reply
                                // without a pager leaves the previous value.
                                totalPage = arearData.getPagger().getTotalPage();
                            }
                            // Example: for an empty page with clientData present, the placeholder
                            // reads the customer name followed by the no-arrears text; without
                            // clientData it is shown with whatever text it held.
                            if (arearData.getData() == null || arearData.getData().size() == 0) {//没有数据
                                no_list.setVisibility(View.VISIBLE);
                                if(clientData != null){//有客户时显示客户名
                                    no_list.setText(clientData.getCustomerName() + "  暂无欠款记录");
                                }
                            } else {
                                no_list.setVisibility(View.GONE);
                                no_list.setText("");
                            }
                            if (arearData.getPagger() != null) {
                                cast_management_size.setText("共" + arearData.getPagger().getTotalRec() + "条数据");
                            }
                            //设置list的数据
                            if (adapter == null) {
                                // initListView always builds the adapter first, so normally
                                // refreshData replaces the rows here; the new-adapter branch only
                                // runs if adapter is null.
                                adapter = new CostManagementAdapter(CostManagementActivity.this, arearData.getData(), getTotlePrice);
                                cost_management_listview.setAdapter(adapter);
                            } else {
                                adapter.refreshData(arearData.getData());
                            }
                            if (arearData.getPagger() != null) {
                                // Example: totalPage 3 with pageNo 1 enables load-more; once
                                // pageNo reaches 3 it is stopped.
                                if (arearData.getPagger().getTotalPage() <= pageNo)
                                    cost_management_listview.stopLoadMore();
                                else {
                                    cost_management_listview.startLoadMore();
                                }
                            }
                        }
                        BreezeLog.i(tag, arearData.toString());
                    }
                    break;
            }
        }
    };
    /**
     * Handles load-more replies with the same what codes as mHandler, but appends rows instead of
     * replacing them and does not update totalPage or the record count.
     */
    private Handler moreHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(CostManagementActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(CostManagementActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(CostManagementActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    String jsonSting = (String) msg.obj;
                    RspArearsList arearData = (RspArearsList) JsonParseTools.fromJsonObject(jsonSting, RspArearsList.class);
                    if (arearData != null) {
                        if (arearData.getStatus().getStatus() == 2000) {//成功
                            if (adapter != null) {
                                adapter.addItemLast(arearData.getData());
                            }
                            if (arearData.getPagger() != null) {
                                // Stops further loading once the page just received is the last
                                // one reported by the server.
                                if (arearData.getPagger().getTotalPage() <= pageNo) {
                                    cost_management_listview.stopLoadMore();
                                }
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * A single listener shared by the header, the customer picker, the repayment button and
     * cost_ll; only the picker and submit ids have cases here.
     */
    BaseActivity.OnSingleClickListener onClickListener = new OnSingleClickListener() {
        @Override
        protected void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.cost_screen_choose_costomer://选择客户
                    Intent intent = new Intent(CostManagementActivity.this, ChooseCustomerActivity2.class);
                    // Starts the picker with REQUEST_CODE_CLIENT.
                    startActivityForResult(intent, REQUEST_CODE_CLIENT);
                    break;
                case R.id.submit_repayment://提交
                    if (TextUtils.isEmpty(repayment_price.getText().toString().trim())) {
                        Toast.makeText(CostManagementActivity.this, "请输入还款金额", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // A fresh local params object, distinct from the shared field, so paging and
                    // endDate keys are not sent with the repayment.
                    RequestParams params = new RequestParams();
                    if (clientData != null) {
                        params.putParams("customerId", clientData.getCustomerId());
                    }
                    try {
                        // A value that fails to parse is caught below, so no request is sent and
                        // no message is shown.
                        double price = Double.parseDouble(repayment_price.getText().toString().trim());
                        if (price > arrearsAmount) {
                            Toast.makeText(CostManagementActivity.this, "还款金额不能大于总欠款额", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Sent as the string form of the double, so an input of 30 goes out as
                        // "30.0".
                        params.putParams("customerRepaymentMoney", price + "");
                        // prgProccessor gets message 1 before the request; paymentHandler sends it
                        // message 2 when any reply arrives.
                        prgProccessor.sendEmptyMessage(1);
                        requst(CostManagementActivity.this, "https://api.service.example/any/rest/submitRepayment", paymentHandler, 4, params, "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
    /**
     * Parses the repayment reply as RspArearsList and reads only its status and message.
     */
    private Handler paymentHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs before the switch so the message is sent for every reply, error codes included.
            prgProccessor.sendEmptyMessage(2);
            switch (msg.what) {
                case 1:
                    Toast.makeText(CostManagementActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(CostManagementActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(CostManagementActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    String jsonSting = (String) msg.obj;
                    RspArearsList arearData = (RspArearsList) JsonParseTools.fromJsonObject(jsonSting, RspArearsList.class);
                    if (arearData != null) {
                        if (arearData.getStatus().getStatus() == 2000) {//成功
                            Toast.makeText(CostManagementActivity.this, "还款成功", Toast.LENGTH_LONG).show();
                            //更新欠款金额
                            if (!TextUtils.isEmpty(repayment_price.getText().toString().trim())) {
                                // The amount is read again from the field, so it reflects the text
                                // present when the reply arrives.
                                double price = Double.parseDouble(repayment_price.getText().toString().trim());
                                // Example: arrears 100 and an entered amount of 30 give 70, shown
                                // in the header; DoubleUtil.sub does the subtraction.
                                arrearsAmount = DoubleUtil.sub(arrearsAmount, price);
                                repayment_client_arrears.setText(arrearsAmount + "");
                                repayment_price.setText("");
                            }
                            // Marks the result as OK for the activity that started this screen,
                            // then reloads page one so repaid records refresh.
                            setResult(RESULT_OK);
                            refresh();
                        } else {
                            // On a non-2000 status the server's own message text is shown and the
                            // local arrears figure is left unchanged.
                            Toast.makeText(CostManagementActivity.this, arearData.getStatus().getMessage(), Toast.LENGTH_LONG).show();
                        }
                        BreezeLog.i(tag, arearData.toString());
                    }
                    break;
            }
        }
    };

    /**
     * Creates the delay handler, the header and footer styles and both list callbacks, then sets
     * an empty adapter and starts an automatic refresh.
     */
    private void initListView() {
        handler = new Handler();
        SimpleHeader header = new SimpleHeader(this);
        // Header text and both circle colors use the same ARGB value.
        header.setTextColor(0xff22ad38);
        header.setCircleColor(0xff22ad38);
        cost_management_listview.setHeadable(header);

        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xff22ad38);
        cost_management_listview.setFootable(footer);

        // 刷新事件回调（可选）
        cost_management_listview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                refresh();
            }
        });

        // 加载更多事件回调（可选）
        cost_management_listview.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                loadMore();
            }
        });
        // The adapter starts with null data and is filled by mHandler when the first reply
        // arrives; the automatic refresh below starts that first request.
        adapter = new CostManagementAdapter(CostManagementActivity.this, null, getTotlePrice);
        cost_management_listview.setAdapter(adapter);
        //开始自动刷新
        cost_management_listview.refresh();
    }

    /**
     * 下拉刷新方法
     */
    private void refresh() {
        // Pull-down and the automatic start both come here; after 500 ms it resets to page one and
        // requests it.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                pageNo = 1;
                AddItemToContainer(pageNo, 1, pageSize);
            }
        }, 500);
    }

    private void loadMore() {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Example: totalPage 3 and pageNo 2 request page 3; with pageNo 3, or totalPage
                // still 0, the footer is closed without a request.
                if (totalPage > pageNo) {
                    ++pageNo;
                    AddItemToContainer(pageNo, 2, pageSize);
                } else {
                    cost_management_listview.setLoadMoreSuccess();
                    cost_management_listview.stopLoadMore();
                }
            }
        }, 500);
    }

    /**
     * arg 1 sends the request with code 1 to mHandler and arg 2 sends it with code 4 to
     * moreHandler; any other arg does nothing.
     */
    private void AddItemToContainer(int page, int arg, int size) {
        if (arg == 1) {//下拉
            if (clientData != null) {
                // Overwrites the customerId key in the shared params each call, so it matches the
                // current clientData.
                params.putParams("customerId", clientData.getCustomerId());
            }
            params.putParams("pageNo", page);
            params.putParams("pageSize", size);
            requst(this, "https://api.service.example/any/rest/sale/getArrearsSalemDetailList", mHandler, 1, params, "");
            // Called right after the request is issued, without waiting for mHandler to receive
            // the reply.
            cost_management_listview.setRefreshSuccess("加载成功");
        } else if (arg == 2) {
            if (clientData != null) {
                params.putParams("customerId", clientData.getCustomerId());
            }
            params.putParams("pageNo", page);
            params.putParams("pageSize", size);
            requst(this, "https://api.service.example/any/rest/sale/getArrearsSalemDetailList", moreHandler, 4, params, "");
            cost_management_listview.setLoadMoreSuccess();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Implemented in setContentView and passed to CostManagementAdapter, which calls getPrice for
     * the repayment total and getArrearsPrice for the residual total.
     */
    public interface GetPrice {
        void getPrice(double price);

        void getArrearsPrice(double arrearPrice);
    }
}

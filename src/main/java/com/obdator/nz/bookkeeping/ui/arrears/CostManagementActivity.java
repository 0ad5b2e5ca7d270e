/*
 * Runs the repayment screen for one customer's arrears. It shows the customer's figures, pages
 * through their unpaid sale records in a pull-to-refresh list, and submits a repayment amount. The
 * customer comes from the "clientData" extra or from the picker result. Each list request reads
 * its customerId, page and size from the shared params field, to which onCreate also adds an
 * end-of-today endDate. Page-one responses go to mHandler, which replaces the adapter's rows, and
 * next-page responses go to moreHandler, which appends them and advances pageNo. A successful
 * submit in paymentHandler lowers the local arrears, and the prepayment when deducting, then sets
 * RESULT_OK and reloads page one.
 */
package com.obdator.nz.bookkeeping.ui.arrears;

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
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.obdator.nz.bookkeeping.tools.DateTools;
import com.obdator.nz.bookkeeping.tools.DialogInfo;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.DoubleUtil;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.ui.client.ChooseCustomerActivity2;
import com.lordavio.rsp.been.RspArearsList;
import com.lordavio.rsp.been.RspArrearsResult;
import com.lordavio.rsp.been.RspClientList;
import com.lordavio.rsp.been.RspPayWayResult;
import com.lordavio.rsp.been.RspRepaymentList;
import com.veldedor.request.ex.RequestParams;
import com.veldedor.request.utils.CLog;

import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class CostManagementActivity extends BaseActivity {
    private static final int REQUEST_CODE_SCREEN = 0x01;
    /**
     * Request code for the customer picker; onActivityResult accepts a result only when it carries
     * this code together with RESULT_OK and a non-null intent.
     */
    private static final int REQUEST_CODE_CLIENT = 0x03;
    private PopupWindow popupWindow;
    private CheckBox cost_management_check_all;

    private LinearLayout cost_management_data;


    private LinearLayout cost_management_no_data;


    private TextView cost_residual_total_amount, cost_repayment_totle_amount;

    private Button repayment_btn;
    private LinearLayout cost_ll;

    private ZrcListView cost_management_listview;
    private Handler handler;
    /**
     * Last page the list has received; refresh resets it to 1 and only moreHandler advances it,
     * after a successful next page.
     */
    private int pageNo = 1;
    /**
     * Sent as pageSize with every list request, for the first page and for each further page.
     */
    private int pageSize = 20;
    /**
     * Page count taken from the latest page-one response's pager, and compared with pageNo to
     * decide whether load-more may fetch another page.
     */
    private int totalPage;
    private CostManagementAdapter adapter;
    private TextView cast_management_size, no_list, repayment_client_name, repayment_client_phone,
            repayment_client_integral, remaining_advance_deposit;
    private TextView repayment_client_arrears, choice_pay_way;
    private EditText repayment_price;
    private Button submit_repayment;

    private CheckBox is_deduction;
    private List<RspClientList.ClientData> clientDateList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cost_management);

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

        remaining_advance_deposit = (TextView) findViewById(R.id.remaining_advance_deposit);
        is_deduction = (CheckBox) findViewById(R.id.is_deduction);
        choice_pay_way = (TextView) findViewById(R.id.choice_pay_way);
        choice_pay_way.setOnClickListener(onClickListener);
        findViewById(R.id.cost_screen_choose_costomer).setOnClickListener(onClickListener);

        // Customer passed in by the caller. When it is absent the screen waits for a picker
        // choice, and submit refuses with a toast until one is made.
        clientData = (RspArrearsResult.ArrearsQueryData) getIntent().getSerializableExtra("clientData");

        if (clientData != null) {
            repayment_client_name.setText(clientData.getCustomerName());
            repayment_client_phone.setText(clientData.getCustomerTel());
            // Kept in a field because both the live input warning and the submit check compare
            // entered amounts against it.
            arrearsAmount = clientData.getCustomerArreas();
            // The arrears label shows the plain double text, so 120 appears as "120.0", unlike the
            // prepayment label, which goes through AINYTools.
            repayment_client_arrears.setText(arrearsAmount + "");

            repayment_client_integral.setText(clientData.getIntegralTotalNum() + "");
            prePayment = clientData.getPrePayment().doubleValue();
            remaining_advance_deposit.setText("剩余预存款金额：¥" + AINYTools.subZeroAndDot(prePayment));
        }

        // Watches the amount as it is typed and only warns; it never edits or clears the text, so
        // the real limits are applied again at submit.
        repayment_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String input = s.toString();
                if (!TextUtils.isEmpty(input)) {
                    // isCreatable also accepts forms such as "0x10" that Double.parseDouble
                    // rejects; those throw, are caught below and get no toast.
                    if (NumberUtils.isCreatable(input)) {
                        try {
                            double value = Double.parseDouble(input);
                            // Example: with arrears 100, typing 150 shows this warning and 80
                            // passes silently. Negative values pass here and are stopped at submit
                            // by the greater-than-0 check.
                            if (value > arrearsAmount) {
                                Toast.makeText(CostManagementActivity.this, "还款金额不能大于总欠款额", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(CostManagementActivity.this, "请输入正确的金额", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Written once into the shared list params, so every list request from this screen carries
        // today's date with a 23:59:59 end time.
        if (params != null) {
            params.putParams("endDate", DateTools.getNowDate() + " 23:59:59");
        }
        // Must be assigned before initListView, which hands this object to the adapter
        // constructor; in the reverse order the adapter would receive null. The callbacks write
        // the given totals into the two summary labels, and delete does nothing.
        getTotlePrice = new GetPrice() {

            @Override
            public void getPrice(double price) {
                cost_repayment_totle_amount.setText(AINYTools.subZeroAndDot(price));
            }

            @Override
            public void getArrearsPrice(double arrearsPrice) {
                cost_residual_total_amount.setText(AINYTools.subZeroAndDot(arrearsPrice));
            }

            @Override
            public void delete(RspRepaymentList.RepaymentData data) {
            }
        };

        initListView();

        cost_management_check_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the box is checked this calls initDateAll, and when unchecked initDate;
                // either way notifyDataSetChanged then redraws the rows.
                if (cost_management_check_all.isChecked()) {
                    adapter.initDateAll();
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.initDate();
                    adapter.notifyDataSetChanged();
                }
            }
        });

        getPayWay();
    }

    /**
     * 初始化listview数据
     */
    private void initListView() {
        // Created before the list's refresh() call below, because the pull-to-refresh callback
        // posts onto this handler.
        handler = new Handler();
        SimpleHeader header = new SimpleHeader(this);
        // Header and footer use one shared spinner color, so both ends of the list match.
        header.setTextColor(0xff22ad38);
        header.setCircleColor(0xff22ad38);
        cost_management_listview.setHeadable(header);

        // 设置加载更多样式（底部）
        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xff22ad38);
        cost_management_listview.setFootable(footer);

        // 下拉刷新事件回调（顶部刷新）
        cost_management_listview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                // Pull-to-refresh and load-more both wait 500 ms on the handler before issuing
                // their request.
                refresh();
            }
        });

        // 加载更多事件回调（底部加载）
        cost_management_listview.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                loadMore();
            }
        });
        // Starts with no rows, and the first page-one response fills it, so mHandler takes its
        // refreshData branch.
        adapter = new CostManagementAdapter(CostManagementActivity.this, null, getTotlePrice);
        cost_management_listview.setAdapter(adapter);
        // Fires the pull-to-refresh callback, which loads page one for the current customer.
        cost_management_listview.refresh();

    }

    private void refresh() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Resets paging so a refresh always reloads from the first page, for example after
                // a customer switch or a repayment.
                pageNo = 1;
                AddItemToContainer(pageNo, 1, pageSize);
            }
        }, 500);
    }

    private void loadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // totalPage stays 0 until a list response sets it, so load-more ends at once
                // before the first page arrives. pageNo is advanced only when the next page
                // arrives, so a failed request asks for the same page again.
                if (totalPage > pageNo) {
                    AddItemToContainer(pageNo + 1, 2, pageSize);
                } else {
                    // With no further page, marks load-more as finished and stops it.
                    cost_management_listview.setLoadMoreSuccess();
                    cost_management_listview.stopLoadMore();
                }
            }
        }, 500);
    }

    /**
     * Type 1 sends a page-one request answered by mHandler, and type 2 a next-page request
     * answered by moreHandler. The pageNo argument shadows the field, so the field is not changed
     * here.
     */
    private void AddItemToContainer(int pageNo, int type, int pageSize) {

        if (type == 1) {
            // customerId is written only when a customer exists. Because params is shared, the
            // last id written stays in it for later requests.
            if (clientData != null) {
                params.putParams("customerId", clientData.getCustomerId());
            }
            params.putParams("pageNo", pageNo);
            params.putParams("pageSize", pageSize);
            requst(this, "https://api.ledger.example/any/rest/sale/getArrearsSalemDetailList", mHandler, 0x01, params, "");
        } else if (type == 2) {
            if (clientData != null) {
                params.putParams("customerId", clientData.getCustomerId());
            }
            params.putParams("pageNo", pageNo);
            params.putParams("pageSize", pageSize);
            requst(this, "https://api.ledger.example/any/rest/sale/getArrearsSalemDetailList", moreHandler, 0x04, params, "");
            // Called right after the request is issued, before moreHandler has received its
            // response.
            cost_management_listview.setLoadMoreSuccess();
        }

    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A 0x04 message carries the JSON body. Codes 0x01 and 0x03 show the network error
            // toast and 0x02 the no-network toast.
            switch (msg.what) {
                case 0x01:
                    Toast.makeText(CostManagementActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 0x02:
                    Toast.makeText(CostManagementActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;

                case 0x04:
                    // Ends the pull-to-refresh on every 0x04 message, before the body is parsed,
                    // so the spinner stops even when the status is not success.
                    cost_management_listview.setRefreshSuccess("加载成功");
                    String json = (String) msg.obj;
                    RspArearsList response = JsonParseTools.fromJsonObject(json, RspArearsList.class);
                    if (response != null) {
                        // Only status 2000 updates the list; other statuses still reach the log
                        // line below.
                        if (response.getStatus().getStatus() == 2000) {
                            if (response.getPagger() != null) {
                                totalPage = response.getPagger().getTotalPage();
                            }
                            // An empty or missing page shows the no-records label, which names the
                            // customer when one is set.
                            if (response.getData() == null || response.getData().size() == 0) {
                                no_list.setVisibility(View.VISIBLE);
                                if (clientData != null) {
                                    no_list.setText(clientData.getCustomerName() + "  暂无欠款记录");
                                }
                            } else {
                                no_list.setVisibility(View.GONE);
                                no_list.setText("");
                            }
                            if (response.getPagger() != null) {
                                // Shows the server's total record count, not the number of rows
                                // loaded so far.
                                cast_management_size.setText("共" + response.getPagger().getTotalRec() + "条数据");
                            }
                            if (adapter == null) {
                                adapter = new CostManagementAdapter(CostManagementActivity.this,
                                        response.getData(), getTotlePrice);
                                cost_management_listview.setAdapter(adapter);
                            } else {
                                // Replaces the rows rather than appending, since this handler
                                // always receives page one.
                                adapter.refreshData(response.getData());
                            }
                            if (response.getPagger() != null) {
                                // Example: totalPage 3 with pageNo 1 enables load-more, while
                                // totalPage 1 stops it.
                                if (response.getPagger().getTotalPage() <= pageNo) {
                                    cost_management_listview.stopLoadMore();
                                } else {
                                    cost_management_listview.startLoadMore();
                                }
                            }
                        }
                        CLog.i(tag, response.toString());
                    }
                    break;
                case 0x03:
                    Toast.makeText(CostManagementActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    /**
     * Outstanding arrears of the current customer. It is set from the intent or the picker and
     * reduced locally after each successful repayment.
     */
    private double arrearsAmount;//总欠款额
    /**
     * Remaining prepayment. It bounds the amount when deducting and is reduced locally after such
     * a repayment.
     */
    private double prePayment;
    /**
     * Amount of the latest submitted repayment, stored just before the request so paymentHandler
     * can apply it to the totals.
     */
    private double submittedRepayment;

    /**
     * 加载更多
     */
    private Handler moreHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Uses the same message codes as mHandler; on a 0x04 success it appends the page and
            // only then advances pageNo.
            switch (msg.what) {
                case 0x01:
                    Toast.makeText(CostManagementActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 0x02:
                    Toast.makeText(CostManagementActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;

                case 0x04:
                    String json = (String) msg.obj;
                    RspArearsList response = JsonParseTools.fromJsonObject(json, RspArearsList.class);
                    if (response != null) {
                        if (response.getStatus().getStatus() == 2000) {
                            // Example: with pageNo 1 and totalPage 2, load-more asks for page 2,
                            // this makes pageNo 2, and 2 <= 2 then stops load-more.
                            pageNo++;
                            if (adapter != null) {
                                // Appends to the rows already shown instead of replacing them.
                                adapter.addItemLast(response.getData());
                            }
                            if (response.getPagger() != null) {
                                // Unlike mHandler, this branch never restarts load-more; it only
                                // stops it at the last page.
                                if (response.getPagger().getTotalPage() <= pageNo) {
                                    cost_management_listview.stopLoadMore();
                                }
                            }
                        }
                    }
                    break;
                case 0x03:
                    Toast.makeText(CostManagementActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    private String startTime;
    private String endTime;

    /**
     * Customer the screen works on. When it comes from the picker, only its id and name are set,
     * and the amounts go straight into the fields.
     */
    private RspArrearsResult.ArrearsQueryData clientData;

    private Handler paymentHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The progress indicator is hidden before any outcome is handled, matching the
            // sendEmptyMessage(OPEN_FLG) sent just before the submit request.
            prgProccessor.sendEmptyMessage(CLOSE_FLG);
            switch (msg.what) {
                case 0x01:
                    Toast.makeText(CostManagementActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 0x02:
                    Toast.makeText(CostManagementActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;

                case 0x04:
                    String json = (String) msg.obj;
                    // Parsed with the list response type only to read its status and message.
                    RspArearsList response = JsonParseTools.fromJsonObject(json, RspArearsList.class);
                    if (response != null) {
                        if (response.getStatus().getStatus() == 2000) {
                            Toast.makeText(CostManagementActivity.this, "还款成功", Toast.LENGTH_LONG).show();
                            // The amount sent with the request is applied to the local totals.
                            // For example, arrears 120 with 45.5 submitted leaves 74.5.
                            if (submittedRepayment > 0) {
                                double value = submittedRepayment;
                                arrearsAmount = DoubleUtil.sub(arrearsAmount, value);
                                repayment_client_arrears.setText(arrearsAmount + "");
                                repayment_price.setText("");
                                // Reads the deduction box when the response arrives, so prepayment
                                // is lowered only if the box is checked at that moment.
                                if (is_deduction.isChecked()) {
                                    prePayment = DoubleUtil.sub(prePayment, value);
                                    remaining_advance_deposit.setText("剩余预存款金额：¥" + AINYTools.subZeroAndDot(prePayment));
                                }
                            }

                            // Tells the caller that the customer's arrears changed; refresh then
                            // reloads page one from the server.
                            setResult(RESULT_OK);
                            refresh();
                        } else {
                            // Any status other than 2000 shows the server's message and leaves the
                            // local totals as they were.
                            Toast.makeText(CostManagementActivity.this, response.getStatus().getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                case 0x03:
                    Toast.makeText(CostManagementActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    /**
     * Shared list parameters. Entries persist between requests, so each request overwrites pageNo
     * and pageSize rather than starting from empty.
     */
    RequestParams params = new RequestParams();

    @Override
    public void rspError(String msg) {
        super.rspError(msg);
        // A failed request never reaches the handlers, so the refresh is ended here.
        cost_management_listview.setRefreshFail("加载失败");
    }

    /**
     * Callbacks handed to CostManagementAdapter; the activity's implementation fills the total
     * repayment and remaining arrears labels.
     */
    public interface GetPrice {
        void getPrice(double price);

        void getArrearsPrice(double arrearsPrice);

        void delete(RspRepaymentList.RepaymentData remove);
    }

    private GetPrice getTotlePrice;

    /**
     * One handler for the pay-way choice, submit and customer picker clicks; views with other ids
     * fall through the switch with no action.
     */
    OnSingleClickListener onClickListener = new OnSingleClickListener() {
        @Override
        protected void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.choice_pay_way:
                    DialogInfo info = new DialogInfo();
                    info.rightText = "确定";
                    info.ctx = CostManagementActivity.this;
                    new DlgFactory().showSelectPayWays(info, payWayList, new DlgFactory.ChoosePayWay() {
                        @Override
                        public void payWay(RspPayWayResult.PayWay payWay) {
                            // The chosen pay way, even a null one, replaces choicePayMedthod. The
                            // label changes only for a non-null choice, so after a null choice the
                            // old text stays while no payWayId is sent.
                            choicePayMedthod = payWay;
                            if (payWay != null) {
                                choice_pay_way.setText(payWay.getPayName());
                            }
                        }
                    });
                    break;
                case R.id.submit_repayment:
                    // Checks run in this order: empty, customer chosen, parsable, greater than 0, not above the
                    // arrears, and not above the prepayment when deducting. The first one that
                    // fails shows its toast and returns without a request.
                    if (TextUtils.isEmpty(repayment_price.getText().toString().trim())) {
                        Toast.makeText(CostManagementActivity.this, "请输入还款金额", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (clientData == null) {
                        Toast.makeText(CostManagementActivity.this, "请选择客户", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // A fresh parameter object, separate from the shared list params, so submit
                    // does not send page, size or date fields.
                    RequestParams params = new RequestParams();
                    params.putParams("customerId", clientData.getCustomerId());
                    try {
                        double value = Double.parseDouble(repayment_price.getText().toString().trim());
                        if (value <= 0) {
                            Toast.makeText(CostManagementActivity.this, "还款金额要大于0", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (value > arrearsAmount) {
                            Toast.makeText(CostManagementActivity.this, "还款金额不能大于总欠款额", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (is_deduction.isChecked()) {
                            if (prePayment < value) {
                                Toast.makeText(CostManagementActivity.this, "还款金额不能大于剩余预存款金额", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            params.put("returnMoneyType", 1);
                        } else {
                            params.put("returnMoneyType", 0);
                        }
                        // The double is sent as its Java string, so an input of 50 goes out as
                        // "50.0" and 45.5 as "45.5".
                        params.putParams("customerRepaymentMoney", "" + value);
                        if (choicePayMedthod != null) {
                            params.putParams("payWayId", choicePayMedthod.getId());
                        }

                        // Stored before the request, so the success handler applies exactly this
                        // amount even if the input field is edited meanwhile.
                        submittedRepayment = value;
                        prgProccessor.sendEmptyMessage(OPEN_FLG);
                        requst(CostManagementActivity.this, "https://api.ledger.example/any/rest/submitRepayment", paymentHandler, 0x04, params, "");
                    } catch (Exception e) {
                        // A non-numeric amount ends here: the trace is printed, no toast is shown
                        // and nothing is sent.
                        e.printStackTrace();
                    }

                    break;
                case R.id.cost_screen_choose_costomer:
                    Intent intent = new Intent(CostManagementActivity.this, ChooseCustomerActivity2.class);
                    startActivityForResult(intent, REQUEST_CODE_CLIENT);
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, another request code or a missing intent leaves the current customer
        // unchanged.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CLIENT && data != null) {
            RspClientList.ClientData client = (RspClientList.ClientData) data.getSerializableExtra("client");
            // Replaces the previous customer object, so the next list request writes this
            // customer's id into the shared params.
            clientData = new RspArrearsResult.ArrearsQueryData();
            clientData.setCustomerId(client.getId());
            clientData.setCustomerName(client.getCustomerName());
            ((TextView) findViewById(R.id.cost_screen_choose_costomer)).setText(client.getCustomerName());
            repayment_client_name.setText(client.getCustomerName());
            repayment_client_phone.setText(client.getPhone());
            // Overwrites the limits that the input check and submit compare against, so they
            // follow the newly chosen customer.
            arrearsAmount = client.getCustomerArrears();
            repayment_client_arrears.setText(arrearsAmount + "");
            repayment_client_integral.setText(client.getIntegralTotalNum() + "");
            prePayment = client.getPrePayment();
            remaining_advance_deposit.setText("剩余预存款金额：¥" + AINYTools.subZeroAndDot(prePayment));
            // Reloads page one for the new customer after the 500 ms delay.
            refresh();
        }
    }


}

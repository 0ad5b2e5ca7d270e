/*
 * Shows one supplier's unpaid purchase records in a paged pull-to-refresh list and lets the user
 * submit a repayment against that supplier's total arrears. onCreate reads the supplier from the
 * intent extra "supplier", asks the server for the total arrears (stored by arrearHandler in
 * arrearsAmount) and builds the list, whose automatic refresh runs refresh, then
 * AddItemToContainer, then mHandler. Load-more goes through moreHandler, which appends rows and
 * advances pageNo. Submitting checks the typed amount against arrearsAmount and posts it, and
 * paymentHandler then reloads page one and the total. pageNo, totalPage, arrearsAmount, adapter
 * and the shared params object are the state these paths share.
 */
package com.obdator.nz.bookkeeping.ui.supplier_arrears;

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

import com.obdator.nz.bookkeeping.BasicActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.DateClickEvent;
import com.obdator.nz.bookkeeping.tools.DateTools;
import com.obdator.nz.bookkeeping.tools.DialogInfo;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.tools.MySharePreferences;
import com.obdator.nz.bookkeeping.ui.supplier_arrears.adapter.SupplierCostManagementAdapter;
import com.obdator.nz.bookkeeping.ui.supplier_arrears.bean.RspSupplierArrearsResult;
import com.obdator.nz.bookkeeping.ui.supplier_arrears.bean.RspSupplierRepaymentResult;
import com.lordavio.rsp.been.RspPayWayResult;
import com.lordavio.rsp.been.RspResult;
import com.lordavio.rsp.been.UserInfo;
import com.veldedor.request.ex.RequestParams;

import org.apache.commons.lang3.math.NumberUtils;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

 /**
 * 供货商还款
 */
public class SupplierCostManagementActivity extends BasicActivity {

    /**
     * Start and end date labels are filled from the date dialog; the supplier label only gets the
     * shared click listener.
     */
    private TextView screen_start_date, screen_end_date, cost_screen_choose_costomer;//筛选-开始时间,结束时间,供货商
    private TextView cast_management_size;
    private ZrcListView cost_management_listview;
    private CheckBox cost_management_check_all;
    private LinearLayout cost_management_data;
    private LinearLayout cost_management_no_data, cost_ll;
    private TextView cost_residual_total_amount, cost_repayment_totle_amount;
    private Button repayment_select_btn, print_arrear, repayment_btn;
    private TextView no_list;
    private static final int REQUEST_CODE_SCREEN = 1;
    private static final int REQUEST_CODE_CLIENT = 3;
    /**
     * Created in initListView before the first refresh; refresh and loadMore post their delayed
     * work on it, so it must exist before either runs.
     */
    private Handler handler;
    /**
     * Last page successfully shown: refresh resets it to 1, and only moreHandler raises it, after
     * a page arrives with status 2000.
     */
    private int pageNo = 1;
    /**
     * Total page count from the last first-page response's pager; loadMore compares it with pageNo
     * to decide whether another page exists.
     */
    private int totalPage;
    private int pageSize = 50;
    /**
     * Supplier handed in by the caller; when it is null no supplyId is sent, the total arrears are
     * never fetched and arrearsAmount stays 0.
     */
    private RspSupplierArrearsResult.DataBean clientData;
    /**
     * One object reused by every list request, so supplyId, pageNo and pageSize are put into it
     * again on each call.
     */
    RequestParams params = new RequestParams();
    private UserInfo userInfo;

    //还款界面
    public interface GetPrice {
        /**
         * Callback for reporting a repayment price and an arrears price as doubles.
         */
        public void getPrice(double price);

        public void getArrearsPrice(double arrearsPrice);
    }

    private TextView repayment_client_name, repayment_client_phone, repayment_client_arrears;
    private EditText repayment_price, smallchange_price;
    private Button submit_repayment;
    private SupplierCostManagementAdapter adapter;
    private String startTime;
    private String endTime;
    /**
     * Upper bound for a repayment, parsed from the total-arrears response; until that response
     * arrives it is 0, so submit rejects every positive amount.
     */
    private double arrearsAmount;//总欠款额
    private TextView choice_pay_way;
    private double prePayment;
    private PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view must be set before findViewById and initHead, which look up views in
        // it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supplier_cost_management);
        initHead(onClickListener);
        tv_head.setText("供货商还款");
        screen_start_date = (TextView) findViewById(R.id.screen_start_date);
        screen_end_date = (TextView) findViewById(R.id.screen_end_date);
        cost_screen_choose_costomer = (TextView) findViewById(R.id.cost_screen_choose_costomer);

        screen_start_date.setOnClickListener(onClickListener);
        screen_end_date.setOnClickListener(onClickListener);
        cost_screen_choose_costomer.setOnClickListener(onClickListener);

        cast_management_size = (TextView) findViewById(R.id.cast_management_size);
        cost_management_listview = (ZrcListView) findViewById(R.id.cost_management_listview);
        cost_management_check_all = (CheckBox) findViewById(R.id.cost_management_check_all);
        cost_management_data = (LinearLayout) findViewById(R.id.cost_management_data);
        cost_management_no_data = (LinearLayout) findViewById(R.id.cost_management_no_data);

        cost_residual_total_amount = (TextView) findViewById(R.id.cost_residual_total_amount);
        cost_repayment_totle_amount = (TextView) findViewById(R.id.cost_repayment_totle_amount);
        repayment_select_btn = (Button) findViewById(R.id.repayment_select_btn);
        print_arrear = (Button) findViewById(R.id.print_arrear);
        no_list = (TextView) findViewById(R.id.no_list);

        repayment_btn = (Button) findViewById(R.id.repayment_btn);
        cost_ll = (LinearLayout) findViewById(R.id.cost_ll);
        repayment_btn.setOnClickListener(onClickListener);
        cost_ll.setOnClickListener(onClickListener);
        repayment_select_btn.setOnClickListener(onClickListener);
        print_arrear.setOnClickListener(onClickListener);


        //供货商 还款
        repayment_client_name = (TextView) findViewById(R.id.repayment_client_name);
        repayment_client_phone = (TextView) findViewById(R.id.repayment_client_phone);
        repayment_client_arrears = (TextView) findViewById(R.id.repayment_client_arrears);
        repayment_price = (EditText) findViewById(R.id.repayment_price);
        smallchange_price = (EditText) findViewById(R.id.smallchange_price);
        submit_repayment = (Button) findViewById(R.id.submit_repayment);
        submit_repayment.setOnClickListener(onClickListener);
        choice_pay_way = (TextView) findViewById(R.id.choice_pay_way);
        choice_pay_way.setOnClickListener(onClickListener);
        // The extra is read with getSerializableExtra, so the caller must have put a Serializable
        // DataBean under this key.
        clientData = (RspSupplierArrearsResult.DataBean) getIntent().getSerializableExtra("supplier");
        if (clientData != null) {
            repayment_client_name.setText(clientData.getCompanyName());
            repayment_client_phone.setText(clientData.getTel());
            // The header text shows right away, while the arrears figure fills in when
            // arrearHandler receives the reply.
            getTotalArrears();
        }
        // This watcher only warns with a toast; it never blocks input, and the real limit is
        // enforced again on submit.
        repayment_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String s1 = s.toString();
                if (!TextUtils.isEmpty(s1)) {
                    // Strings that isCreatable accepts but parseDouble rejects, such as 0x10,
                    // throw below and are swallowed by the catch, so no warning shows for them.
                    boolean b = NumberUtils.isCreatable(s1);
                    if (!b) {
                        Toast.makeText(SupplierCostManagementActivity.this, "请输入正确的金额", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        double aDouble = Double.parseDouble(s1);
                        // Example: with arrearsAmount 120.5, typing 150 shows the warning, while
                        // typing 120.5 does not.
                        if (aDouble > arrearsAmount) {
                            Toast.makeText(SupplierCostManagementActivity.this, "还款金额不能大于总欠款额", Toast.LENGTH_SHORT).show();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // The end date defaults to today; the start date stays blank until the user picks one.
        screen_end_date.setText(DateTools.getNowDate());
        // initListView starts the first page load itself, so no separate list request is needed
        // here.
        initListView();
        //全选
        cost_management_check_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cost_management_check_all.isChecked()) {

                } else {

                }
            }
        });
        // User details are read once from shared preferences at creation.
        userInfo = new MySharePreferences(this).getUserInfo();
        getPayWay();
    }

    /**
     * Uses a fresh RequestParams rather than the shared field, so list paging keys never leak into
     * this call; the reply goes to arrearHandler. It is called at creation and after each
     * successful repayment.
     */
    private void getTotalArrears() {
        if (clientData != null) {
            RequestParams params = new RequestParams();
            params.putParams("supplyId", clientData.getId());
            requst(this, "https://api.example/any/rest/supply/getSupplyTotalArrears", arrearHandler, 4, params, "");
        }
    }

    //加载界面
    private void initListView() {
        // Assigned before refresh() below, because the refresh listener immediately posts on this
        // handler.
        handler = new Handler();

        //设置下拉刷新的样式（可选，但如果没有Header，则下拉刷新将没有效果）
        final SimpleHeader header = new SimpleHeader(this);
        // Header text, header circle and footer circle all use the same opaque green ARGB colour.
        header.setTextColor(0xff22ad38);
        header.setCircleColor(0xff22ad38);
        cost_management_listview.setHeadable(header);

        //设置加载更多的样式（可选）
        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xff22ad38);
        cost_management_listview.setFootable(footer);

        //下拉刷新事件回调（可选）
        cost_management_listview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                refresh();
            }
        });
        //加载更多事件回调（可选）
        cost_management_listview.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                loadMore();
            }
        });

        // Starts with no data; because the adapter is already set here, later first-page responses
        // go through refreshData rather than creating a new adapter.
        adapter = new SupplierCostManagementAdapter(this, null);
        cost_management_listview.setAdapter(adapter);

        //自动刷新
        cost_management_listview.refresh();
        //为 ZrcListView 设置点击监听，如不设置则没有点击事件
        cost_management_listview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {
                RspSupplierRepaymentResult.DataBean item = (RspSupplierRepaymentResult.DataBean) adapter.getItem(position);

            }
        });
    }

    /**
     * After a 500 ms delay, resets pageNo to 1 and requests page one in replace mode (state 1),
     * whose reply goes to mHandler.
     */
    private void refresh() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNo = 1;
                AddItemToContainer(pageNo, 1, pageSize);
            }
        }, 500);
    }

    /**
     * After a 500 ms delay, asks for the next page only when the server reported more pages.
     * Example: totalPage 3 and pageNo 3 stops the footer; with pageNo 2 it requests page 3.
     */
    private void loadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (totalPage > pageNo) {
                    // pageNo moves on in moreHandler once the page arrives.
                    AddItemToContainer(pageNo + 1, 2, pageSize);
                } else {
                    cost_management_listview.setLoadMoreSuccess();
                    cost_management_listview.stopLoadMore();
                }
            }
        }, 500);
    }

    //刷新数据到界面
    private void AddItemToContainer(int pageNo, int state, int pageSize) {
        if (state == 1) {
            if (clientData != null) {
                params.putParams("supplyId", clientData.getId());
            }
            params.putParams("pageNo", pageNo);
            params.putParams("pageSize", pageSize);
            // The success label is set as soon as the request is dispatched, not when the reply
            // comes back.
            requst(SupplierCostManagementActivity.this, "https://api.example/any/rest/purchase/getPurchaseArrearsBySupplyId", mHandler, 1, params, "");
            cost_management_listview.setRefreshSuccess("加载成功");
        } else if (state == 2) {
            if (clientData != null) {
                params.putParams("supplyId", clientData.getId());
            }
            params.putParams("pageNo", pageNo);
            params.putParams("pageSize", pageSize);
            requst(SupplierCostManagementActivity.this, "https://api.example/any/rest/purchase/getPurchaseArrearsBySupplyId", moreHandler, 4, params, "");
            cost_management_listview.setLoadMoreSuccess();
        }
    }

    /**
     * Handles first-page replies. What 1 and 3 mean a network error, 2 means no network, and 4
     * carries the raw JSON body in msg.obj; only status 2000 updates the screen, and any other
     * status is ignored without a message.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(SupplierCostManagementActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(SupplierCostManagementActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(SupplierCostManagementActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    RspSupplierRepaymentResult rspArrearsResult = JsonParseTools.fromJsonObject((String) msg.obj, RspSupplierRepaymentResult.class);
                    if (rspArrearsResult != null) {
                        if (rspArrearsResult.getStatus().getStatus() == 2000) {
                            // totalPage is refreshed only here, from first-page replies;
                            // moreHandler reads the pager but does not store it.
                            if (rspArrearsResult.getPagger() != null) totalPage = rspArrearsResult.getPagger().getTotalPage();
                            if (rspArrearsResult.getData() != null && rspArrearsResult.getData().size() != 0) {
                                no_list.setVisibility(View.GONE);
                                no_list.setText("");
                            } else {
                                // An empty or missing data list shows the empty label, with the
                                // supplier name when one is known.
                                no_list.setVisibility(View.VISIBLE);
                                if (clientData != null) {
                                    no_list.setText(clientData.getCompanyName() + "  暂无欠款记录");
                                }
                            }
                            if (rspArrearsResult.getPagger() != null) {
                                cast_management_size.setText("共" + rspArrearsResult.getPagger().getTotalRec() + "条数据");
                            }
                            if (adapter == null) {
                                adapter = new SupplierCostManagementAdapter(SupplierCostManagementActivity.this, rspArrearsResult.getData());
                                cost_management_listview.setAdapter(adapter);
                            } else {
                                adapter.refreshData(rspArrearsResult.getData());
                            }
                            if (rspArrearsResult.getPagger() != null) {
                                // Example: pager totalPage 1 with pageNo 1 stops load-more;
                                // totalPage 3 turns it on so the footer can fetch page 2.
                                if (rspArrearsResult.getPagger().getTotalPage() <= pageNo) {
                                    cost_management_listview.stopLoadMore();
                                } else {
                                    cost_management_listview.startLoadMore();
                                }
                            }
                        }
                    }

                    break;
            }
        }
    };
    /**
     * Handles load-more replies with the same message codes as mHandler. pageNo rises only on
     * status 2000, so a failed or rejected page is asked for again with the same number on the
     * next load-more.
     */
    private Handler moreHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(SupplierCostManagementActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(SupplierCostManagementActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(SupplierCostManagementActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    RspSupplierRepaymentResult rspArrearsResult = JsonParseTools.fromJsonObject((String) msg.obj, RspSupplierRepaymentResult.class);
                    if (rspArrearsResult != null) {
                        if (rspArrearsResult.getStatus().getStatus() == 2000) {
                            pageNo++;
                            if (adapter != null) {
                                // Rows are appended, not replaced, so earlier pages stay in the
                                // list.
                                adapter.addItemLast(rspArrearsResult.getData());
                            }
                            if (rspArrearsResult.getPagger() != null) {
                                // Example: after page 2 arrives pageNo becomes 2, and with
                                // totalPage 2 the footer stops.
                                if (rspArrearsResult.getPagger().getTotalPage() <= pageNo) {
                                    cost_management_listview.stopLoadMore();
                                }
                            }

                        }
                    }

                    break;
            }
        }
    };
    //还款网络请求数据
    private Handler paymentHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            prgProccessor.sendEmptyMessage(CLOSE_FLG);
            switch (msg.what) {
                case 1:
                    Toast.makeText(SupplierCostManagementActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(SupplierCostManagementActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(SupplierCostManagementActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    RspSupplierRepaymentResult rspPaymentResult = JsonParseTools.fromJsonObject((String) msg.obj,
                            RspSupplierRepaymentResult.class);
                    if (rspPaymentResult != null) {
                        if (rspPaymentResult.getStatus().getStatus() == 2000) {
                            repayment_price.setText("");
                            showToast("还款成功");
                            // RESULT_OK tells the calling screen that arrears changed; the list
                            // and the total are then reloaded so arrearsAmount matches the server
                            // again.
                            setResult(RESULT_OK);
                            refresh();
                            getTotalArrears();
                        } else {
                            // A status other than 2000 shows the server's own message for longer
                            // than the network-error toasts.
                            Toast.makeText(SupplierCostManagementActivity.this, rspPaymentResult.getStatus().getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 获取欠款总额
     */
    private Handler arrearHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(SupplierCostManagementActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(SupplierCostManagementActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(SupplierCostManagementActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    RspResult rspResult = JsonParseTools.fromJsonObject((String) msg.obj, RspResult.class);
                    if (rspResult != null) {
                        if (rspResult.getStatus().getStatus() == 2000) {
                            if (!TextUtils.isEmpty(rspResult.getData())) {
                                repayment_client_arrears.setText(rspResult.getData());
                                arrearsAmount = Double.parseDouble(rspResult.getData());
                            }
                        }
                    }
                    break;
            }
        }
    };
    /**
     * One listener shared by the date labels, the submit button and the pay-way label; ids without
     * a case below do nothing.
     */
    BasicActivity.OnSingleClickListener onClickListener = new BasicActivity.OnSingleClickListener() {
        @Override
        protected void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.screen_start_date:
                    // The picked date string is written as-is into the label.
                    DlgFactory.createAlertDateDialog(SupplierCostManagementActivity.this, null, new DateClickEvent() {
                        @Override
                        public void click(String str) {
                            screen_start_date.setText(str);
                        }
                    }, true);
                    break;
                case R.id.screen_end_date:
                    DlgFactory.createAlertDateDialog(SupplierCostManagementActivity.this, null, new DateClickEvent() {
                        @Override
                        public void click(String str) {
                            screen_end_date.setText(str);
                        }
                    }, true);
                    break;
                // Checks run in order: empty input, then parse, then amount greater than 0, then
                // amount no greater than arrearsAmount. Only after all of them does the progress
                // dialog open and the request go out. Example: with arrears 200, 200 is sent and
                // 200.01 is rejected.
                case R.id.submit_repayment://还款提交
                    if (TextUtils.isEmpty(repayment_price.getText().toString().trim())) {
                        Toast.makeText(SupplierCostManagementActivity.this, "请输入还款金额", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // A local params object, separate from the shared list params, so paging keys
                    // are not sent with the repayment.
                    RequestParams params = new RequestParams();
                    if (clientData != null) params.putParams("supplyId", clientData.getId());
                    try {
                        // Text that does not parse throws here and is caught below, so nothing is
                        // sent and no toast appears.
                        double amount = Double.parseDouble(repayment_price.getText().toString().trim());
                        if (amount <= 0) {
                            Toast.makeText(SupplierCostManagementActivity.this, "还款金额要大于0", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (amount > arrearsAmount) {
                            Toast.makeText(SupplierCostManagementActivity.this, "还款金额不能大于总欠款额", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The amount is sent as the text of a double, so an input of 50 goes out
                        // as "50.0".
                        params.putParams("repaymentMoney", amount + "");
                        // payWayId is omitted when the user has not picked a payment method.
                        if (choicePayMedthod != null) params.putParams("payWayId", choicePayMedthod.getId());
                        prgProccessor.sendEmptyMessage(OPEN_FLG);
                        requst(SupplierCostManagementActivity.this, "https://api.example/any/rest/submitSupplyAssignRepayment", paymentHandler, 0, params, "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // The chosen payment method is stored in choicePayMedthod, where submit later
                // reads its id, and its name is shown on the label.
                case R.id.choice_pay_way://选择付款方式
                    DialogInfo info2 = new DialogInfo();
                    info2.rightText = "确定";
                    info2.ctx = SupplierCostManagementActivity.this;
                    new DlgFactory().showSelectPayWays(info2, payWayList, new DlgFactory.ChoosePayWay() {
                        @Override
                        public void payWay(RspPayWayResult.PayWay choicePayMedthod) {
                            SupplierCostManagementActivity.this.choicePayMedthod = choicePayMedthod;
                            if (choicePayMedthod != null) choice_pay_way.setText(choicePayMedthod.getPayName());
                        }
                    });
                    break;
            }
        }

    };

    /**
     * Only passes the result to the superclass; no request code is handled here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}

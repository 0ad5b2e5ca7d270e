/*
 * Runs a dialog-sized quick-sale checkout: the cashier types the received amount, optionally
 * attaches a customer, picks a payment radio and presses settle. On create it asks the server for
 * online collection methods and preselects one. A settle with payment type 1 first gets a serial
 * number (codeHandler), then posts the sale with mHandler, while type 6 posts an online payment
 * order whose reply, handled in requestResult, opens SalesCollectionActivity for request code 666.
 * All submit paths share the params field, which payment() rebuilds before each submission, and
 * the isSaling flag plus the settle button's enabled state, which every failure branch resets so
 * the sale can be retried. Customer lookup is debounced through searchClientHandler and lands in
 * clientHandler or requestResult, which fill clientData via discountAndIntegral.
 */
package com.obdator.nz.bookkeeping.ui.sale;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.BasicActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.myview.ClearEditText;
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.obdator.nz.bookkeeping.tools.DateTools;
import com.obdator.nz.bookkeeping.tools.DialogInfo;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.tools.MyToast;
import com.obdator.nz.bookkeeping.tools.ScreenUtil;
import com.obdator.nz.bookkeeping.ui.client.ChooseCustomerActivity2;
import com.obdator.nz.bookkeeping.ui.sale.bean.RspAddSaleResult;
import com.obdator.nz.bookkeeping.ui.sale.bean.RspGetPayAreaAndBusTypeResult;
import com.obdator.nz.bookkeeping.ui.sale.bean.RspStatusQueryResult;
import com.obdator.nz.bookkeeping.ui.sale.bean.RspUnifiedPaymentOrderResult;
import com.lordavio.rsp.been.ComboGoodItem;
import com.lordavio.rsp.been.RspClientList;
import com.lordavio.rsp.been.RspResult2;
import com.lordavio.rsp.been.StockData;
import com.veldedor.request.ex.RequestParams;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.commons.lang3.math.NumberUtils;

//快捷销售结算
public class QuickSalesSettlementActivity extends BasicActivity {

    protected static final String TAG = "Print";

    public static boolean isConnected;

    private final String merchantIndex = "2";
    private EditText add_sale_receivable_input;
    private TextView add_sale_special_offer,settlement_pop_tv_nocustomer,trade_date;
    private TextView add_sale_discount,settlement_choose_customer;
    private TextView add_sale_the_integral;
    private LinearLayout integral_ll,settlement_customer_list,choose_trade_date;
    private CheckBox is_integral;
    private ClearEditText add_sale_choose_client;
    private ImageView close;
    private RadioGroup pay_type_group;
    private RadioButton pay_type,pay_type1,pay_type2,pay_type3;
    private Button add_sale_settlement,settlement_pop_bt_nocustomer;
    private TextWatcher textWatcher;
    /**
     * Last page of customers returned by a search; only its first entry is used, as the chosen
     * customer.
     */
    private List<RspClientList.ClientData> SourceDateList;
    public static final String ACTION_TYPE_PRINT = "com.lordavio.nbsh.padsaleapp.action.pintresult";
    private LinearLayout activity_ll ;
    /**
     * Shared request body: payment() rebuilds it for each submission and addSale and the online
     * branch of salesSettlementPay append to it, while a customer search also replaces it, so its
     * contents depend on which of these ran last.
     */
    private RequestParams params;
    private Bitmap signatureBitmap;
    /**
     * Odd number of the sale from the serial-number request; once set it is reused, so a retry
     * after a failed add skips getting a new number.
     */
    private String saleno;
    /**
     * Sale date sent as saleDate; set to today's date in initData.
     */
    private String saleTime;
    /**
     * Amount actually collected; mirrors receivable while no sale is in progress and is what
     * online payment charges and what the integral value is derived from.
     */
    private double net_receipts;
    /**
     * Polling timer created by the payment-order and status handlers; cancelled in onDestroy and
     * when a status query ends.
     */
    private Timer timer;
    private DlgFactory dlgFactory;
    private TextView select_collection_method;

    /**
     * Id of the online payment record; sent with the sale add, cleared when the collection screen
     * returns without RESULT_OK.
     */
    private String paySaleMId;
    //是否恢复到最高位
    private boolean mIsRestoredToTop = false;
    /**
     * Customer search always restarts at page 1 with 20 rows per page (see refresh and
     * AddItemToContainer).
     */
    private int pageNo = 1;
    private int pageSize = 20;
    private int totalPage;
    private static final int REQUEST_CODE_CLIENT = 3;
    private int sortType = 0;
    private static final int MESSAGE_SEARCH = 1;
    private RspClientList.ClientData clientData;
    /**
     * Value parsed from the amount field on each edit; empty text counts as 0.
     */
    private double receivable;
    private StockData prescriptionData;
    private ComboGoodItem comboGoodItem1;
    /**
     * Receives the sale-add reply. Every message first closes the progress dialog; cases 1 and 3
     * show net_err and case 2 shows no_avilable_net, each re-enabling the settle button.
     */
    private Handler mHandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            prgProccessor.sendEmptyMessage(CLOSE_FLG);
            switch (msg.what) {
                case 3:
                    MyToast.makeText(QuickSalesSettlementActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT);
                    isSaling = false;
                    add_sale_settlement.setEnabled(true);
                    break;
                case 1:
                    MyToast.makeText(QuickSalesSettlementActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT);
                    isSaling = false;
                    add_sale_settlement.setEnabled(true);
                    break;
                case 2:
                    MyToast.makeText(QuickSalesSettlementActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT);
                    isSaling = false;
                    add_sale_settlement.setEnabled(true);
                    break;
                case 4:
                    // Case 4 carries the reply JSON in msg.obj; status 2000 finishes the activity
                    // with RESULT_OK, any other status shows the server message and allows another
                    // attempt.
                    RspAddSaleResult rsp = JsonParseTools.fromJsonObject((String) msg.obj, RspAddSaleResult.class);
                    if (rsp != null) {
                        if (rsp.getStatus().getStatus() == 2000) {
                            showToast("销售成功");
                            saleScuess();
                        }else {

                            add_sale_settlement.setEnabled(true);
                            isSaling = false;
                            show2Dialog(rsp.getStatus().getMessage());
                        }
                    }else {
                        add_sale_settlement.setEnabled(true);
                        isSaling = false;
                    }
                    break;
                // Case 7 re-queries the sale by its odd number, sending the reply to
                // resultHandler.
                case 7:
                    isSaling = false;
                    add_sale_settlement.setEnabled(true);
                    RequestParams params = new RequestParams();
                    params.putParams("oddNumber", saleno);
                    requst(QuickSalesSettlementActivity.this, "http://api.sales.example/rest/sale/getSaleOddNumber", resultHandler, 4, params, "");
                    break;
                default:
                    add_sale_settlement.setEnabled(true);
                    isSaling = false;
                    break;
            }
        }

    };

    /**
     * Handles a payment status reply: status 2000 with pay code PAY000 finishes the sale after a
     * 2-second delay, status 2400 starts polling every 5 seconds through statusQueryHandler, and
     * other statuses show the message and re-enable settling.
     */
    private Handler payCCBByBTCHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4:
                    final RspStatusQueryResult statusQueryResult = JsonParseTools.fromJsonObject((String) msg.obj, RspStatusQueryResult.class);
                    if (statusQueryResult != null) {
                        if (statusQueryResult.getStatus().getStatus() == 2000) {
                            // Only PAY000 counts as paid; any other pay code shows the external
                            // code instead.
                            if (statusQueryResult.getStatus().getPayCode().equals("PAY000")) {
                                if (statusQueryResult.getData() != null) {
                                    paySaleMId = statusQueryResult.getData().getPaySaleMId();
                                }
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        saleScuess();
                                    }
                                },2000);
                            } else {
                                show2Dialog(statusQueryResult.getStatus().getExternalPayCode());
                                add_sale_settlement.setEnabled(true);
                                isSaling = false;
                            }
                        } else if (statusQueryResult.getStatus().getStatus() == 2400) {
                            timer = new Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    RequestParams params = new RequestParams();
                                    // The task runs on the Timer's thread every 5000 ms after an
                                    // initial 5000 ms wait, until the timer is cancelled.
                                    params.putParams("paySaleMId", statusQueryResult.getData().getPaySaleMId());
                                    requst(QuickSalesSettlementActivity.this, "http://api.sales.example/rest/pay/unifiedPaymentStatusQuery", statusQueryHandler, 4, params, "");
                                }
                            }, 5000, 5000);
                        } else {
                            show2Dialog(statusQueryResult.getStatus().getMessage());
                            add_sale_settlement.setEnabled(true);
                            isSaling = false;
                        }
                    }
                    break;
                case 3:
                    Toast.makeText(QuickSalesSettlementActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(QuickSalesSettlementActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(QuickSalesSettlementActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    };

    /**
     * Set to 1 when a status query reports 2400.
     */
    private int payState;//扫码支付凭条查询
    /**
     * order查询结果
     */
    private Handler statusQueryHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4:
                    // Each polled status reply: status 2000 stops the timer and either completes
                    // the sale (PAY000) or shows the external pay code; status 2400 leaves the
                    // timer running for the next poll; other statuses stop polling and show the
                    // message.
                    final RspStatusQueryResult statusQueryResult = JsonParseTools.fromJsonObject((String) msg.obj, RspStatusQueryResult.class);
                    if (statusQueryResult != null) {
                        if (statusQueryResult.getStatus().getStatus() == 2000) {
                            prgProccessor.sendEmptyMessage(CLOSE_FLG);
                            if (timer != null) timer.cancel();
                            if (statusQueryResult.getStatus().getPayCode().equals("PAY000")) {
                                saleScuess();
                            } else {
                                add_sale_settlement.setEnabled(true);
                                isSaling = false;
                                show2Dialog(statusQueryResult.getStatus().getExternalPayCode());
                            }
                        } else if (statusQueryResult.getStatus().getStatus() == 2400) {
                             payState = 1;
                        } else {
                            prgProccessor.sendEmptyMessage(CLOSE_FLG);
                            if (timer != null) timer.cancel();
                            add_sale_settlement.setEnabled(true);
                            isSaling = false;
                            show2Dialog(statusQueryResult.getStatus().getMessage());
                        }
                    }
                    break;
                case 3:
                    Toast.makeText(QuickSalesSettlementActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(QuickSalesSettlementActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(QuickSalesSettlementActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    //客户查询回调
    private Handler clientHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3:
                    Toast.makeText(QuickSalesSettlementActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(QuickSalesSettlementActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(QuickSalesSettlementActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    // Customer search reply: on status 2000 the page count is kept and the first
                    // returned customer becomes clientData; an empty list leaves the current
                    // customer unchanged.
                    final RspClientList clientList = JsonParseTools.fromJsonObject((String) msg.obj, RspClientList.class);
                    if (clientList != null) {
                        if (clientList.getStatus().getStatus() == 2000) {
                            totalPage = clientList.getPagger().getTotalPage();
                            SourceDateList = clientList.getData();
                            if (SourceDateList != null && SourceDateList.size() > 0) {
                                clientData = SourceDateList.get(0);
                                discountAndIntegral(clientData);
                            }
                        }
                    }
                    break;
            }
        }
    };
    //添加销售获取流水号
    private Handler codeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            prgProccessor.sendEmptyMessage(CLOSE_FLG);
            switch (msg.what) {
                case 3:
                    add_sale_settlement.setEnabled(true);
                    isSaling=false;
                    MyToast.makeText(QuickSalesSettlementActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT);
                    break;
                case 1:
                    add_sale_settlement.setEnabled(true);
                    isSaling=false;
                    MyToast.makeText(QuickSalesSettlementActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT);
                    break;
                case 2:
                    add_sale_settlement.setEnabled(true);
                    isSaling=false;
                    MyToast.makeText(QuickSalesSettlementActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT);
                    break;
                case 4:
                    // Serial-number reply: on status 2000 the returned code is kept in saleno and
                    // the sale is posted at once via addSale; otherwise the button is re-enabled
                    // for another try.
                    RspResult2 rspResult = JsonParseTools.fromJsonObject((String) msg.obj, RspResult2.class);
                    if (rspResult != null) {
                        if (rspResult.getStatus().getStatus() == 2000) {
                            saleno = rspResult.getData().getCode();
                            addSale(saleno);
                        }else {
                            Toast.makeText(QuickSalesSettlementActivity.this, "订单生成失败", Toast.LENGTH_SHORT).show();
                            add_sale_settlement.setEnabled(true);
                            isSaling=false;
                        }
                    }else {
                        add_sale_settlement.setEnabled(true);
                        isSaling=false;
                    }
                    break;
                default:
                    add_sale_settlement.setEnabled(true);
                    isSaling=false;
                    break;
            }
        }
    };
    /**
     * 添加销售回调
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            prgProccessor.sendEmptyMessage(CLOSE_FLG);
            switch (msg.what) {
                case 3:
                    add_sale_settlement.setEnabled(true);
                    isSaling=false;
                    MyToast.makeText(QuickSalesSettlementActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT);
                    break;
                case 1:
                    add_sale_settlement.setEnabled(true);
                    isSaling=false;
                    MyToast.makeText(QuickSalesSettlementActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT);
                    break;
                case 2:
                    add_sale_settlement.setEnabled(true);
                    isSaling=false;
                    MyToast.makeText(QuickSalesSettlementActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT);
                    break;
                case 4:
                    // Sale-add confirmation counts only when status is 2000 and a non-empty saleId
                    // comes back; a non-2000 status with a parsed reply leaves isSaling and the
                    // button as they were.
                    RspResult2 rspResult = JsonParseTools.fromJsonObject((String) msg.obj, RspResult2.class);
                    if (rspResult != null) {
                        if (rspResult.getStatus().getStatus() == 2000) {
                            if (!TextUtils.isEmpty(rspResult.getData().getSaleId())) {
                                MyToast.makeText(QuickSalesSettlementActivity.this, "销售成功", Toast.LENGTH_SHORT);
                                saleScuess();
                            } else {
                                Toast.makeText(QuickSalesSettlementActivity.this, "订单生成失败", Toast.LENGTH_SHORT).show();
                                add_sale_settlement.setEnabled(true);
                                isSaling = false;
                            }
                        }
                    }else {
                        add_sale_settlement.setEnabled(true);
                        isSaling=false;
                    }
                    break;
                default:
                    add_sale_settlement.setEnabled(true);
                    isSaling=false;
                    break;
            }
        }
    };

    private String ctbQrUrl;
    /**
     * 统一下单回调
     */
    private Handler unifiedPaymentOrderHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3:
                    add_sale_settlement.setEnabled(true);
                    isSaling=false;
                    MyToast.makeText(QuickSalesSettlementActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT);
                    break;
                case 1:
                    MyToast.makeText(QuickSalesSettlementActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT);
                    break;
                case 2:
                    MyToast.makeText(QuickSalesSettlementActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT);
                    break;
                case 4:
                    // Unified-order reply: on status 2000 with PAY000 it stores the payment id and
                    // QR url and polls the payment status every 5 seconds; otherwise it closes the
                    // progress dialog and shows the server message.
                    final RspUnifiedPaymentOrderResult rspResult = JsonParseTools.fromJsonObject((String) msg.obj, RspUnifiedPaymentOrderResult.class);
                    if (rspResult != null) {
                        if (rspResult.getStatus().getStatus() == 2000) {
                            if (rspResult.getStatus().getPayCode().equals("PAY000")) {
                                paySaleMId = rspResult.getData().getPaySaleMId();
                                ctbQrUrl = rspResult.getData().getQrurl();
                                timer = new Timer();
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        RequestParams params = new RequestParams();
                                        params.putParams("paySaleMId", rspResult.getData().getPaySaleMId());
                                        requst(QuickSalesSettlementActivity.this, "http://api.sales.example/rest/pay/unifiedPaymentStatusQuery", statusQueryHandler, 4, params, "");
                                    }
                                }, 5000, 5000);
                            } else {
                                prgProccessor.sendEmptyMessage(CLOSE_FLG);
                                show2Dialog(rspResult.getStatus().getMessage());
                            }
                        } else {
                            prgProccessor.sendEmptyMessage(CLOSE_FLG);
                            show2Dialog(rspResult.getStatus().getMessage());
                        }
                    }else {
                        prgProccessor.sendEmptyMessage(CLOSE_FLG);
                    }
                    break;
            }
        }

    };
    /**
     * Selected payment radio: 1 for pay_type, 6 for pay_type1, 7 and 8 for the hidden pay_type2
     * and pay_type3; 0 means none chosen and blocks the settle click.
     */
    private int paymentType = 0;//0: 未选择收款方式
    private Handler handler = new Handler();
    private Handler handler1 = new Handler();
    private RspGetPayAreaAndBusTypeResult.DataBean payDataBean;
    private List<RspGetPayAreaAndBusTypeResult.DataBean> collectionMethodList;
    /**
     * Guards against double submission; while true the amount watcher stops copying receivable
     * into net_receipts.
     */
    private boolean isSaling=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quicksales_settlement3);
        initView();
        initData();
        this.dlgFactory = new DlgFactory();
        initLisenter();
        // Sizes the window like a dialog: wrap-content height and 90% of screen width, e.g. 1080
        // px wide gives 972 px; touching outside does not close it.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        //设置弹窗的宽和高
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = (int) (ScreenUtil.getScreenWidth() * 0.9);
        getWindow().setAttributes(params);
        setFinishOnTouchOutside(false);
    }

    private void initView(){
        close = (ImageView) findViewById(R.id.close);
        close.setOnClickListener(onClick);
        add_sale_the_integral = (TextView) findViewById(R.id.add_sale_integral);
        is_integral = (CheckBox) findViewById(R.id.is_integral);
        add_sale_receivable_input = (EditText) findViewById(R.id.add_sale_receivable_input);
        add_sale_receivable_input.requestFocus();
        add_sale_choose_client = (ClearEditText) findViewById(R.id.add_sale_choose_client);
        integral_ll = (LinearLayout) findViewById(R.id.integral_ll);
        add_sale_settlement = (Button) findViewById(R.id.add_sale_settlement);
        pay_type_group = (RadioGroup) findViewById(R.id.pay_type_group);
        choose_trade_date = (LinearLayout) findViewById(R.id.choose_trade_date);
        trade_date = (TextView) findViewById(R.id.trade_date);
        pay_type = (RadioButton) findViewById(R.id.pay_type);
        pay_type1 = (RadioButton) findViewById(R.id.pay_type1);
        pay_type2 = (RadioButton) findViewById(R.id.pay_type2);
        pay_type3 = (RadioButton) findViewById(R.id.pay_type3);
        select_collection_method = (TextView) findViewById(R.id.select_collection_method);
        settlement_customer_list = (LinearLayout) findViewById(R.id.settlement_customer_list);
        settlement_choose_customer = (TextView) findViewById(R.id.settlement_choose_customer);
        settlement_pop_tv_nocustomer = (TextView) findViewById(R.id.settlement_pop_tv_nocustomer);
        settlement_pop_bt_nocustomer = (Button) findViewById(R.id.settlement_pop_bt_nocustomer);
        add_sale_choose_client.setOnClickListener(onClick);
        add_sale_settlement .setOnClickListener(onClick);
        choose_trade_date .setOnClickListener(onClick);
        settlement_choose_customer .setOnClickListener(onClick);
        settlement_pop_bt_nocustomer .setOnClickListener(onClick);
        select_collection_method.setOnClickListener(onClick);

        activity_ll =(LinearLayout) findViewById(R.id.activity_ll) ;
        add_sale_special_offer = (TextView) findViewById(R.id.add_sale_special_offer);

        // Only the first two payment radios are offered; pay_type1 is shown once an online
        // collection method is known.
        pay_type2.setVisibility(View.GONE);
        pay_type3.setVisibility(View.GONE);
        select_collection_method.setVisibility(View.VISIBLE);
    }

    private void initData() {
        RequestParams params = new RequestParams();
        // Fetches the online collection methods; the reply arrives in requestResult, which selects
        // the default one.
        requst(QuickSalesSettlementActivity.this, "http://api.sales.example/rest/pay/getPayAreaAndBusType", 4, params);

        nowTime = DateTools.getTodayDate();
        trade_date.setText(nowTime);
        saleTime = nowTime;
    }

    private void initLisenter(){
        add_sale_receivable_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps at most two decimals: "12.345" has 3 digits after the dot at index 2, so
                // it is cut to "12.34". setText re-enters this watcher, but the shortened text no
                // longer matches.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        add_sale_receivable_input.setText(s);
                        add_sale_receivable_input.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." with the cursor after the dot.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    add_sale_receivable_input.setText(s);
                    add_sale_receivable_input.setSelection(2);
                }
                // A leading zero not followed by a dot is collapsed to "0", e.g. "05" becomes "0".
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        add_sale_receivable_input.setText(s.subSequence(0, 1));
                        add_sale_receivable_input.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text is treated as 0, so clearing the field resets receivable to 0.
                String receNumber = editable.toString().trim();
                if (TextUtils.isEmpty(receNumber)) receNumber = "0";
                if (NumberUtils.isCreatable(receNumber)) {
                    receivable = Double.parseDouble(receNumber);
                    // During a sale net_receipts is frozen so the amount already sent cannot
                    // drift; the integral preview is the truncated amount, e.g. 12.99 shows 12.
                    if(!isSaling){
                        net_receipts = receivable;
                        if (clientData != null) {
                            if (clientData.isIntegral()) {
                                add_sale_the_integral.setText(String.valueOf((int) net_receipts));
                            }
                        }
                    }
                }

            }
        });

        /**
         * 付费方式的单选按钮
         */
        pay_type_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked radio to the payment type code sent as paymentType.
                switch (checkedId) {
                    case R.id.pay_type:
                        paymentType = 1;
                        break;
                    case R.id.pay_type1:
                        paymentType = 6;
                        break;
                    case R.id.pay_type2:
                        paymentType = 7;
                        break;
                    case R.id.pay_type3:
                        paymentType = 8;
                        break;
                }
            }
        });

        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Strips the characters removed by stringFilter from the search box; the inner
                // setText fires this watcher again, which then finds nothing to strip, and the
                // cursor is moved to the end.
                String editable = add_sale_choose_client.getText().toString();
                String str = stringFilter(editable);
                if (!editable.equals(str)) {
                    add_sale_choose_client.setText(str);
                }
                add_sale_choose_client.setSelection(add_sale_choose_client.length());
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Debounce: each edit cancels the pending search and schedules a new one INTERVAL
                // (500 ms) later, so only the last edit of a typing burst searches.
                if (searchClientHandler.hasMessages(MESSAGE_SEARCH)) {
                    searchClientHandler.removeMessages(MESSAGE_SEARCH);
                }
                searchClientHandler.sendEmptyMessageDelayed(MESSAGE_SEARCH, INTERVAL);
            }
        };
        add_sale_choose_client.addTextChangedListener(textWatcher);
    }

    /**
     * Search timer handler created with the activity; it holds the activity weakly so a delayed
     * message does not keep a finished activity alive.
     */
    MyHandler searchClientHandler = new MyHandler(this);

    /**
     * Forwards each message to the activity's handleMessage only while the weak reference still
     * resolves.
     */
    private static class MyHandler extends Handler {
        WeakReference<QuickSalesSettlementActivity> mActivityReference;

        MyHandler(QuickSalesSettlementActivity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final QuickSalesSettlementActivity activity = mActivityReference.get();
            if (activity != null) activity.handleMessage(msg);
        }
    }

    private static long INTERVAL = 500;

    private void handleMessage(Message msg) {
        if (msg.what == MESSAGE_SEARCH) {
            // Starts a fresh params holding only the name filter; an empty or blank box sends
            // nothing, so clearing the box from discountAndIntegral triggers no search. Together
            // with refresh's 500 ms delay a search fires about a second after typing stops.
            params = new RequestParams();
            if (!TextUtils.isEmpty(add_sale_choose_client.getText().toString().trim())) {
                params.putParams("customerNameLike", add_sale_choose_client.getText().toString().trim());
                add_sale_choose_client.setHint("");
                refresh(0);
            }
        }
    }

    private void contactCustomerService() {
        DialogInfo dlgInfo = new DialogInfo();
        dlgInfo.ctx = this;
        dlgFactory.showContactCustomerService(dlgInfo);
    }

    private void salesSettlement() {
        prgProccessor.sendEmptyMessage(OPEN_FLG14);
        // The progress dialog opens first; with a saleno already known it is closed again and
        // addSale reopens its own.
        if (TextUtils.isEmpty(saleno)) {
            //订单生成接口
            RequestParams params = new RequestParams();
            params.putParams("type", 5);
            requst(this, "http://api.sales.example/rest/serialNumber/getCode", codeHandler, 4, params, "");
        } else {
            prgProccessor.sendEmptyMessage(CLOSE_FLG);
            addSale(saleno);
        }
    }

    private void salesSettlementPay() {
        // Type 1 submits the sale directly after ensuring a serial number; type 6 creates an
        // online payment order instead, and other types are handled in neither branch.
        if (paymentType==1){
            prgProccessor.sendEmptyMessage(OPEN_FLG14);
            if (TextUtils.isEmpty(saleno)) {
                //订单生成接口
                RequestParams params = new RequestParams();
                params.putParams("type", 5);
                requst(this, "http://api.sales.example/rest/serialNumber/getCode", codeHandler, 4, params, "");
            } else {
                prgProccessor.sendEmptyMessage(CLOSE_FLG);
                addSale(saleno);
            }
        }else if (paymentType == 6) {
            // Online collection needs a positive amount, e.g. 0 or an empty field is rejected
            // before any request.
            if (net_receipts <= 0) {
                show2Dialog("实收为 \"0\",不能在线扫码支付");
                add_sale_settlement.setEnabled(true);
                isSaling=false;
                return;
            }
            prgProccessor.sendEmptyMessage(OPEN_FLG15);
            isSaling = true;
            // payDataBean is the method chosen in requestResult or the collection dialog; the
            // reply is dispatched by URL in requestResult because no handler is passed.
            params.putParams("payTypeId", payDataBean.getPayTypeId());
            params.putParams("payMoney", String.valueOf(net_receipts));
            requst(this, "http://api.sales.example/rest/pay/unifiedPaymentOrderAndSaveSaleM", 5, this.params, false);
        }
    }

    private void payment() {
        // Re-entry is ignored while a sale runs; the button is disabled and isSaling set before
        // any request so a second tap cannot submit twice.
        if(isSaling) return;
        add_sale_settlement.setEnabled(false);
        isSaling=true;
        boolean ischeckClient;
        RspClientList.ClientData client = clientData;
        if (client == null) {
            ischeckClient = false;
        } else {
            ischeckClient = true;
        }

        try {
            params = new RequestParams();
            params.putParams("saleDate", saleTime);
            params.putParams("paymentType", paymentType);
            // The amount field is formatted through AINYTools.subZeroAndDot1 before sending.
            params.putParams("officialReceipts", AINYTools.subZeroAndDot1(net_receipts));
            if (ischeckClient) {
                params.putParams("customerId", client.getId());
            }
            params.putParams("isDelivery", 0);
            // The integral fields are sent only with a customer; with the box checked the integral
            // equals the truncated amount, e.g. 88.6 sends 88.
            if (clientData != null) {
                if (is_integral.isChecked()) {
                    params.putParams("isIntegral", 1);
                    params.putParams("integral" ,(int)net_receipts);
                } else {
                    params.putParams("isIntegral", 0);
                    params.putParams("integral" ,0);
                }
            }
            params.putParams("isPrescription", 0);
            params.putParams("isQuick", 1);
            // Sent as text; every submission is marked quick, non-delivery and non-prescription.
            params.putParams("receivable", receivable+"");
            salesSettlementPay();
        } catch (Exception e) {
            show2Dialog("订单生成失败，请稍后重试");
            prgProccessor.sendEmptyMessage(CLOSE_FLG);
            add_sale_settlement.setEnabled(true);
            isSaling=false;
            e.printStackTrace();
        }
    }

    //验证付费和金额
    private void paymentVerification() {
        RspClientList.ClientData client = clientData;
        try {
            // An empty amount stops here with a prompt; a non-empty amount still relies on the
            // watcher having parsed it.
            if(TextUtils.isEmpty(add_sale_receivable_input.getText().toString().trim())){
                prgProccessor.sendEmptyMessage(CLOSE_FLG);
                add_sale_settlement.setEnabled(true);
                isSaling=false;
                show2Dialog("请填写金额");
                return;
            }
            payment();
        } catch (Exception e) {
            show2Dialog("订单生成失败，请稍后重试");
            prgProccessor.sendEmptyMessage(CLOSE_FLG);
            add_sale_settlement.setEnabled(true);
            isSaling=false;
            e.printStackTrace();
        }
    }

    //添加销售
    private void addSale(String no) {
        // Appends to the params built by payment(), so payment() must run first; paySaleMId is
        // present only after an online order.
        params.putParams("paySaleMId",paySaleMId);
        params.putParams("oddNumber",no);
        prgProccessor.sendEmptyMessage(OPEN_FLG15);
        isSaling=true;
        requst(this, "http://api.sales.example/rest/sale/add", mHandler, 5, params, "");
        add_sale_settlement.setEnabled(true);
    }

    private String nowTime;

    public static String stringFilter(String str) throws PatternSyntaxException {
        // Removes / : * ? < > | double quotes, newlines and tabs, e.g. "a/b:c" becomes "abc".
        String regEx = "[/:*?<>|\"\n\t]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("");
    }

    BasicActivity.OnSingleClickListener onClick = new BasicActivity.OnSingleClickListener() {
        @Override
        protected void onSingleClick(View view) {
            switch (view.getId()) {

                case R.id.close:
                    finish();

                    break;



                case R.id.settlement_choose_customer:
                    Intent intent = new Intent(QuickSalesSettlementActivity.this, ChooseCustomerActivity2.class);
                    startActivityForResult(intent, REQUEST_CODE_CLIENT);
                    break;





                case R.id.select_collection_method:
                    // Choosing an online method needs a positive amount first.
                    if (net_receipts <= 0) {
                        show2Dialog("实收为 \"0\",不能在线扫码支付");
                        return;
                    }
                    // A null or empty method list sends the user to customer service instead of
                    // the picker.
                    if (collectionMethodList != null) {
                        if (collectionMethodList.size() <= 0) {
                            contactCustomerService();
                            return;
                        }
                        DialogInfo dlfInfo = new DialogInfo();
                        dlfInfo.ctx = QuickSalesSettlementActivity.this;
                        dlfInfo.titleText = "收款方式";
                        //默认选中收款方式
                        int payTypeId = payDataBean != null ? payDataBean.getPayTypeId() : -1;
                        dlgFactory.showSelectCollectionMethod(dlfInfo, collectionMethodList, new DlgFactory.CollectionMethodInf() {
                            @Override
                            public void select(RspGetPayAreaAndBusTypeResult.DataBean dataBean) {
                                // A method with isDredge 0 cannot be used and leads to customer
                                // service; otherwise it becomes payDataBean and checking pay_type1
                                // sets paymentType to 6 through the group listener.
                                if (dataBean.getIsDredge() == 0) {
                                    contactCustomerService();
                                } else {
                                    payDataBean = dataBean;
                                    pay_type1.setVisibility(View.VISIBLE);
                                    pay_type1.setChecked(true);
                                    pay_type1.setText(payDataBean.getPayName());
                                    select_collection_method.setText("更改在线收款方式");
                                }
                            }
                        }, false, payTypeId);
                    } else {
                        contactCustomerService();
                    }
                    break;

                case R.id.add_sale_settlement:
                    // No payment type chosen blocks settling before any validation or request.
                    if (paymentType == 0) {
                        show2Dialog("请先选择收款方式");
                        return;
                    }
                    paymentVerification();
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are processed, except request 666, whose cancellation clears the
        // payment id so a new order is created next time.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CLIENT) {
                if (data != null) {
                    // Request 3 returns the picked customer as a Serializable extra named
                    // "client".
                    RspClientList.ClientData client = (RspClientList.ClientData) data.getSerializableExtra("client");
                    clientData = client;
                    discountAndIntegral(client);
                }
            }else if(requestCode == 1001){
                if (data != null) {
                    // Request 1001 returns identity fields; a non-empty id number triggers a
                    // validity lookup whose reply is handled in requestResult.
                    String id_Task = data.getStringExtra("id_number");
                    final String id_name = data.getStringExtra("id_name");
                    final String id_address = data.getStringExtra("id_address");
                    final String id_tel = data.getStringExtra("id_tel");
                    if (!TextUtils.isEmpty(id_Task)) {
                        RequestParams params = new RequestParams();
                        params.putParams("customerName", id_name);
                        params.putParams("address", id_address);
                        params.putParams("card", id_Task);
                        params.putParams("tel", id_tel);
                        requst(this, "http://api.sales.example/rest/customer/getCustomerEffectiveness", 4, params);
                    }

                }
            }else if(requestCode == 4001){
                if (data != null) {
                    // Request 4001 returns a customer id, which is sent as the name filter and
                    // answered in clientHandler.
                    final String intentId = data.getStringExtra("customerId");
                    RequestParams params=new RequestParams();
                    params.put("customerNameLike", intentId);
                    requst(this, "http://api.sales.example/rest/customer/getCustomerList", clientHandler,
                            4,params, "");
                }
            }else if(requestCode ==666){
                // Request 666 with RESULT_OK means the online collection completed, so this screen
                // finishes with RESULT_OK as well.
                String saleId = data.getStringExtra("saleId");
                String oddNumber = data.getStringExtra("oddNumber");
                String saleBarCode = data.getStringExtra("saleBarCode");
                Toast.makeText(this,"添加快捷销售单成功",Toast.LENGTH_LONG).show();
                setResult(RESULT_OK);
                finish();
            }


        } else if (requestCode == 666) {
            paySaleMId = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending posts and messages and stops any running poll so nothing fires after the
        // activity is gone.
        handler.removeCallbacksAndMessages(null);
        mHandler.removeCallbacksAndMessages(null);


        if (timer != null) {
            timer.cancel();
        }
        System.gc();
    }


    private void refresh(final int dialogflag) {
        // Waits 500 ms, then always loads page 1 with type 1.
        handler1.postDelayed(new Runnable() {

            @Override
            public void run() {
                pageNo = 1;
                AddItemToContainer(pageNo, 1, pageSize,dialogflag);
            }
        }, 500);

    }

    private void AddItemToContainer(int pageIndex, int type, int number,int dialogflag) {
        // Type 1 and type 2 send the same fields and differ only in the boolean passed to requst.
        if (type == 1) {
            params.putParams("sortType", sortType);
            params.putParams("pageNo", pageIndex);
            params.putParams("pageSize", number);
            requst(this, "http://api.sales.example/rest/customer/getCustomerList", 4, params, false,dialogflag);
        } else if (type == 2) {

            params.putParams("sortType", sortType);
            params.putParams("pageNo", pageIndex);
            params.putParams("pageSize", number);
            requst(this, "http://api.sales.example/rest/customer/getCustomerList", 4, params, true,dialogflag);
        }
    }

    /**
     * Runs URLDecoder.decode with UTF-8; null returns null, and an encoding failure returns the
     * input unchanged.
     */
    public static String encode(String str) {
        if (str == null) {
            return null;
        } else
            try {
                str = java.net.URLDecoder.decode(str, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        return str;
    }

    //客户积分
    private void discountAndIntegral(RspClientList.ClientData client) {
        integral_ll.setVisibility(View.VISIBLE);
        add_sale_choose_client.setText("");
        // Clearing the box fires the search watcher, but handleMessage skips empty text, so only
        // the hint shows the customer's name.
        add_sale_choose_client.setHint(client.getCustomerName());

        // The integral checkbox starts in the customer's integral setting and can be changed
        // before settling.
        if (client.isIntegral()) {
            is_integral.setChecked(true);
        } else {
            is_integral.setChecked(false);
        }

        integral_ll.setVisibility(View.VISIBLE);
        if (client != null) {
            if (client.isIntegral()) {
                // Shows the integral that payment() will send, e.g. 150.7 shows 150.
                add_sale_the_integral.setText(String.valueOf((int) net_receipts));
            }
        }

    }

    // 调用回调结果

    @Override
    protected void requestResult(String url, String jsonData, boolean flag, int type) {
        super.requestResult(url, jsonData, flag, type);
        // Replies for requests sent without their own handler are routed here by URL.
        if (url.equals("http://api.sales.example/rest/pay/getPayAreaAndBusType")) {
            RspGetPayAreaAndBusTypeResult rspGetPayAreaAndBusTypeResult = JsonParseTools.fromJsonObject(jsonData, RspGetPayAreaAndBusTypeResult.class);
            if (rspGetPayAreaAndBusTypeResult != null && rspGetPayAreaAndBusTypeResult.getStatus().getStatus() == 2000) {
                collectionMethodList = rspGetPayAreaAndBusTypeResult.getData();
                if (collectionMethodList != null && collectionMethodList.size() > 0) {
                    boolean isSelectOnline = false;
                    // Picks the first method whose defaultPayType is 1, e.g. [A:0, B:1] selects B
                    // and sets paymentType to 6; with no default the first method is shown and
                    // selected instead.
                    for (RspGetPayAreaAndBusTypeResult.DataBean dataBean : collectionMethodList) {
                        if (dataBean.getDefaultPayType() == 1) {
                            payDataBean = dataBean;
                            pay_type1.setVisibility(View.VISIBLE);
                            pay_type1.setChecked(true);
                            pay_type1.setText(payDataBean.getPayName());
                            select_collection_method.setText("更改在线收款方式");
                            paymentType = 6;
                            isSelectOnline = true;
                            break;
                        }
                    }
                    if (!isSelectOnline) {
                        pay_type1.setVisibility(View.VISIBLE);
                        pay_type1.setChecked(true);
                        pay_type1.setText(collectionMethodList.get(0).getPayName());
                        select_collection_method.setText("更改在线收款方式");
                        payDataBean = collectionMethodList.get(0);
                    }
                }
            }
        } else if (url.equals("http://api.sales.example/rest/customer/getCustomerList")) {
            // Search results are passed to clientHandler as a what-4 message so they share its
            // parsing.
            clientHandler.obtainMessage(4, jsonData).sendToTarget();
        } else if (url.equals("http://api.sales.example/rest/customer/getCustomerEffectiveness")) {
            RspClientList rspClientList = JsonParseTools.fromJsonObject(jsonData, RspClientList.class);
            if (rspClientList != null && rspClientList.getStatus().getStatus() == 2000) {
                if (rspClientList.getData() != null) {
                    if (rspClientList.getData().size() > 0) {
                        // Takes the first matching record and copies tel into phone when phone is
                        // empty.
                        clientData = rspClientList.getData().get(0);
                        if (TextUtils.isEmpty(clientData.getPhone())) {
                            clientData.setPhone(clientData.getTel());
                        }
                        discountAndIntegral(clientData);
                    }
                } else {
                    Toast.makeText(QuickSalesSettlementActivity.this, "没有查到这个客户", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (url.equals("http://api.sales.example/rest/pay/unifiedPaymentOrderAndSaveSaleM")) {
            prgProccessor.sendEmptyMessage(CLOSE_FLG);
            RspUnifiedPaymentOrderResult rspResult = JsonParseTools.fromJsonObject(jsonData, RspUnifiedPaymentOrderResult.class);
            if (rspResult != null) {
                if (rspResult.getStatus().getStatus() == 2000) {

                    // PAY000 opens the collection screen with the QR url, company name, amount,
                    // payment id and method; its result comes back as request 666.
                    if (rspResult.getStatus().getPayCode().equals("PAY000")) {
                        // 扫码
                        paySaleMId= rspResult.getData().getPaySaleMId();
                        Intent intent = new Intent(QuickSalesSettlementActivity.this, SalesCollectionActivity.class);
                        intent.putExtra("payQrcode", rspResult.getData().getQrurl());
                        intent.putExtra("company", mySharePreferences.getUserInfo().getBusEntName());

                        intent.putExtra("payAmount", net_receipts);
                        intent.putExtra("paySaleMId", paySaleMId);
                        intent.putExtra("payDataBean", payDataBean);

                        startActivityForResult(intent,666);

                        // The sale stays retryable while the collection screen is open; completion
                        // is reported through onActivityResult.
                        add_sale_settlement.setEnabled(true);
                        isSaling=false;
                    } else {
                        prgProccessor.sendEmptyMessage(CLOSE_FLG);
                        add_sale_settlement.setEnabled(true);
                        isSaling=false;
                        show2Dialog(rspResult.getStatus().getMessage());
                    }
                } else {
                    prgProccessor.sendEmptyMessage(CLOSE_FLG);
                    add_sale_settlement.setEnabled(true);
                    isSaling=false;
                    show2Dialog(rspResult.getStatus().getMessage());
                }
            }else {
                prgProccessor.sendEmptyMessage(CLOSE_FLG);
                add_sale_settlement.setEnabled(true);
                isSaling=false;
            }
        }
    }

    @Override
    public void rspError(String errorMsg) {
        super.rspError(errorMsg);
        // A failed request never reaches requestResult or the handlers, so the sale can be retried.
        add_sale_settlement.setEnabled(true);
        isSaling = false;
    }

    /**
     * Common end of every successful path: closes the progress dialog and returns RESULT_OK to the
     * caller.
     */
    protected void saleScuess() {
        prgProccessor.sendEmptyMessage(CLOSE_FLG);
        setResult(RESULT_OK);
        finish();
    }

    public boolean checkCardNum(String str) {
        boolean cardNum;
        // Accepts only 9 digits; the first 8 are checked against the last one.
        if (str.length() == 9 && NumberUtils.isDigits(str)) {
            String str1 = str.substring(0, str.length() - 1);
            String str2 = str.substring(3, str.length());
            String str3 = str.substring(str.length() - 1, str.length());
            // Any 4 in positions 4 to 9 (index 3 on, last digit included) or a final 9 fails at
            // once.
            if (str2.contains("4") || str3.equals("9")) {
                return false;
            }
            char arr[] = str1.toCharArray();
            int a = 0, b = 0;
            // Sums the even digits into a and the odd digits into b over the first 8, e.g.
            // "12356781" gives a = 2+6+8 = 16 and b = 1+3+5+7+1 = 17.
            for (int i = 0; i < str1.length(); i++) {
                int number = Integer.parseInt(String.valueOf(arr[i]));
                if (number % 2 == 0) {
                    a = a + number;
                } else {
                    b = b + number;
                }
            }
            // Valid when (a*b) mod 9 equals the last digit: 16*17 = 272, 272 mod 9 = 2, so
            // "123567812" passes.
            cardNum = String.valueOf(a * b % 9).equals(str3);
        } else {
            cardNum = false;
        }
        return cardNum;
    }


}

/*
 * Runs an electricity-bill recharge screen. It loads a grid of recharge amounts, collects a
 * customer number, region, grid type and charge speed, creates an order on the server and then
 * pays for it by scan code, Alipay or WeChat. Replies to the URL constants below all come back
 * through requestResult, which routes on the URL, so a button press only sends a request and the
 * reply decides the next step. The selected amount, the province and city strings and the input
 * fields are shared by the order request, the payment steps and init, which builds a receipt and
 * clears inputs after a reported success. Success can be reported three ways: a result from the
 * scan-code screen, a handler message from the Alipay thread, or a broadcast handled by
 * PayReceiver.
 */
package com.obdator.nz.bookkeeping.ui.convenience;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.obdator.nz.bookkeeping.BasicActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.myview.AreaPickerView2;
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.obdator.nz.bookkeeping.tools.AinyContacts;
import com.obdator.nz.bookkeeping.tools.ClickEvent;
import com.obdator.nz.bookkeeping.tools.DateTools;
import com.obdator.nz.bookkeeping.tools.DialogInfo;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.GridSpacingItemDecoration;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.tools.MySharePreferences;
import com.obdator.nz.bookkeeping.ui.ExplainPopWindow;
import com.obdator.nz.bookkeeping.ui.convenience.adapter.RechargeGoodAdapter;
import com.obdator.nz.bookkeeping.ui.convenience.bean.ElectricityPayData;
import com.obdator.nz.bookkeeping.ui.convenience.bean.RspCustomerNumberResult;
import com.obdator.nz.bookkeeping.ui.convenience.bean.RspPaymentResult;
import com.obdator.nz.bookkeeping.ui.convenience.bean.RspRechargeGoodResult;
import com.obdator.nz.bookkeeping.ui.model.PrinterContent;
import com.obdator.nz.bookkeeping.ui.shoppingmall.bean.AliPayResult;
import com.obdator.nz.bookkeeping.ui.sms.bean.RsppaySmsServiceResult;
import com.lordavio.rsp.been.AreaListData;
import com.lordavio.rsp.been.RspAreaResult;
import com.lordavio.rsp.been.RspResult2;
import com.lordavio.rsp.been.RspayAppChargeServiceAli;
import com.lordavio.rsp.been.UserInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.veldedor.request.ex.RequestParams;
import com.veldedor.request.utils.CLog;

import java.util.List;
import java.util.Map;

public class ElectricityRechargeActivity extends PrintBaseActivity {
    /**
     * Value of msg.what that marks an Alipay result posted to mHandler1; the handler ignores any
     * other value.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Id passed to registerApp on the WeChat API object created in onCreate.
     */
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * requestResult compares the reply's url with these constants by equals, so each reply is
     * routed by the exact string it was requested with; this one returns the recharge amounts and
     * is requested once from onCreate.
     */
    private static final String ELECTRICITY_LIST = "http://api.recharge.example/any/rest/electricity/getElectricityList";
    /**
     * Order creation, sent from the recharge button; its reply opens the payment method dialog.
     */
    private static final String ADD_ELECTRIC = "http://api.recharge.example/any/rest/wikeyun/order/addElectric";
    /**
     * Help text, fetched only on the first tap of the explain icon.
     */
    private static final String HELP = "http://api.recharge.example/any/rest/wikeyun/help";
    /**
     * ALI_PAY and WX_PAY both take the orderId with type 1; verificationPay picks which one to
     * call.
     */
    private static final String ALI_PAY = "http://api.recharge.example/any/rest/wikeyun/pay/ali";
    private static final String WX_PAY = "http://api.recharge.example/any/rest/wikeyun/pay/wx";
    /**
     * Action PayReceiver filters on; the receiver is registered as not exported, so broadcasts
     * from other apps do not reach it.
     */
    private static final String PAYRESULT_RECEIVED_ACTION = "com.obdator.nz.bookkeeping.PAYRESULT_RECEIVED_ACTION";
    private TextView recharge_explain_img;

    private Button recharge_btn;
    private Button choose_customer;
    private Button choose_area;
    private EditText input_number, input_userinfo, remarks;
    private RecyclerView recyclerview;
    private RadioGroup group;
    private RadioButton radio1, radio2, slow_charge, fast_charging;
    private List<ElectricityPayData> electricityPayDataList;
    private RechargeGoodAdapter rechargeGoodAdapter;

    /**
     * Null until a grid item is tapped; the recharge button refuses to continue while it is null,
     * and the scan-code intent and init both read its price.
     */
    private RspRechargeGoodResult.RechargeGood chooseRechargeGood;
    private AreaPickerView2 areaPickerView;
    private List<AreaListData> areaListDatas;
    /**
     * Text read from a raw resource in onCreate and parsed again each time chooseArea runs; while
     * it is null the area picker never opens.
     */
    private String area;
    /**
     * Despite the names, areacode and citycode hold the province and city names from the picker or
     * the customer record; the empty default is what the recharge check treats as no area chosen.
     */
    private String areacode = "";
    private String citycode = "";
    /**
     * Its emptiness decides whether an explain tap fetches HELP or shows the popup directly.
     */
    private String helpExplain;
    /**
     * Built once with the first help text received and reused on later taps.
     */
    private ExplainPopWindow explainPopWindow;
    private Dialog dialog;
    private IWXAPI api;
    /**
     * Registers both result launchers here because AndroidX only allows registerForActivityResult
     * before the activity is started; the click handlers launch them later. It also starts the
     * amount list request and registers the WeChat app id and the pay receiver.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electricity_recharge);
        initHead(onClick);
        tv_head.setText("电费充值");
        top_save.setText("充值记录");
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        recharge_btn = (Button) findViewById(R.id.recharge_btn);
        recharge_btn.setOnClickListener(onClick);
        choose_customer = (Button) findViewById(R.id.choose_customer);
        choose_customer.setOnClickListener(onClick);
        choose_area = (Button) findViewById(R.id.choose_area);
        choose_area.setOnClickListener(onClick);
        input_number = (EditText) findViewById(R.id.input_number);
        group = (RadioGroup) findViewById(R.id.group);
        radio1 = (RadioButton) findViewById(R.id.radio1);
        radio2 = (RadioButton) findViewById(R.id.radio2);
        input_userinfo = (EditText) findViewById(R.id.input_userinfo);
        remarks = (EditText) findViewById(R.id.remarks);
        recharge_explain_img = (TextView) findViewById(R.id.recharge_explain_img);
        recharge_explain_img.setOnClickListener(onClick);
        slow_charge = (RadioButton) findViewById(R.id.slow_charge);
        fast_charging = (RadioButton) findViewById(R.id.fast_charging);
        initRecyler();
        RequestParams requestParams = new RequestParams();
        // The reply fills the grid in requestResult; until it arrives the grid is empty and no
        // amount can be chosen.
        requst(this, ELECTRICITY_LIST, 1, requestParams, false);
        api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp(APP_ID);
        registerMessageReceiver();
        // Customer picker: a non-null result replaces the customer number and both area names and
        // shows them joined, so province "P" and city "C" display as "PC"; a cancelled pick
        // returns null and leaves the form unchanged.
        launcher = registerForActivityResult(new ResultContract(), new ActivityResultCallback<RspCustomerNumberResult.CustomerNumberData>() {
            @Override
            public void onActivityResult(RspCustomerNumberResult.CustomerNumberData customerNumberData) {
                if (customerNumberData != null) {
                    input_number.setText(customerNumberData.getCardNum());
                    areacode = customerNumberData.getProvince();
                    citycode = customerNumberData.getCity();
                    choose_area.setText(areacode + citycode);
                }
            }
        });
        // Scan-code payment: the intent carries from=1, the order's QR url and order id, and the
        // selected amount's price.
        launcher2 = registerForActivityResult(new ActivityResultContract<RspPaymentResult.PaymentData, Integer>() {
            @NonNull
            @Override
            public Intent createIntent(@NonNull Context context, RspPaymentResult.PaymentData input) {
                Intent codeScanner = new Intent(ElectricityRechargeActivity.this, CodeScanningPaymentActivity.class);
                codeScanner.putExtra("from", 1);
                codeScanner.putExtra("qrcode", input.getQrurl());
                codeScanner.putExtra("id", input.getOrderId());
                // chooseRechargeGood is non-null here because launcher2 only runs after the
                // recharge button's checks passed and the order reply arrived.
                codeScanner.putExtra("money", chooseRechargeGood.getPrice().toString());
                return codeScanner;
            }

            @Override
            public Integer parseResult(int resultCode, @Nullable Intent intent) {
                // RESULT_OK with data yields the "result" extra, or 0 when the extra is absent;
                // any other outcome yields null.
                if (resultCode == Activity.RESULT_OK && intent != null) {
                    return intent.getIntExtra("result", 0);
                } else {
                    return null;
                }
            }
        }, new ActivityResultCallback<Integer>() {
            @Override
            public void onActivityResult(Integer result) {
                // Only 1 counts as paid; 0 or null leave the form as it is, and the null test
                // comes first so unboxing cannot fail.
                if (result != null && result == 1) {
                    init();
                }
            }
        });

        area = AINYTools.getFromRaw(this);
    }

    /**
     * Sets up a three-column grid with an initially empty adapter. A tap marks the item selected,
     * stores it as chooseRechargeGood and puts its price on the pay button, so a price of 50 shows
     * "￥50 立即缴费".
     */
    private void initRecyler() {
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        recyclerview.setLayoutManager(manager);
        recyclerview.addItemDecoration(new GridSpacingItemDecoration(3, 20, false));
        rechargeGoodAdapter = new RechargeGoodAdapter(this, R.layout.item_recharge_good, null);
        recyclerview.setAdapter(rechargeGoodAdapter);
        rechargeGoodAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                rechargeGoodAdapter.setSelectPosition(position);
                // Redrawing every cell clears the highlight from the previously selected item as
                // well.
                rechargeGoodAdapter.notifyDataSetChanged();
                chooseRechargeGood = rechargeGoodAdapter.getItem(position);
                recharge_btn.setText("￥" + chooseRechargeGood.getPrice() + " 立即缴费");
            }
        });
    }

    /**
     * One single-click listener serves the header, customer, explain, area and recharge views,
     * switching on the view id.
     */
    BasicActivity.OnSingleClickListener onClick = new BasicActivity.OnSingleClickListener() {
        @Override
        protected void onSingleClick(View v) {
            switch (v.getId()) {
                // Opens the recharge record screen with from=1.
                case R.id.top_right:
                    Intent intent = new Intent(ElectricityRechargeActivity.this, ElectricityRechargeRecordActivity.class);
                    intent.putExtra("from", 1);
                    startActivity(intent);
                    break;
                case R.id.choose_customer:
                    startA();
                    break;
                case R.id.recharge_explain_img:
                    // The first tap only sends HELP; the popup appears when the reply arrives, and
                    // later taps show the stored text without a request.
                    if (TextUtils.isEmpty(helpExplain)) {
                        RequestParams requestParams = new RequestParams();
                        requst(ElectricityRechargeActivity.this, HELP, 1, requestParams);
                    } else {
                        if (explainPopWindow == null) {
                            explainPopWindow = new ExplainPopWindow(ElectricityRechargeActivity.this, helpExplain, recharge_explain_img);
                        }
                        int[] location = new int[2];
                        recharge_explain_img.getLocationOnScreen(location);
                        // y is the icon's screen top minus the popup height, which places the
                        // popup just above the icon.
                        explainPopWindow.showAtLocation(recharge_explain_img, Gravity.NO_GRAVITY, location[0], location[1] - explainPopWindow.getHeight());

                    }
                    break;
                case R.id.choose_area:
                    chooseArea();
                    break;
                case R.id.recharge_btn:
                    // Checks run in this order and stop at the first failure: customer number,
                    // area, amount, then user info only when radio2 is checked. For example, with
                    // a number but no area and no amount, only the area toast shows.
                    if (TextUtils.isEmpty(input_number.getText().toString())) {
                        showToast("请填写客户编号");
                        return;
                    } else if (TextUtils.isEmpty(areacode)) {
                        showToast("请先选择区域");
                        return;
                    } else if (chooseRechargeGood == null) {
                        showToast("请先选择充值金额");
                        return;
                    } else if (radio2.isChecked() && TextUtils.isEmpty(input_userinfo.getText().toString().trim())) {
                        showToast("请填写用户信息");
                        return;
                    }
                   // The progress indicator opened here is closed in requestResult when the
                   // ADD_ELECTRIC reply arrives.
                   prgProccessor.sendEmptyMessage(OPEN_FLG15);
                    RequestParams requestParams1 = new RequestParams();
                    // Order fields: the amount id, province, city and customer number; type "0"
                    // for radio1, otherwise "1" plus userExt; the remark; rechargeType 0 for
                    // slow_charge, otherwise 1; and a fixed payType of 3.
                    requestParams1.putParams("id", chooseRechargeGood.getId());
                    requestParams1.put("province", areacode);
                    requestParams1.put("city", citycode);
                    requestParams1.put("cardNum", input_number.getText().toString());
                    if (radio1.isChecked()) {
                        requestParams1.put("type", "0");
                    } else {
                        requestParams1.put("type", "1");
                        requestParams1.put("userExt", input_userinfo.getText().toString());
                    }
                    requestParams1.put("remark", remarks.getText().toString());
                    if (slow_charge.isChecked()) {
                        requestParams1.put("rechargeType", 0);
                    } else {
                        requestParams1.put("rechargeType", 1);
                    }
                    requestParams1.put("payType", 3);

                    requst(ElectricityRechargeActivity.this, ADD_ELECTRIC, 0, requestParams1);
                    break;
            }
        }
    };

    /**
     * Runs on the UI side to handle the Alipay result map sent by the pay thread: status 9000
     * opens a confirm dialog whose button runs init, 6001 shows a cancel toast, and any other
     * status shows a failure toast.
     */
    private Handler mHandler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the Map returned by payV2 in requestResult; the cast depends on
                    // that thread being the sender of SDK_PAY_FLAG.
                    AliPayResult payResult = new AliPayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    CLog.i("Pay", "Pay:" + payResult.getResult());
                    String resultInfo = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultInfo, "9000")) {
                        // The dialog says the recharge arrives within 72 hours; only its confirm
                        // button runs init, which prints and clears the form.
                        DlgFactory dialog = new DlgFactory();
                        DialogInfo dialogInfo = new DialogInfo();
                        dialogInfo.ctx = ElectricityRechargeActivity.this;
                        dialogInfo.rightText = "确定";
                        dialogInfo.contentText = "充值电费72小时到账。";
                        dialogInfo.rightListener = new ClickEvent() {
                            @Override
                            public void click() {
                                init();
                            }

                            @Override
                            public void click(int index) {

                            }
                        };
                        dialog.displayDlg3(dialogInfo);
                    } else if (TextUtils.equals(resultInfo, "6001")) {
                        Toast.makeText(ElectricityRechargeActivity.this, "支付取消", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ElectricityRechargeActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Both launchers are assigned in onCreate before any click can launch them.
     */
    private ActivityResultLauncher<Boolean> launcher;
    private ActivityResultLauncher<RspPaymentResult.PaymentData> launcher2;

    /**
     * payType 2 calls ALI_PAY and any other value calls WX_PAY, with the same orderId and type 1;
     * the value is the index PayDialog reports, so 2 goes to Alipay and 1 or 3 go to WeChat.
     */
    private void verificationPay(int payType, String id) {
        RequestParams requestParams = new RequestParams();
        requestParams.putParams("orderId", id);
        requestParams.put("type", 1);
        if (payType == 2) {
            requst(this, ALI_PAY, 4, requestParams, false);
        } else {
            requst(this, WX_PAY, 4, requestParams, false);
        }
    }

    /**
     * Opens CustomerNumberActivity through ResultContract with b=true.
     */
    private void startA() {
        launcher.launch(true);
    }

    /**
     * Lets the parent handle the reply first, then routes on url. A reply that fails to parse or
     * lacks status 2000 is dropped silently, except WX_PAY (toast of the server message) and
     * ADD_ELECTRIC (message dialog).
     */
    @Override
    protected void requestResult(String url, String json, boolean fromCacheServer) {
        super.requestResult(url, json, fromCacheServer);
        if (url.equals(ELECTRICITY_LIST)) {
            RspRechargeGoodResult rspElectricityDataResult = JsonParseTools.fromJsonObject(json, RspRechargeGoodResult.class);
            if (rspElectricityDataResult != null && rspElectricityDataResult.getStatus().getStatus() == 2000) {
                // Clearing before adding replaces the list, so a repeated reply does not duplicate
                // the amounts.
                rechargeGoodAdapter.getData().clear();
                rechargeGoodAdapter.addData(rspElectricityDataResult.getData());
            }
        } else if (url.equals(ALI_PAY)) {
            RspayAppChargeServiceAli rspResult = JsonParseTools.fromJsonObject(json, RspayAppChargeServiceAli.class);
            if (rspResult != null && rspResult.getStatus().getStatus() == 2000) {
                // payV2 blocks until the Alipay flow ends, so it runs on a new thread and hands
                // its result map to mHandler1 for the UI work.
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(ElectricityRechargeActivity.this);
                        // The order string comes from the server reply and is passed to Alipay
                        // unchanged.
                        Map<String, String> result = alipay.payV2(rspResult.getData().getOrderInfo(), true);

                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        mHandler1.sendMessage(msg);
                    }
                };

                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }
        } else if (url.equals(WX_PAY)) {
            RsppaySmsServiceResult result = JsonParseTools.fromJsonObject(json, RsppaySmsServiceResult.class);
            if (result != null) {
                if (result.getStatus().getStatus() == 2000) {
                    if (result.getData() != null) {
                        // Every signed field is copied from the server reply; only packageValue is
                        // fixed, and sendReq hands the request to WeChat.
                        PayReq request = new PayReq();
                        //请添加 request 的各个参数，一定要与服务器获取的 request 参与一致。
                        request.appId = result.getData().getAppid();
                        request.partnerId = result.getData().getPartnerid();
                        request.prepayId = result.getData().getPrepayid();
                        // 在 request 中此参数只能为 Sign=WXPay
                        request.packageValue = "Sign=WXPay";
                        request.nonceStr = result.getData().getNoncestr();
                        request.timeStamp = result.getData().getTimestamp();
                        //注意 sign 的签名方式，具体请参考官方文档。 这里签名需要服务端来签，APP 端不签，避免 Key 值泄露。
                        request.sign = result.getData().getSign();
                        api.sendReq(request);
                    }
                } else {
                    Toast.makeText(this, result.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (url.equals(ADD_ELECTRIC)) {
            // Closed before parsing, so the indicator also closes when the reply cannot be parsed.
            prgProccessor.sendEmptyMessage(CLOSE_FLG);
            RspPaymentResult paymentResult = JsonParseTools.fromJsonObject(json, RspPaymentResult.class);
            if (paymentResult != null) {
                if (paymentResult.getStatus().getStatus() == 2000) {
                    // Payment method choice: index 1 opens the scan-code screen through launcher2,
                    // index 2 opens PayDialog, and any other index does nothing. Both paths use
                    // the order data from this reply.
                    PaymentMethodDialog methodDialog = new PaymentMethodDialog(this, "");
                    methodDialog.show();
                    methodDialog.setClickEvent(new ClickEvent() {
                        @Override
                        public void click() {

                        }

                        @Override
                        public void click(int index) {
                            switch (index) {
                                case 1:
                                    launcher2.launch(paymentResult.getData());
                                    break;
                                case 2:
                                    PayDialog payDialog = new PayDialog(ElectricityRechargeActivity.this, "");
                                    payDialog.show();
                                    payDialog.setClickEvent(new ClickEvent() {
                                        @Override
                                        public void click() {

                                        }

                                        @Override
                                        public void click(int index) {
                                            // The index chosen in PayDialog becomes the payType
                                            // for verificationPay.
                                            verificationPay(index, paymentResult.getData().getOrderId());
                                        }
                                    });
                                    break;
                            }

                        }
                    });
                } else {
                    // Shows the server's message when order creation is refused.
                    show2Dialog(paymentResult.getStatus().getMessage());
                }
            }
        } else if (url.equals(HELP)) {
            RspResult2 rspResult2 = JsonParseTools.fromJsonObject(json, RspResult2.class);
            if (rspResult2 != null && rspResult2.getStatus().getStatus() == 2000) {
                // Storing the text makes later taps skip the request; the popup is built only if
                // none exists yet.
                helpExplain = rspResult2.getData().getHelp();
                if (explainPopWindow == null) {
                    explainPopWindow = new ExplainPopWindow(this, helpExplain, recharge_explain_img);
                }
                int[] location = new int[2];
                recharge_explain_img.getLocationOnScreen(location);
                explainPopWindow.showAtLocation(recharge_explain_img, Gravity.NO_GRAVITY, location[0], location[1] - explainPopWindow.getHeight());
            }
        }
    }

    /**
     * Passes the Boolean input as extra "b". On RESULT_OK it returns the serializable
     * "customerNumber" extra; otherwise it returns null, which the callback ignores.
     */
    static class ResultContract extends ActivityResultContract<Boolean, RspCustomerNumberResult.CustomerNumberData> {
        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, Boolean input) {
            Intent intent = new Intent(context, CustomerNumberActivity.class);
            intent.putExtra("b", input);
            return intent;
        }

        @Override
        public RspCustomerNumberResult.CustomerNumberData parseResult(int resultCode, @Nullable Intent intent) {
            if (resultCode == Activity.RESULT_OK) {
                return (RspCustomerNumberResult.CustomerNumberData) intent.getSerializableExtra("customerNumber");
            } else {
                return null;
            }
        }
    }

    private PayReceiver mPayReceiver;

    /**
     * Called once from onCreate; the receiver is kept in mPayReceiver so onDestroy can unregister
     * it.
     */
    public void registerMessageReceiver() {
        mPayReceiver = new PayReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(PAYRESULT_RECEIVED_ACTION);
        // ContextCompat applies the not-exported flag on API levels that support it and accepts it
        // on older ones.
        ContextCompat.registerReceiver(this, mPayReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Builds a receipt from the current form and selected amount, prints it only when isPrint is
     * set and a Bluetooth device is stored in AinyContacts, then clears the customer number and
     * user info. Area, amount and remark stay for the next recharge. It is run from each success
     * path.
     */
    private void init() {
        MySharePreferences mySharePreferences = new MySharePreferences(getApplicationContext());
        UserInfo userInfo = mySharePreferences.getUserInfo();
        PrinterContent printerContent = new PrinterContent();
        printerContent.setPrintType(6);
        printerContent.setUserInfo(userInfo);
        // The timestamp is taken when the success is confirmed, not when the order was created.
        printerContent.setRechargeTime(DateTools.getTime("yyyy.MM.dd HH:mm"));
        printerContent.setRechargeNo(input_number.getText().toString().trim());
        printerContent.setPayMoney(chooseRechargeGood.getPrice().toString());
        printerContent.setRechargeMoney(chooseRechargeGood.getFaceValue().toString());
        printerContent.setRechargeArea(areacode + citycode);
        printerContent.setRemarks(remarks.getText().toString().trim());
        printerContent.setRechargeType(1);
        // The grid label follows the same radio1/radio2 choice that set the order's type.
        if (radio1.isChecked()) {
            printerContent.setRechargePowerLine("国家电网");
        } else {
            printerContent.setRechargePowerLine("南方电网");
        }
        if (isPrint) {
            if (AinyContacts.mBluetoothDevice != null) {
                connectDevice(AinyContacts.mBluetoothDevice, printerContent);
            }
        }
        // Clearing comes after printerContent was filled with string copies, so it does not change
        // the receipt.
        input_number.setText("");
        input_userinfo.setText("");
    }

    /**
     * The null check covers a destroy before registerMessageReceiver ran.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPayReceiver != null) {
            unregisterReceiver(mPayReceiver);
        }
    }

    /**
     * Reads the "code" extra with default 0. Code 0 opens a success dialog (arrival within 24
     * hours) whose confirm runs init, -1 opens a dialog with the code formatted into
     * pay_result_callback_msg, and any other value opens a cancelled dialog. A broadcast without
     * "code" is treated as success.
     */
    public class PayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (PAYRESULT_RECEIVED_ACTION.equals(intent.getAction())) {
                int errCode = intent.getIntExtra("code", 0);
                if (errCode == 0) {
                    DlgFactory dialog = new DlgFactory();
                    DialogInfo dialogInfo = new DialogInfo();
                    dialogInfo.ctx = ElectricityRechargeActivity.this;
                    dialogInfo.rightText = "确定";
                    dialogInfo.contentText = "充值电费24小时到账。";
                    dialogInfo.rightListener = new ClickEvent() {
                        @Override
                        public void click() {
                            init();
                        }

                        @Override
                        public void click(int index) {

                        }
                    };
                    dialog.displayDlg3(dialogInfo);
                } else if (errCode == -1) {
                    DlgFactory dialog = new DlgFactory();
                    DialogInfo dialogInfo = new DialogInfo();
                    dialogInfo.ctx = ElectricityRechargeActivity.this;
                    dialogInfo.titleText = "提示";
                    dialogInfo.rightText = "确定";
                    dialogInfo.leftText = "取消";
                    dialogInfo.contentText = getString(R.string.pay_result_callback_msg, String.valueOf(errCode));
                    dialog.displayDlg1(dialogInfo);
                } else {
                    DlgFactory dialog = new DlgFactory();
                    DialogInfo dialogInfo = new DialogInfo();
                    dialogInfo.ctx = ElectricityRechargeActivity.this;
                    dialogInfo.titleText = "提示";
                    dialogInfo.rightText = "确定";
                    dialogInfo.leftText = "取消";
                    dialogInfo.contentText = "支付已取消";
                    dialog.displayDlg1(dialogInfo);
                }
            }
        }
    }

    /**
     * Passed to the picker's setSelect each time it opens.
     */
    private int[] selectIndex;

    /**
     * Parses area afresh and builds a new picker on each call. callbackArea keeps the names of the
     * first two levels and ignores the third, and the button shows the city name when there is
     * one, otherwise the province. For example, province "P" with no city gives areacode "P",
     * citycode "" and button text "P".
     */
    private void chooseArea() {

        if (area != null) {
            RspAreaResult rspAreaResult = JsonParseTools.fromJsonObject(area, RspAreaResult.class);
            areaListDatas = rspAreaResult.getData();
            areaPickerView = new AreaPickerView2(this, R.style.DialogTheme, areaListDatas, "选择区域");
            areaPickerView.setAreaPickerViewCallback(new AreaPickerView2.AreaPickerViewCallback() {
                @Override
                public void callback(int... index) {

                }

                @Override
                public void callbackArea(AreaListData areaListData1, AreaListData areaListData2, AreaListData areaListData3) {
                    // A missing level becomes "", so a pick with no province leaves areacode empty
                    // and the recharge check still stops at the area toast.
                    areacode = areaListData1 != null ? areaListData1.getName() : "";
                    citycode = areaListData2 != null ? areaListData2.getName() : "";
                    if (!TextUtils.isEmpty(citycode)) {
                        choose_area.setText(citycode);
                    } else
                        choose_area.setText(areacode);
                }
            });
            areaPickerView.setSelect(selectIndex);
            areaPickerView.show();
        }
    }
}

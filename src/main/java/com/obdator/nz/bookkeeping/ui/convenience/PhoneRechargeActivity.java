/*
 * Sells mobile top-ups: it loads a grid of recharge products for the selected slow or fast tab,
 * checks the typed phone number, creates an order, then lets the user pay either by scanning a
 * code on another screen or through the Alipay or WeChat SDKs. Every server reply comes back
 * through requestResult, which dispatches on the request URL and starts the next step, so order
 * creation, payment-method choice and SDK payment happen in that order. Alipay results return via
 * a background thread and mHandler1, WeChat results via the PayReceiver broadcast, and scan
 * results via launcher2. Their success paths end in paySuccess or init, which read the shared
 * chooseRechargeGood and phone field to print a receipt and then clear the number.
 */
package com.obdator.nz.bookkeeping.ui.convenience;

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
import com.obdator.nz.bookkeeping.ui.convenience.bean.RspPaymentResult;
import com.obdator.nz.bookkeeping.ui.convenience.bean.RspRechargeGoodResult;
import com.obdator.nz.bookkeeping.ui.model.PrinterContent;
import com.obdator.nz.bookkeeping.ui.shoppingmall.bean.AliPayResult;
import com.obdator.nz.bookkeeping.ui.sms.bean.RsppaySmsServiceResult;
import com.lordavio.rsp.been.RspResult2;
import com.lordavio.rsp.been.RspayAppChargeServiceAli;
import com.lordavio.rsp.been.UserInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.veldedor.request.ex.RequestParams;
import com.veldedor.request.utils.CLog;

import java.util.Map;
import java.util.regex.Pattern;

public class PhoneRechargeActivity extends PrintBaseActivity {
    private RecyclerView recyclerview;
    private RechargeGoodAdapter rechargeGoodAdapter;
    /**
     * Product picked in the grid. It is null until an item is tapped and is reset to null whenever
     * the tab changes, so the recharge button refuses to order without a fresh pick. Its price and
     * face value are read again after payment by init and by launcher2.
     */
    private RspRechargeGoodResult.RechargeGood chooseRechargeGood;
    private EditText input_phone_number;
    /**
     * Help text from the server. It is empty until the first tap on the help icon fetches it;
     * after that, taps show the cached popup without a new request.
     */
    private String helpExplain;
    private IWXAPI api;
    private TextView recharge_explain_img;
    private PayReceiver mPayReceiver;
    private Button[] mTabs;
    private RadioButton slow_charge, fast_charging;
    private int index = 0; // 标识是不是快充
    /**
     * Tab currently selected, 0 or 1. It indexes mTabs, is sent as platformType in the order and
     * list requests, and is passed as rechargeType to the scan-payment screen.
     */
    private int currentTabIndex = 0;
    private Button recharge_btn;
    private ExplainPopWindow explainPopWindow;
    /**
     * Starts the scan-to-pay screen with the order's payment data and receives an Integer result;
     * it is registered in onCreate.
     */
    private ActivityResultLauncher<RspPaymentResult.PaymentData> launcher2;


    /**
     * One handler serves the recharge button, the top-right record link and the help icon, chosen
     * by view id.
     */
    BasicActivity.OnSingleClickListener onClick = new BasicActivity.OnSingleClickListener() {
        @Override
        protected void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.recharge_btn:
                    if (TextUtils.isEmpty(input_phone_number.getText().toString())) {
                        showToast("请填写充值手机号");
                        return;
                    }
                    // The trimmed number must be 11 digits starting with 1, as checked by
                    // isMobilePhone. The emptiness test above runs on the untrimmed text, so input
                    // of only spaces gets past it and fails here.
                    if (!isMobilePhone(input_phone_number.getText().toString().trim())) {
                        showToast("请填写正确的手机号");
                        return;
                    }
                    if (chooseRechargeGood == null) {
                        showToast("请先选择充值金额");
                        return;
                    }
                    // The order request is built only after all three checks pass; its reply is
                    // handled in requestResult, which opens the payment-method dialog.
                    RequestParams requestParams = new RequestParams();
                    requestParams.putParams("id", chooseRechargeGood.getId()); // 商品id
                    requestParams.put("mobile", input_phone_number.getText().toString().trim()); // 充值手机号
                    requestParams.put("rechargeType", 0); // 充值类型
                    requestParams.put("platformType", currentTabIndex); // 平台类型(0 慢充 1 快充)
                    requestParams.put("payType", 3); // 支付类型
                    requst(PhoneRechargeActivity.this, "http://api.recharge.example/any/rest/wikeyun/order/addTelephone", 0, requestParams);
                    // The number is saved as soon as the order request is sent, before its reply
                    // is known.
                    mySharePreferences.saveRechargePhone(input_phone_number.getText().toString().trim());
                    break;
                case R.id.top_right:
                    startActivity(new Intent(PhoneRechargeActivity.this, PhoneRechargeRecordActivity.class).putExtra("from", 2));
                    break;
                case R.id.recharge_explain_img:
                    // On the first tap the help text is fetched, and the popup is shown from
                    // requestResult once it arrives.
                    if (TextUtils.isEmpty(helpExplain)) {
                        RequestParams params = new RequestParams();
                        requst(PhoneRechargeActivity.this, "http://api.recharge.example/any/rest/wikeyun/help", 1, params);
                    } else {
                        // The popup is built once and reused, so later taps show the text it was
                        // built with.
                        if (explainPopWindow == null) {
                            explainPopWindow = new ExplainPopWindow(PhoneRechargeActivity.this, helpExplain, recharge_explain_img);
                        }
                        int[] location = new int[2];
                        recharge_explain_img.getLocationOnScreen(location);
                        // Places the popup at the icon's screen x and lifts it by the popup's
                        // height; for example, an icon at y 900 with a 300-pixel popup puts the
                        // popup's top at y 600.
                        explainPopWindow.showAtLocation(recharge_explain_img, Gravity.NO_GRAVITY, location[0], location[1] - explainPopWindow.getHeight());
                    }
                    break;
            }
        }
    };


    private static final int SDK_PAY_FLAG = 1;
    /**
     * Receives the Alipay result posted by the payment thread in requestResult. The no-argument
     * Handler binds to the looper of the thread that creates the activity, so the toasts and
     * dialogs here run on the UI thread.
     */
    private Handler mHandler1 = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj holds the map returned by PayTask.payV2.
                    AliPayResult payResult = new AliPayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    CLog.i("Pay", "Pay:" + resultInfo);
                    // Only resultStatus decides the outcome: 9000 leads to paySuccess, 6001 shows
                    // a cancel toast, and any other value shows a failure toast; resultInfo is
                    // only logged.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        paySuccess();
                    } else {
                        // 判断resultStatus 为非9000则代表可能支付失败
                        if (TextUtils.equals(resultStatus, "6001")) {
                            Toast.makeText(PhoneRechargeActivity.this, "支付取消", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(PhoneRechargeActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
            }
        }
    };
    /*
     * 微信支付的结果回调
     */
    public class PayReceiver extends BroadcastReceiver {
        /**
         * Handles the WeChat payment result broadcast registered in registerMessageReceiver; other
         * actions are ignored.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.obdator.nz.bookkeeping.PAYRESULT_RECEIVED_ACTION".equals(intent.getAction())) {
                // A missing code extra defaults to 0, which this branch treats as success. A code
                // of -1 shows a dialog with the code put into the pay_result_callback_msg string,
                // and any other value shows a cancelled dialog.
                int code = intent.getIntExtra("code", 0);
                if (code == 0) {
                    paySuccess();
                } else if (code == -1) {
                    DlgFactory factory = new DlgFactory();
                    DialogInfo info = new DialogInfo();
                    info.ctx = PhoneRechargeActivity.this;
                    info.titleText = "提示";
                    info.rightText = "确定";
                    info.leftText = "取消";
                    info.contentText = getString(R.string.pay_result_callback_msg, String.valueOf(code));
                    factory.displayDlg1(info);
                } else {
                    DlgFactory factory = new DlgFactory();
                    DialogInfo info = new DialogInfo();
                    info.ctx = PhoneRechargeActivity.this;
                    info.titleText = "提示";
                    info.rightText = "确定";
                    info.leftText = "取消";
                    info.contentText = "支付已取消";
                    factory.displayDlg1(info);
                }
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_recharge);
        initHead(onClick);
        tv_head.setText("电话充值");
        top_save.setText("充值记录");
        recharge_btn = findViewById(R.id.recharge_btn);
        recharge_btn.setOnClickListener(onClick);
        recyclerview = findViewById(R.id.recyclerview);
        input_phone_number = findViewById(R.id.input_phone_number);
        recharge_explain_img = findViewById(R.id.recharge_explain_img);
        recharge_explain_img.setOnClickListener(onClick);
        slow_charge = findViewById(R.id.slow_charge);
        fast_charging = findViewById(R.id.fast_charging);
        // initView must run before any tab click, because onTabClicked indexes mTabs.
        initView();
        // The adapter starts with no data; the first list reply fills it.
        initRecyler();
        RequestParams params = new RequestParams();
        params.put("platformType", 0);
        // Loads products for platformType 0, which matches the initial currentTabIndex and the tab
        // that initView marks selected.
        requst(PhoneRechargeActivity.this, "http://api.recharge.example/any/rest/prepaidRefill/getFeePhoneAll", 1, params, false);
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp("YOUR_WECHAT_APP_ID");
        // The receiver stays registered until onDestroy.
        registerMessageReceiver();
        // Registered here because activity result launchers must be registered before the activity
        // is started.
        launcher2 = registerForActivityResult(new ActivityResultContract<RspPaymentResult.PaymentData, Integer>() {
            @Override
            public Intent createIntent(@NonNull Context context, RspPaymentResult.PaymentData input) {
                Intent intent = new Intent(PhoneRechargeActivity.this, CodeScanningPaymentActivity.class);
                intent.putExtra("from", 2);
                intent.putExtra("qrcode", input.getQrurl());
                intent.putExtra("id", input.getOrderId());
                // The price comes from the current chooseRechargeGood, so the selection must still
                // be set when the launcher fires.
                intent.putExtra("money", chooseRechargeGood.getPrice().toString());
                intent.putExtra("rechargeType", currentTabIndex);
                return intent;
            }

            @Override
            public Integer parseResult(int resultCode, @Nullable Intent intent) {
                // A non-OK result or a missing intent yields null, which the callback ignores. An
                // OK intent without a result extra yields 0, which also does nothing.
                if (resultCode == RESULT_OK && intent != null) {
                    return intent.getIntExtra("result", 0);
                }
                return null;
            }
        }, new ActivityResultCallback<Integer>() {
            @Override
            public void onActivityResult(Integer result) {
                if (result == null) {
                    return;
                }
                // Only result 1 triggers the receipt and the field reset.
                if (result == 1) {
                    // 打印并展示成功
                    init();
                }
            }
        });
    }

    /*
     * 初始化样式
     */
    private void initView() {
        // mTabs holds the slow tab at 0 and the fast tab at 1, matching the platformType values.
        mTabs = new Button[2];
        mTabs[0] = findViewById(R.id.btn_slow_charge);
        mTabs[1] = findViewById(R.id.btn_fast_charging);
        mTabs[0].setSelected(true);
    }

    /**
     * Maps the clicked tab to index, reloads products only when the tab actually changes, then
     * moves the selected state and stores the new tab.
     */
    public void onTabClicked(View view) {
        RequestParams params = new RequestParams();
        switch (view.getId()) {
            case R.id.btn_slow_charge:
                index = 0;
                break;
            case R.id.btn_fast_charging:
                index = 1;
                break;
        }
        // Switching, say, from 0 to 1 clears the chosen product and the adapter highlight, resets
        // the button label and requests the fast-charge list. Tapping the tab that is already
        // selected skips all of this.
        if (currentTabIndex != index) {
            chooseRechargeGood = null;
            if (rechargeGoodAdapter != null) {
                rechargeGoodAdapter.setSelectPosition(-1);
                rechargeGoodAdapter.notifyDataSetChanged();
            }
            recharge_btn.setText("立即充值");
            params.put("platformType", index);
            requst(PhoneRechargeActivity.this, "http://api.recharge.example/any/rest/prepaidRefill/getFeePhoneAll", 1, params);
        }
        // Deselecting uses the old currentTabIndex before it is overwritten. If these steps were
        // reversed, the old tab would stay selected alongside the new one.
        mTabs[currentTabIndex].setSelected(false);
        mTabs[index].setSelected(true);
        currentTabIndex = index;
    }

    /**
     * 初始化Recycler列表
     */
    private void initRecyler() {
        // Three-column grid; the spacing decoration is given the same column count.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        recyclerview.setLayoutManager(manager);
        GridSpacingItemDecoration mGridSpacingItemDecoration = new GridSpacingItemDecoration(3, 20, false);
        recyclerview.addItemDecoration(mGridSpacingItemDecoration);
        rechargeGoodAdapter = new RechargeGoodAdapter(PhoneRechargeActivity.this, R.layout.item_recharge_good, null);
        recyclerview.setAdapter(rechargeGoodAdapter);
        rechargeGoodAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Highlights the tapped item, stores it as the chosen product and shows its price
                // on the button; for example, a price of 49.80 reads ￥49.80 立即充值.
                rechargeGoodAdapter.setSelectPosition(position);
                rechargeGoodAdapter.notifyDataSetChanged();
                chooseRechargeGood = rechargeGoodAdapter.getItem(position);
                recharge_btn.setText("￥" + chooseRechargeGood.getPrice() + " 立即充值");
            }
        });

    }

    @Override
    protected void requestResult(String urls, String str, boolean isFromCache) {
        super.requestResult(urls, str, isFromCache);
        // Dispatches each reply by the exact request URL. In every branch a null parse result
        // returns quietly, and status 2000 is the only status treated as success.
        if (urls.equals("http://api.recharge.example/any/rest/prepaidRefill/getFeePhoneAll")) {
            RspRechargeGoodResult rspRechargeGoodResult = JsonParseTools.fromJsonObject(str, RspRechargeGoodResult.class);
            if (rspRechargeGoodResult == null) {
                return;
            }
            if (rspRechargeGoodResult.getStatus().getStatus() == 2000) {
                // Replaces the list rather than appending to it, so a tab switch shows only the
                // new platform's products. A non-2000 reply leaves the old list in place.
                rechargeGoodAdapter.getData().clear();
                rechargeGoodAdapter.addData(rspRechargeGoodResult.getData());
            }
        } else if (urls.equals("http://api.recharge.example/any/rest/wikeyun/pay/ali")) {
            RspayAppChargeServiceAli result = (RspayAppChargeServiceAli) JsonParseTools.fromJsonObject(str, RspayAppChargeServiceAli.class);
            if (result == null) {
                return;
            }
            if(result.getStatus().getStatus() == 2000){
                // payV2 blocks until the Alipay flow ends, so it runs on a new thread and hands
                // the result map back to mHandler1 for UI work.
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(PhoneRechargeActivity.this);
                        // The second argument, true, asks the Alipay SDK to show its loading
                        // indicator during payment.
                        Map<String,String> payResult = alipay.payV2(result.getData().getOrderInfo(),true);
                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = payResult;
                        mHandler1.sendMessage(msg);
                    }
                };
                new Thread(payRunnable).start();
            }else {
                Toast.makeText(this, result.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
                return;
            }
        }else if (urls.equals("http://api.recharge.example/any/rest/wikeyun/pay/wx")) {
            RsppaySmsServiceResult rsppaySmsServiceResult = (RsppaySmsServiceResult) JsonParseTools.fromJsonObject(str, RsppaySmsServiceResult.class);
            if (rsppaySmsServiceResult == null) {
                return;
            }
            if (rsppaySmsServiceResult.getStatus().getStatus() == 2000) {
                if (rsppaySmsServiceResult.getData() == null) {
                    return;
                }
                // Builds a WeChat app payment request from the server's signed prepay data; a
                // missing data block stops here silently. The outcome arrives later as a broadcast
                // to PayReceiver, not in this method.
                PayReq request = new PayReq();
                request.appId = rsppaySmsServiceResult.getData().getAppid();
                request.partnerId = rsppaySmsServiceResult.getData().getPartnerid();
                request.prepayId = rsppaySmsServiceResult.getData().getPrepayid();
                // Sign=WXPay is the fixed package value the WeChat SDK uses for app payments.
                request.packageValue = "Sign=WXPay";
                request.nonceStr = rsppaySmsServiceResult.getData().getNoncestr();
                request.timeStamp = rsppaySmsServiceResult.getData().getTimestamp();
                request.sign = rsppaySmsServiceResult.getData().getSign();
                api.sendReq(request);
            } else {
                Toast.makeText(this, rsppaySmsServiceResult.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else if (urls.equals("http://api.recharge.example/any/rest/wikeyun/help")) {
            RspResult2 result = JsonParseTools.fromJsonObject(str, RspResult2.class);
            if (result == null) {
                return;
            }
            if (result.getStatus().getStatus() == 2000) {
                // Caches the help text so later taps skip the request, then shows the popup the
                // same way the click handler does.
                helpExplain = result.getData().getHelp();
                if (explainPopWindow == null) {
                    explainPopWindow = new ExplainPopWindow(this, helpExplain, recharge_explain_img);
                }
                int[] location = new int[2];
                recharge_explain_img.getLocationOnScreen(location);
                explainPopWindow.showAtLocation(recharge_explain_img, Gravity.NO_GRAVITY, location[0], location[1] - explainPopWindow.getHeight());
            }
        } else if (urls.equals("http://api.recharge.example/any/rest/wikeyun/order/addTelephone")) {
            // Reply to order creation: on success the user chooses how to pay; otherwise the
            // server message is shown in a dialog.
            RspPaymentResult result = JsonParseTools.fromJsonObject(str, RspPaymentResult.class);
            if (result == null) {
                return;
            }
            if (result.getStatus().getStatus() == 2000) {
                PaymentMethodDialog dialog = new PaymentMethodDialog(PhoneRechargeActivity.this, "");
                dialog.show();
                dialog.setClickEvent(new ClickEvent() {
                    @Override
                    public void click() {
                    }

                    @Override
                    public void click(int type) {
                        switch (type) {
                            case 1:// 扫码支付
                                // Type 1 hands the order's payment data to the scan screen through
                                // launcher2.
                                launcher2.launch(result.getData());
                                break;
                            case 2:// 调起支付宝或微信支付
                                // Type 2 opens a second dialog to pick Alipay or WeChat; the
                                // chosen type and the order id go to verificationPay.
                                PayDialog dialog = new PayDialog(PhoneRechargeActivity.this, "");
                                dialog.show();
                                dialog.setClickEvent(new ClickEvent() {
                                    @Override
                                    public void click() {
                                    }

                                    @Override
                                    public void click(int type) {
                                        verificationPay(type, result.getData().getOrderId());
                                    }
                                });
                                break;
                        }
                    }
                });
            } else {
                show2Dialog(result.getStatus().getMessage());
            }

        }
    }

    /**
     * Requests SDK payment parameters for an order. payType 2 goes to the Alipay endpoint and any
     * other value to the WeChat endpoint, and requestResult then starts the matching SDK.
     */
    private void verificationPay(int payType, String orderId) {
        RequestParams param = new RequestParams();
        param.putParams("orderId", orderId);
        param.put("type", 0);
        if (payType == 2) {
            requst(PhoneRechargeActivity.this, "http://api.recharge.example/any/rest/wikeyun/pay/ali", 4, param, false);
        } else {
            requst(PhoneRechargeActivity.this, "http://api.recharge.example/any/rest/wikeyun/pay/wx", 4, param, false);
        }
    }

    /*
     * 支付成功后打印小票并清空手机号
     */
    private void init() {
        // Builds a receipt from the stored user info, the current time, the phone field and the
        // chosen product. It must therefore run before the field is cleared and while
        // chooseRechargeGood is still set.
        UserInfo userInfo = new MySharePreferences(getApplicationContext()).getUserInfo();
        PrinterContent model = new PrinterContent();
        model.setPrintType(6);
        model.setUserInfo(userInfo);
        model.setRechargeTime(DateTools.getTime("yyyy.MM.dd HH:mm"));
        model.setRechargeNo(input_phone_number.getText().toString().trim());
        model.setPayMoney(chooseRechargeGood.getPrice().toString());
        model.setRechargeMoney(chooseRechargeGood.getFaceValue().toString());
        model.setRechargeType(0);
        // Printing happens only when isPrint is on and a Bluetooth device is stored in
        // AinyContacts; otherwise the receipt is skipped without notice.
        if (isPrint) {
            // 连接蓝牙并打印
            if (AinyContacts.mBluetoothDevice != null) {
                connectDevice(AinyContacts.mBluetoothDevice, model);
            }
        }
        // Clearing the number comes last, after its value has been copied into the receipt.
        input_phone_number.setText("");
    }
    /*
     * 支付成功
     */
    private void paySuccess() {
        // Shows the success dialog. Its arrival-time text depends on the tab, 72 hours for slow
        // and 24 hours for fast, and only its confirm button runs init.
        DlgFactory factory = new DlgFactory();
        DialogInfo info = new DialogInfo();
        info.ctx = PhoneRechargeActivity.this;
        info.rightText = "确定";
        if (currentTabIndex == 0) { // 0:慢充，1：快充
            info.contentText = "话费72小时内到账。";
        } else {
            info.contentText = "话费24小时内到账。";
        }
        info.rightListener = new ClickEvent() {
            @Override
            public void click() {
                init();
            }

            @Override
            public void click(int type) {
            }
        };
        factory.displayDlg3(info);


    }

    /*
     * 注册微信支付回调的receiver
     */
    public void registerMessageReceiver() {
        mPayReceiver = new PayReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction("com.obdator.nz.bookkeeping.PAYRESULT_RECEIVED_ACTION");
        // Registered as not exported, so broadcasts from other apps are not delivered to this
        // receiver.
        ContextCompat.registerReceiver(this, mPayReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because the receiver field stays null if registration never ran.
        if (mPayReceiver != null) {
            unregisterReceiver(mPayReceiver);
        }
    }

    public boolean isMobilePhone(String phone){
        // Accepts exactly 11 digits with a leading 1: 12345678901 matches, while 1234567890 (10
        // digits) and 22345678901 fail. The caller trims the input first.
        Pattern pattern = Pattern.compile("^1\\d{10}$");
        return pattern.matcher(phone).matches();
    }
}

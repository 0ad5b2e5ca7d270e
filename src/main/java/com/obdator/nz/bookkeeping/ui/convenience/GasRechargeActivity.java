/*
 * Lets the user pay a gas bill and then print a receipt for it. onCreate wires the form and
 * requests the product list, which fills a three-column grid. The user either picks a preset
 * amount, stored in chooseRechargeGood, or types a custom amount; the text watcher and the item
 * click keep these two choices from both being active. The pay button validates the form and posts
 * an order, and every server reply comes back through requestResult, which dispatches on the exact
 * URL. A successful order offers QR payment through launcher2, or app payment through Alipay
 * (result via mHandler1) or WeChat Pay (result via PayReceiver); each success path ends in init,
 * which builds the printed record from whatever the form holds at that moment.
 */
package com.obdator.nz.bookkeeping.ui.convenience;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

/**
 * 燃气费充值
 */
public class GasRechargeActivity extends PrintBaseActivity {


    private RecyclerView recyclerview;
    private RechargeGoodAdapter rechargeGoodAdapter;
    private Button recharge_btn;
    private Button choose_area;
    private EditText input_number;
    private Button choose_customer;
    private Dialog dialog;
    /**
     * Cached help text. While it is empty, tapping the explain view fetches it; the popup is then
     * shown from requestResult, and later taps reuse the cached text.
     */
    private String helpExplain;
    private TextView recharge_explain_img;
    private EditText payer;
    private EditText input_recharge_money;
    private ExplainPopWindow explainPopWindow;
    private AreaPickerView2 areaPickerView;
    /**
     * Raw area-tree JSON read once in onCreate. chooseArea parses it again every time the picker
     * opens, and does nothing while it is null.
     */
    private String area;
    private List<AreaListData> areaListDatas;
    private int[] selectedAreaIndexes;
    /**
     * Province and city names from the area picker or from a saved customer record, not numeric
     * codes. An empty areacode blocks the pay button, and both values are sent with the order and
     * printed by init.
     */
    private String areacode = "";
    private String citycode = "";
    private IWXAPI api;
    /**
     * Tag the Alipay worker thread puts on its result message so that mHandler1 can recognise it.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Currently selected preset product. When it is null, the typed amount in input_recharge_money
     * is used instead, both for the order request and for the printed record.
     */
    private RspRechargeGoodResult.RechargeGood chooseRechargeGood;


    /**
     * Opens GasCustomerNumberActivity to pick a saved customer. A non-null result fills the
     * customer number, area and payer fields.
     */
    private ActivityResultLauncher<Boolean> launcher;
    /**
     * Opens CodeScanningPaymentActivity for an order that was just created. A returned value of 1
     * triggers init.
     */
    private ActivityResultLauncher<RspPaymentResult.PaymentData> launcher2;


    /**
     * Single click handler shared by the header button and the form buttons, dispatched on the
     * view id.
     */
    BasicActivity.OnSingleClickListener onClick = new BasicActivity.OnSingleClickListener() {
        @Override
        protected void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.top_right://充值记录
                    Intent intent = new Intent(GasRechargeActivity.this, RechargeRecordActivity.class);
                    intent.putExtra("from", 1);
                    startActivity(intent);
                    break;
                case R.id.recharge_btn://缴费
                    // Checks run in order and the first one that fails shows a toast and stops the
                    // order. The amount check passes if a preset is selected or the typed amount
                    // is not blank.
                    if (TextUtils.isEmpty(input_number.getText().toString())) {
                        showToast("请填写客户编号");
                        return;
                    } else if (TextUtils.isEmpty(areacode)) {
                        showToast("请先选择区域");
                        return;
                    } else if (chooseRechargeGood == null && TextUtils.isEmpty(input_recharge_money.getText().toString().trim())) {
                        showToast("请先选择充值金额");
                        return;
                    } else if (TextUtils.isEmpty(payer.getText().toString())) {
                        showToast("请填写缴费单位");
                        return;
                    }
                    // Shows the progress indicator; the addGas branch of requestResult closes it
                    // again.
                    prgProccessor.sendEmptyMessage(OPEN_FLG15);
                    RequestParams requestParams = new RequestParams();
                    // Only one of the two keys is sent. A selected preset wins even if text is
                    // still in the amount field, because selecting an item does not clear that
                    // field.
                    if (chooseRechargeGood != null) {
                        requestParams.putParams("id", chooseRechargeGood.getId());
                    } else {
                        requestParams.put("payMoney", input_recharge_money.getText().toString().trim());
                    }
                    requestParams.put("province", areacode);
                    requestParams.put("city", citycode);
                    requestParams.put("cardNum", input_number.getText().toString());
                    requestParams.putParams("payCompany", payer.getText().toString());
                    // Uses request code 0. The reply is handled in the addGas branch of
                    // requestResult.
                    requst(GasRechargeActivity.this, "http://api.service.example/any/rest/life/order/addGas", 0, requestParams);
                    break;
                case R.id.choose_area://选择地区
                    chooseArea();
                    break;
                case R.id.recharge_explain_img://充值说明
                    // The first tap only starts the fetch and shows nothing yet; the response
                    // branch in requestResult displays the popup.
                    if (TextUtils.isEmpty(helpExplain)) {
                        RequestParams requestParam = new RequestParams();
                        requst(GasRechargeActivity.this, "http://api.service.example/any/rest/wikeyun/help", 1, requestParam);
                    } else {
                        // The popup is built once with the help text available at that time and
                        // then reused.
                        if (explainPopWindow == null)
                            explainPopWindow = new ExplainPopWindow(GasRechargeActivity.this, helpExplain, recharge_explain_img);
                        int[] location = new int[2];
                        //注意，易错！：getLocationInWindow是获取V在已显示的UI中的sx,sy
                        //getLocationOnScreen，是获取V在整个屏幕中的位置。
                        recharge_explain_img.getLocationOnScreen(location);
                        // Subtracting the popup height places the popup above the view. For
                        // example, a view at screen y 800 with a popup 300 high puts the popup at
                        // y 500.
                        explainPopWindow.showAtLocation(recharge_explain_img, Gravity.NO_GRAVITY, location[0], location[1] - explainPopWindow.getHeight());

                    }
                    break;
                case R.id.choose_customer://选择客户编号
                    startA();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gas_recharge);
        initHead(onClick);
        tv_head.setText("燃气费充值");
        top_save.setText("充值记录");
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        recharge_btn = (Button) findViewById(R.id.recharge_btn);
        recharge_btn.setOnClickListener(onClick);
        choose_area = (Button) findViewById(R.id.choose_area);
        choose_area.setOnClickListener(onClick);
        input_number = (EditText) findViewById(R.id.input_number);

        choose_customer = (Button) findViewById(R.id.choose_customer);
        choose_customer.setOnClickListener(onClick);
        recharge_explain_img = (TextView) findViewById(R.id.recharge_explain_img);
        recharge_explain_img.setOnClickListener(onClick);

        payer = (EditText) findViewById(R.id.payer);
        input_recharge_money = (EditText) findViewById(R.id.input_recharge_money);

        // The adapter must exist before the product-list response arrives and before the text
        // watcher below can touch it.
        initRecyler();
        RequestParams requestParams = new RequestParams();
        requestParams.put("brand", 4);
        requst(this, "http://api.service.example/any/rest/life/getProductList", 1, requestParams);
        // Shares the WeChat API object with the WeChat branch of requestResult, which calls
        // sendReq on it.
        api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp("YOUR_WECHAT_APP_ID");

        // Listens for payment-result broadcasts; onDestroy unregisters the receiver.
        registerMessageReceiver();

        launcher = registerForActivityResult(new ResultContract(), new ActivityResultCallback<RspCustomerNumberResult.CustomerNumberData>() {
            @Override
            public void onActivityResult(RspCustomerNumberResult.CustomerNumberData result) {
                // The result is null when the picker was cancelled. The area button shows the two
                // names joined without a separator, for example province A and city B show as AB.
                if (result != null) {
                    input_number.setText(result.getCardNum());
                    areacode = result.getProvince();
                    citycode = result.getCity();
                    choose_area.setText(areacode + citycode);
                    payer.setText(result.getPayCompany());
                }
            }
        });
        launcher2 = registerForActivityResult(new ActivityResultContract<RspPaymentResult.PaymentData, Integer>() {
            @NonNull
            @Override
            public Intent createIntent(@NonNull Context context, RspPaymentResult.PaymentData data) {
                Intent intent = new Intent(GasRechargeActivity.this, CodeScanningPaymentActivity.class);
                intent.putExtra("from", 4);
                intent.putExtra("qrcode", data.getQrurl());
                intent.putExtra("id", data.getOrderId());
                // Passes the preset price, or the typed amount multiplied by 0.995. For example,
                // typing 100 gives 100.0 * 0.995 = 99.5, sent as "99.5". If neither a preset nor a
                // typed amount exists, no money extra is sent.
                if (chooseRechargeGood != null)
                    intent.putExtra("money", chooseRechargeGood.getPrice().toString());
                else if (!TextUtils.isEmpty(input_recharge_money.getText().toString().trim()))
                    intent.putExtra("money", "" + ((double) Integer.parseInt(input_recharge_money.getText().toString().trim())) * 0.995);
                return intent;
            }

            @Override
            public Integer parseResult(int resultCode, Intent intent) {
                // A non-OK result or a missing intent yields null. Otherwise the "result" extra is
                // returned, defaulting to 0 when absent.
                if (resultCode != RESULT_OK || intent == null) {
                    return null;
                }
                return intent.getIntExtra("result", 0);
            }
        }, new ActivityResultCallback<Integer>() {
            @Override
            public void onActivityResult(Integer result) {
                // Only an exact result of 1 counts as paid; null and 0 are ignored.
                if (null != result && result == 1)
                    init();
            }
        });

        area = AINYTools.getFromRaw(this);

        input_recharge_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing any text clears the preset highlight (-1) and the selection. Emptying the
                // field reselects the first product when the list is non-empty, so the form never
                // has both choices active and never has neither while products exist.
                if (!s.toString().isEmpty()) {
                    rechargeGoodAdapter.setSelectPosition(-1);
                    rechargeGoodAdapter.notifyDataSetChanged();
                    chooseRechargeGood = null;
                } else if (rechargeGoodAdapter.getItemCount() > 0) {
                    rechargeGoodAdapter.setSelectPosition(0);
                    rechargeGoodAdapter.notifyDataSetChanged();
                    chooseRechargeGood = rechargeGoodAdapter.getItem(0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initRecyler() {
        // Three columns, with the same count passed to the spacing decoration so the gaps line up
        // with the columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerview.setLayoutManager(gridLayoutManager);
        recyclerview.addItemDecoration(new GridSpacingItemDecoration(3, 20, false));//每个item的上下左右的间距给设定了个值
        // Starts with no data; the getProductList response fills it.
        rechargeGoodAdapter = new RechargeGoodAdapter(this, R.layout.item_recharge_good, null);
        recyclerview.setAdapter(rechargeGoodAdapter);
        rechargeGoodAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Replaces the preset selection but leaves any typed amount in place; the pay
                // handler still prefers the preset.
                rechargeGoodAdapter.setSelectPosition(position);
                rechargeGoodAdapter.notifyDataSetChanged();
                chooseRechargeGood = rechargeGoodAdapter.getItem(position);

            }
        });
    }

    /**
     * A pay value of 2 goes to the Alipay endpoint and any other value goes to WeChat. Both use
     * request code 4, type 1 and the extra false flag, and the reply is handled in the matching
     * requestResult branch.
     */
    private void verificationPay(int pay, String orderId) {
        RequestParams params = new RequestParams();
        params.putParams("orderId", orderId);
        params.put("type", 1);
        if (pay == 2)
            requst(GasRechargeActivity.this, "http://api.service.example/any/rest/life/pay/ali", 4, params, false);//支付宝
        else
            requst(GasRechargeActivity.this, "http://api.service.example/any/rest/life/pay/wx", 4, params, false);//微信支付
    }

    private void startA() {
        // Passes true, which ResultContract puts into the "b" extra.
        launcher.launch(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if(requestCode==1) {
                RspCustomerNumberResult.CustomerNumberData serializableExtra = (RspCustomerNumberResult.CustomerNumberData) data.getSerializableExtra("customerNumber");
                if (serializableExtra != null) {
                    input_number.setText(serializableExtra.getCardNum());
                    areacode = serializableExtra.getProvince();
                    citycode = serializableExtra.getCity();
                    choose_area.setText(areacode+citycode);
                }
            }else if (requestCode==1000){
                init();
            }
        }
    }

    @Override
    protected void requestResult(final String url, String result, boolean b, int i) {
        super.requestResult(url, result, b, i);
        if (url.equals("http://api.service.example/any/rest/life/getProductList")) {
            RspRechargeGoodResult jsonObject = JsonParseTools.fromJsonObject(result, RspRechargeGoodResult.class);
            if (jsonObject != null && jsonObject.getStatus().getStatus() == 2000) {
                // Clearing before adding makes a repeated load replace the list instead of
                // appending to it.
                rechargeGoodAdapter.getData().clear();
                rechargeGoodAdapter.addData(jsonObject.getData());
            }
        } else if (url.equals("http://api.service.example/any/rest/life/order/addGas")) {
            // Closed before parsing, so the indicator goes away even if the reply cannot be
            // parsed.
            prgProccessor.sendEmptyMessage(CLOSE_FLG);
            RspPaymentResult jsonObject = JsonParseTools.fromJsonObject(result, RspPaymentResult.class);
            if (jsonObject != null) {
                if (jsonObject.getStatus().getStatus() == 2000) {
                    // Type 1 is QR payment. Type 2 opens a second dialog, whose choice is passed
                    // to verificationPay.
                    PaymentMethodDialog methodDialog = new PaymentMethodDialog(this, "");
                    methodDialog.show();
                    methodDialog.setClickEvent(new ClickEvent() {
                        @Override
                        public void click() {

                        }

                        @Override
                        public void click(int type) {
                            switch (type) {
                                case 1://扫码支付
                                    // The order data carries the QR URL and the order id that
                                    // launcher2 puts into its intent.
                                    launcher2.launch(jsonObject.getData());
                                    break;
                                case 2:
                                    PayDialog dialog = new PayDialog(GasRechargeActivity.this, "");
                                    dialog.show();
                                    dialog.setClickEvent(new ClickEvent() {
                                        @Override
                                        public void click() {

                                        }

                                        @Override
                                        public void click(int type) {
                                            // The type chosen here selects the endpoint in
                                            // verificationPay, where 2 means Alipay.
                                            verificationPay(type, jsonObject.getData().getOrderId());
                                        }
                                    });
                                    break;
                            }
                        }
                    });
                } else {
                    // When the order is rejected, the server message is shown and no payment
                    // dialog opens.
                    show2Dialog(jsonObject.getStatus().getMessage());
                }
            }
        } else if (url.equals("http://api.service.example/any/rest/wikeyun/help")) {
            RspResult2 jsonObject = JsonParseTools.fromJsonObject(result, RspResult2.class);
            if (jsonObject != null && jsonObject.getStatus().getStatus() == 2000) {
                // Caches the text so that later taps skip the request, then shows the popup the
                // same way the click path does.
                helpExplain = jsonObject.getData().getHelp();

                if (explainPopWindow == null)
                    explainPopWindow = new ExplainPopWindow(GasRechargeActivity.this, helpExplain, recharge_explain_img);
                int[] location = new int[2];
                //注意，易错！：getLocationInWindow是获取V在已显示的UI中的sx,sy
                //getLocationOnScreen，是获取V在整个屏幕中的位置。
                recharge_explain_img.getLocationOnScreen(location);
                explainPopWindow.showAtLocation(recharge_explain_img, Gravity.NO_GRAVITY, location[0], location[1] - explainPopWindow.getHeight());
            }
        } else if (url.equals("http://api.service.example/any/rest/life/pay/ali")) {
            RspayAppChargeServiceAli rspResult = (RspayAppChargeServiceAli) JsonParseTools.fromJsonObject(result, RspayAppChargeServiceAli.class);
            if (rspResult != null && rspResult.getStatus().getStatus() == 2000) {
                // payV2 waits until the payment finishes, so it runs on a new thread. The result
                // map is handed back to the main thread through mHandler1.
                Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(GasRechargeActivity.this);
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
        } else if (url.equals("http://api.service.example/any/rest/life/pay/wx")) {
            RsppaySmsServiceResult rspResult = (RsppaySmsServiceResult) JsonParseTools.fromJsonObject(result, RsppaySmsServiceResult.class);
            if (rspResult != null) {
                if (rspResult.getStatus().getStatus() == 2000) {
                    // A success reply without data does nothing. This branch only hands the
                    // request to WeChat; outcomes reach this activity through PayReceiver.
                    if (rspResult.getData() != null) {
                        PayReq request = new PayReq();
                        request.appId = rspResult.getData().getAppid();
                        request.partnerId = rspResult.getData().getPartnerid();
                        request.prepayId = rspResult.getData().getPrepayid();
                        request.packageValue = "Sign=WXPay";
                        request.nonceStr = rspResult.getData().getNoncestr();
                        request.timeStamp = rspResult.getData().getTimestamp();
                        request.sign = rspResult.getData().getSign();
                        api.sendReq(request);
                    }
                } else {
                    Toast.makeText(this, rspResult.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    AliPayResult payResult = new AliPayResult((Map<String, String>) msg.obj);
                    CLog.i("Pay", "Pay:" + payResult.getResult());
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {

                        DlgFactory d = new DlgFactory();
                        DialogInfo dialogInfo = new DialogInfo();
                        dialogInfo.ctx = GasRechargeActivity.this;
                        dialogInfo.rightText = "确定";

                        dialogInfo.contentText = "充值燃气费72小时内到账。";
                        dialogInfo.rightListener = new ClickEvent() {
                            @Override
                            public void click() {
                                init();
                            }

                            @Override
                            public void click(int type) {

                            }
                        };
                        d.displayDlg3(dialogInfo);

                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        Toast.makeText(GasRechargeActivity.this, "支付取消", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(GasRechargeActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    public void registerMessageReceiver() {
        mPayReceiver = new PayReceiver();
        IntentFilter filter = new IntentFilter();
        // The filter is registered as not exported, so broadcasts from other apps do not reach
        // this receiver; the priority only matters for ordered broadcasts.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction("com.obdator.nz.bookkeeping.PAYRESULT_RECEIVED_ACTION");
        ContextCompat.registerReceiver(this, mPayReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private PayReceiver mPayReceiver;

    public class PayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.obdator.nz.bookkeeping.PAYRESULT_RECEIVED_ACTION".equals(intent.getAction())) {
                // A missing "code" extra defaults to 0 and so takes the success path.
                int code = intent.getIntExtra("code", 0);

                // Code 0 shows the success dialog, whose confirm button calls init. Code -1 shows
                // a message formatted with the code. Any other code shows a cancelled message.
                // Only the success path prints.
                if (code == 0) {
                    DlgFactory d = new DlgFactory();
                    DialogInfo dialogInfo = new DialogInfo();
                    dialogInfo.ctx = GasRechargeActivity.this;
                    dialogInfo.rightText = "确定";

                    dialogInfo.contentText = "充值燃气费72小时内到账。";
                    dialogInfo.rightListener = new ClickEvent() {
                        @Override
                        public void click() {
                            init();
                        }

                        @Override
                        public void click(int type) {

                        }
                    };
                    d.displayDlg3(dialogInfo);
                } else if (code == -1) {
                    DlgFactory dlgFactory = new DlgFactory();

                    DialogInfo dialogInfo = new DialogInfo();
                    dialogInfo.ctx = GasRechargeActivity.this;
                    dialogInfo.titleText = "提示";
                    dialogInfo.rightText = "确定";
                    dialogInfo.leftText = "取消";
                    dialogInfo.contentText = getString(R.string.pay_result_callback_msg, String.valueOf(code));
                    dlgFactory.displayDlg1(dialogInfo);
                } else {
                    DlgFactory dlgFactory = new DlgFactory();

                    DialogInfo dialogInfo = new DialogInfo();
                    dialogInfo.ctx = GasRechargeActivity.this;
                    dialogInfo.titleText = "提示";
                    dialogInfo.rightText = "确定";
                    dialogInfo.leftText = "取消";
                    dialogInfo.contentText = "支付已取消";
                    dlgFactory.displayDlg1(dialogInfo);
                }
            }
        }
    }

    /**
     * Builds the print record from the form's state at completion time, so the printed amount
     * follows the selection current when payment finishes. The pay money is set only for a preset
     * product. Printing happens only when isPrint is set and a Bluetooth device is stored. The
     * customer number is read before it is cleared.
     */
    private void init() {
        MySharePreferences preferences = new MySharePreferences(getApplicationContext());
        UserInfo userInfo = preferences.getUserInfo();
        PrinterContent bean = new PrinterContent();
        bean.setPrintType(6);//燃气费
        bean.setUserInfo(userInfo);
        bean.setRechargeTime(DateTools.getTime("yyyy.MM.dd HH:mm"));
        bean.setRechargeNo(input_number.getText().toString().trim());
        if (chooseRechargeGood != null) {
            bean.setPayMoney(chooseRechargeGood.getPrice().toString());
            bean.setRechargeMoney(chooseRechargeGood.getFaceValue().toString());
        } else {
            bean.setRechargeMoney(input_recharge_money.getText().toString().trim());
        }
        bean.setRechargeArea(areacode + citycode);
        bean.setPayer(payer.getText().toString().trim());
        bean.setRechargeType(2);
        if (isPrint) {
            if (AinyContacts.mBluetoothDevice != null)
                connectDevice(AinyContacts.mBluetoothDevice, bean);
        }
        input_number.setText("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPayReceiver != null)
            unregisterReceiver(mPayReceiver);
    }

    private void chooseArea() {
        if (area != null) {
            // Parses the stored JSON on every open and builds a new picker each time.
            areaListDatas = JsonParseTools.fromJsonObject(area, RspAreaResult.class).getData();
            areaPickerView = new AreaPickerView2(GasRechargeActivity.this, R.style.DialogTheme, areaListDatas, "选择区域");

            areaPickerView.setAreaPickerViewCallback(new AreaPickerView2.AreaPickerViewCallback() {
                @Override
                public void callback(int... indexes) {

                }

                @Override
                public void callbackArea(AreaListData province, AreaListData city, AreaListData area) {
                    // Stores the names of the picked levels, or empty when a level is missing. The
                    // button shows the city when there is one and otherwise the province, unlike
                    // the customer callback, which shows both joined.
                    areacode = province != null ? province.getName() : "";
                    citycode = city != null ? city.getName() : "";
                    if (!TextUtils.isEmpty(citycode))
                        choose_area.setText(citycode);
                    else
                        choose_area.setText(areacode);
                }
            });
            areaPickerView.setSelect(selectedAreaIndexes);
            areaPickerView.show();
        }
    }

    /**
     * Static, so the contract holds no reference to the activity and takes its context from the
     * call.
     */
    static class ResultContract extends ActivityResultContract<Boolean, RspCustomerNumberResult.CustomerNumberData> {
        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, Boolean input) {
            Intent intent = new Intent(context, GasCustomerNumberActivity.class);
            intent.putExtra("b", input);
            return intent;
        }

        @Override
        public RspCustomerNumberResult.CustomerNumberData parseResult(int resultCode, @Nullable Intent intent) {
            // Returns the "customerNumber" extra only for RESULT_OK; any other result code gives
            // null, which the launcher callback skips.
            if (resultCode == RESULT_OK) {
                return (RspCustomerNumberResult.CustomerNumberData) intent.getSerializableExtra("customerNumber");
            }
            return null;
        }
    }
}

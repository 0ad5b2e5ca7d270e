/*
 * Runs the courier-order screen: the user picks a sender and a recipient address, cargo with
 * weight, a courier company, a superior branch and remarks, then submits an order and pays for it.
 * The picks are kept in fields shared by the click handler, onActivityResult and requestResult.
 * requestResult routes each server reply by its URL. A freight quote is requested whenever all
 * four price inputs are set, and choosing a branch fetches the order number. Submitting needs both
 * the quote and the number. Payment then goes to a scan-code screen, to Alipay on a worker thread
 * that reports back through a Handler, or to WeChat, whose outcome this class reads from a
 * pay-result broadcast.
 */
package com.obdator.nz.bookkeeping.ui.localservice.express;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.alipay.sdk.app.PayTask;
import com.obdator.nz.bookkeeping.BasicActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.ClickEvent;
import com.obdator.nz.bookkeeping.tools.DialogInfo;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.ui.convenience.CodeScanningPaymentActivity;
import com.obdator.nz.bookkeeping.ui.convenience.PayDialog;
import com.obdator.nz.bookkeeping.ui.convenience.PaymentMethodDialog;
import com.obdator.nz.bookkeeping.ui.localservice.express.bean.RspAddressBooksResult;
import com.obdator.nz.bookkeeping.ui.localservice.express.bean.RspExpressCompanyResult;
import com.obdator.nz.bookkeeping.ui.localservice.express.bean.RspExpressGoodsResult;
import com.obdator.nz.bookkeeping.ui.localservice.express.bean.RspOrderPriceResult;
import com.obdator.nz.bookkeeping.ui.localservice.express.bean.RspUpCourierUserResult;
import com.obdator.nz.bookkeeping.ui.shoppingmall.bean.AliPayResult;
import com.obdator.nz.bookkeeping.ui.sms.bean.RsppaySmsServiceResult;
import com.lordavio.rsp.been.RspResult;
import com.lordavio.rsp.been.RspResult2;
import com.lordavio.rsp.been.RspayAppChargeServiceAli;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.veldedor.request.ex.RequestParams;
import com.veldedor.request.utils.CLog;

import java.util.Map;

/**
 * Holds the whole order draft as instance fields, so every later step reads the values the earlier
 * callbacks stored. Rebuilding the activity through reload starts a new draft from empty state.
 */
public class MailActivity extends BasicActivity {
    private Button order_btn;
    private Button receiving_address;
    private TextView choose_express_good;
    private TextView remarks;
    private TextView choose_express;
    private TextView show_detail;
    private ConstraintLayout detail;
    private TextView select_superior_branch;
    private TextView view_privacy;
    private TextView express_price;
    private TextView first_rice;
    private TextView over_rice;
    /**
     * Must be checked before the submit button sends the order; it is read only at submit time.
     */
    private CheckBox agree_privacy;
    /**
     * Shows the order number from the serial-number request, which the submit step sends as
     * oddNumber.
     */
    private TextView courier_no;

    /**
     * Created only after the first cargo list arrives and kept afterwards, so later taps reopen
     * the same dialog without fetching the list again.
     */
    private ChooseExpressGoodsDialog chooseExpressGoodsDialog;
    /**
     * Created lazily on the first remarks tap and reused, so text typed earlier stays in the
     * dialog.
     */
    private MailMenoDialog mailMenoDialog;

    //选择寄件人地址
    private RspAddressBooksResult.AddressBook addressBook;
    //选择收件人地址
    private RspAddressBooksResult.AddressBook addressBook2;
    //选择快递公司
    private RspExpressCompanyResult.ExpressCompanyData expressCompanyData;
    //物重
    private int weight;
    //货物
    private RspExpressGoodsResult.Cargo cargo;
    //货物提示信息
    private String tips;
    //上级网点
    private RspUpCourierUserResult.UpCourierUserData userData;
    //订单金额
    private RspOrderPriceResult.OrderPriceData orderPriceData;
    //订单编号
    private String code;
    //寄件人地址
    private Button outgoing_address;
    //收件人地址
    private TextView address_book_receive;
    //寄件人地址
    private TextView address_book_send;

    /**
     * Wires every view to the shared onClick listener. Each address has two tappable views, a
     * button and a text view, and both open the same picker with the same request code.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail);
        initHead(null);
        tv_head.setText("寄快递");
        outgoing_address = (Button) findViewById(R.id.outgoing_address);
        outgoing_address.setOnClickListener(this.onClick);
        receiving_address = (Button) findViewById(R.id.receiving_address);
        receiving_address.setOnClickListener(this.onClick);
        choose_express_good = findViewById(R.id.choose_express_good);
        choose_express_good.setOnClickListener(this.onClick);
        remarks = findViewById(R.id.remarks);
        remarks.setOnClickListener(this.onClick);
        choose_express = findViewById(R.id.choose_express);
        choose_express.setOnClickListener(this.onClick);
        show_detail = findViewById(R.id.show_detail);
        show_detail.setOnClickListener(this.onClick);
        detail = findViewById(R.id.detail);
        detail.setOnClickListener(this.onClick);
        select_superior_branch = findViewById(R.id.select_superior_branch);
        select_superior_branch.setOnClickListener(this.onClick);
        view_privacy = findViewById(R.id.view_privacy);
        view_privacy.setOnClickListener(this.onClick);
        order_btn = findViewById(R.id.order_btn);
        order_btn.setOnClickListener(this.onClick);

        express_price = findViewById(R.id.express_price);
        first_rice = findViewById(R.id.first_rice);
        over_rice = findViewById(R.id.over_rice);
        agree_privacy = findViewById(R.id.agree_privacy);
        address_book_send = findViewById(R.id.address_book_send);
        address_book_send.setOnClickListener(onClick);
        address_book_receive = findViewById(R.id.address_book_receive);
        address_book_receive.setOnClickListener(onClick);
        courier_no = findViewById(R.id.courier_no);
        // The WeChat API handle is created and registered here, so it already exists when the
        // pay/wx reply calls sendReq.
        api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp("WX_APP_ID_PLACEHOLDER");
        // Registered once per activity instance and paired with unregisterReceiver in onDestroy.
        registerMessageReceiver();

    }


    /**
     * Maps request codes to pickers: 101 is the sender, 102 the recipient, 103 the company, 104
     * the branch, and 1000 is the return from the scan-code payment. Only RESULT_OK is handled, so
     * a cancelled picker keeps the earlier selection. A null extra is also ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 101) {
                //寄件人地址
                addressBook = (RspAddressBooksResult.AddressBook) resultData.getSerializableExtra("addressBook");
                if (addressBook != null) {
                    outgoing_address.setText(addressBook.getCustomerName() + "    " + addressBook.getCustomerTel() + "\n" +
                            addressBook.getAddress());
                    // Each of the three price inputs re-quotes as it changes. The quote request
                    // goes out only once every input is set.
                    calculateFreight();
                }
            } else if (requestCode == 102) {
                //收件人地址
                addressBook2 = (RspAddressBooksResult.AddressBook) resultData.getSerializableExtra("addressBook");
                if (addressBook2 != null) {
                    receiving_address.setText(addressBook2.getCustomerName() + "    " + addressBook2.getCustomerTel() + "\n" +
                            addressBook2.getAddress());
                    calculateFreight();
                }
            } else if (requestCode == 103) {
                //快递公司
                expressCompanyData = (RspExpressCompanyResult.ExpressCompanyData) resultData.getSerializableExtra("expressCompanyData");
                if (expressCompanyData != null) {
                    choose_express.setText(expressCompanyData.getCompanyName());
                    calculateFreight();
                }
            } else if (requestCode == 104) {
                //上级网点
                userData = (RspUpCourierUserResult.UpCourierUserData) resultData.getSerializableExtra("userData");
                if (userData != null) {
                    select_superior_branch.setText(userData.getBusEntName());
                    // getCode
                    RequestParams params = new RequestParams();
                    // The type value 30 is sent with the serial-number request, and the reply's
                    // code is stored by requestResult.
                    params.putParams("type", 30);
                    requst(this, "http://api.example/any/rest/serialNumber/getCode", 4, params);
                }
            } else if (requestCode == 1000) {
                // After the scan-code payment screen returns OK, the screen is rebuilt from
                // scratch and every selection is cleared.
                reload();
            }
        }
    }


    /**
     * Requests the freight quote only when all four inputs exist. For example, if only the sender
     * has been picked, it returns at once. After the company is chosen with both addresses set and
     * weight 2, it sends both address ids, weight 2 and the company id. The weight check uses <=
     * 0, so a zero or negative weight never triggers a quote.
     */
    private void calculateFreight() {
        if (addressBook == null || addressBook2 == null || weight <= 0 || expressCompanyData == null) {
            return;
        }
        // Cleared before the request so a failed or pending quote leaves no older price that the
        // submit step could send.
        orderPriceData = null;
        RequestParams params = new RequestParams();
        params.put("recManAddrId", addressBook2.getId());
        params.put("sendManAddrId", addressBook.getId());
        params.put("weight", weight);
        params.put("companyId", expressCompanyData.getId());
        requst(this, "http://api.example/any/rest/express/order/getOrderFreightPrice", 4, params);
    }

    /**
     * Restarts this activity with its own launching intent. The zero transitions around finish and
     * startActivity, plus the no-animation flag, keep the swap from animating.
     */
    public void reload() {
        Intent intent = getIntent();
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
    }


    /**
     * Starts server-side payment for a saved order id. operation 2 picks the Alipay endpoint, and
     * any other value picks WeChat. The reply reaches requestResult under the matching URL.
     */
    private void verificationPay(int operation, final String id) {
        RequestParams params = new RequestParams();
        params.putParams("orderId", id);
        params.put("type", "");
        params.put("useModule", 10);
        if (operation == 2) {
            requst(this, "http://api.example/any/rest/wikeyun/pay/ali", 4, params, false);
        } else {
            requst(this, "http://api.example/any/rest/wikeyun/pay/wx", 4, params, false);
        }
    }

    /**
     * Dispatches each reply by exact URL match. Each branch parses its own bean, ignores a reply
     * that failed to parse, treats status 2000 as success, and otherwise mostly shows the server's
     * message.
     */
    @Override
    protected void requestResult(final String URL, String JSON, boolean status, int taskCode) {
        super.requestResult(URL, JSON, status, taskCode);
        if (URL.equals("http://api.example/any/rest/local/courier/getCargo")) {
            RspExpressGoodsResult rsp = JsonParseTools.fromJsonObject(JSON, RspExpressGoodsResult.class);
            if (rsp != null) {
                if (rsp.getStatus().getStatus() == 2000) {
                    // The callback stores cargo, weight and tips together and then re-quotes. A
                    // weight chosen here is what unblocks both calculateFreight and the company
                    // picker.
                    chooseExpressGoodsDialog = new ChooseExpressGoodsDialog(this, rsp.getData(), new ChooseExpressGoodsDialog.ChooseClickEvent() {
                        @Override
                        public void checkOne(RspExpressGoodsResult.Cargo cargo, int weight, String tips) {
                            MailActivity.this.cargo = cargo;
                            MailActivity.this.weight = weight;
                            MailActivity.this.tips = tips;
                            choose_express_good.setText(cargo.getCargoName() + "    " + MailActivity.this.weight + "kg");
                            calculateFreight();
                        }
                    });
                    chooseExpressGoodsDialog.show();
                } else {
                    showToast(rsp.getStatus().getMessage());
                }
            }
        } else if (URL.equals("http://api.example/any/rest/express/order/getOrderFreightPrice")) {
            RspOrderPriceResult rsp = JsonParseTools.fromJsonObject(JSON, RspOrderPriceResult.class);
            if (rsp != null) {
                if (rsp.getStatus().getStatus() == 2000) {
                    // Kept only on success. Each new quote request clears the previous data, so
                    // the order and the payment use only the latest successful quote.
                    orderPriceData = rsp.getData();
                    express_price.setText("￥" + orderPriceData.getDefPrice());
                    first_rice.setText(orderPriceData.getDefFirstPrice() + "元");
                    over_rice.setText(orderPriceData.getDefOverPrice() + "元");
                } else {
                    showToast(rsp.getStatus().getMessage());
                }
            }
        } else if (URL.equals("http://api.example/any/rest/express/order/saveExpressOrder")) {
            // A successful save returns the new order id as data, which both payment routes below
            // use.
            RspResult rsp = JsonParseTools.fromJsonObject(JSON, RspResult.class);
            if (rsp != null) {
                if (rsp.getStatus().getStatus() == 2000) {
                    //提交订单,待支付
                    String data = rsp.getData();
                    PaymentMethodDialog paymentMethodDialog = new PaymentMethodDialog(this, "");
                    paymentMethodDialog.show();
                    paymentMethodDialog.setClickEvent(new ClickEvent() {
                        @Override
                        public void click(int index) {
                            // Index 1 opens the scan-code payment with request code 1000, so its
                            // OK result leads to reload in onActivityResult.
                            if (index == 1) {
                                Intent intent = new Intent(MailActivity.this, CodeScanningPaymentActivity.class);
                                intent.putExtra("from",5);
                                intent.putExtra("id",data);
                                // The amount passed is the quote's default price, the same value
                                // that was submitted as the order price.
                                intent.putExtra("money",orderPriceData.getDefPrice().toString());
                                startActivityForResult(intent, 1000);
                            } else if (index == 2) {
                                // Index 2 opens a second dialog that chooses between Alipay and
                                // WeChat.
                                PayDialog payDialog = new PayDialog(MailActivity.this, "");
                                payDialog.show();
                                payDialog.setClickEvent(new ClickEvent() {
                                    @Override
                                    public void click(int index) {
                                        // The chosen index goes straight through as the operation:
                                        // 2 calls the Alipay endpoint, and anything else calls
                                        // WeChat.
                                        verificationPay(index, data);
                                    }

                                    @Override
                                    public void click() {

                                    }
                                });
                            }
                        }

                        @Override
                        public void click() {

                        }
                    });
                } else {
                    showToast(rsp.getStatus().getMessage());
                }
            }
        } else if (URL.equals("http://api.example/any/rest/serialNumber/getCode")) {
            RspResult2 rsp = JsonParseTools.fromJsonObject(JSON, RspResult2.class);
            if (rsp != null) {
                if (rsp.getStatus().getStatus() == 2000) {
                    // Stored for the submit step, which refuses an empty number. On failure a
                    // fixed message is shown instead of the server text.
                    code = rsp.getData().getCode();
                    courier_no.setText(code);
                } else {
                    showToast("编号获取失败");
                }
            }
        } else if (URL.equals("http://api.example/any/rest/wikeyun/pay/ali")) {
            RspayAppChargeServiceAli rspResult = JsonParseTools.fromJsonObject(JSON, RspayAppChargeServiceAli.class);
            if (rspResult == null) {
                return;
            }
            if (rspResult.getStatus().getStatus() == 2000) {
                // payV2 blocks until the Alipay flow ends, so it runs on a new thread. The result
                // map is handed to mHandler1, which does the UI work on the thread that owns it.
                Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(MailActivity.this);
                        Map<String, String> result = alipay.payV2(rspResult.getData().getOrderInfo(), true);

                        Message msg = new Message();
                        // The what tag lets handleMessage recognise this message as an Alipay
                        // result.
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        mHandler1.sendMessage(msg);
                    }
                };

                Thread payThread = new Thread(payRunnable);
                payThread.start();
            } else {
                Toast.makeText(this, rspResult.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else if (URL.equals("http://api.example/any/rest/wikeyun/pay/wx")) {
            RsppaySmsServiceResult rspResult = JsonParseTools.fromJsonObject(JSON, RsppaySmsServiceResult.class);
            if (rspResult == null) {
                return;
            }
            if (rspResult.getStatus().getStatus() == 2000) {
                // A success reply without data is ignored, and no message is shown.
                if (rspResult.getData() != null) {
                    // Every request field except packageValue comes from the server reply;
                    // packageValue is the fixed string the WeChat pay request takes. sendReq only
                    // hands the request to WeChat; no outcome is read here.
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

    /**
     * Single-click listener shared by every tappable view. Each case either opens a picker,
     * toggles a panel or validates and sends a request.
     */
    OnSingleClickListener onClick = new OnSingleClickListener() {

        @Override
        protected void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.receiving_address://收件人地址
                case R.id.address_book_receive://收件人地址
                    Intent intent2 = new Intent(MailActivity.this, AddressBookActivity.class);
                    startActivityForResult(intent2, 102);
                    break;
                case R.id.outgoing_address://寄件人地址
                case R.id.address_book_send://寄件人地址
                    Intent intent = new Intent(MailActivity.this, AddressBookActivity.class);
                    startActivityForResult(intent, 101);
                    break;
                case R.id.choose_express_good://选择快递小件
                    // Reuses the dialog built from the first cargo reply. Until that reply
                    // arrives, each tap sends another cargo request.
                    if (chooseExpressGoodsDialog != null){
                        chooseExpressGoodsDialog.show();
                        return;
                    }
                    RequestParams params = new RequestParams();
                    requst(MailActivity.this, "http://api.example/any/rest/local/courier/getCargo", 4, params);
                    break;
                case R.id.remarks://备注
                    if (mailMenoDialog != null) {
                        mailMenoDialog.show();
                        return;
                    }
                    mailMenoDialog = new MailMenoDialog(MailActivity.this, "", new MailMenoDialog.ChooseClickEvent() {
                        @Override
                        public void check(String strRemarks) {
                            remarks.setText(strRemarks);
                        }
                    });
                    mailMenoDialog.show();
                    break;
                // The company picker needs both address ids and the weight, which it receives as a
                // string, so those inputs are checked first. The weight check here is == 0, unlike
                // the <= 0 check in calculateFreight.
                case R.id.choose_express://选择快递公司
                    if (addressBook == null) {
                        showToast("请先选择寄件地址");
                        return;
                    }
                    if (addressBook2 == null) {
                        showToast("请先选择收件地址");
                        return;
                    }
                    if (weight == 0) {
                        showToast("请先选择物品信息");
                        return;
                    }
                    Intent intent1 = new Intent(MailActivity.this, ChooseExpressDelivery.class);
                    intent1.putExtra("recAddressId", addressBook2.getId());
                    intent1.putExtra("sendAddressId", addressBook.getId());
                    intent1.putExtra("weight", weight + "");
                    startActivityForResult(intent1, 103);
                    break;
                case R.id.show_detail://查看折叠信息
                    // Toggles the folded detail panel open or shut.
                    if (detail.getVisibility() == View.GONE) {
                        detail.setVisibility(View.VISIBLE);
                    } else {
                        detail.setVisibility(View.GONE);
                    }
                    break;
                // A tap on the open panel itself only collapses it.
                case R.id.detail:
                    if (detail.getVisibility() == View.VISIBLE) {
                        detail.setVisibility(View.GONE);
                    }
                    break;
                case R.id.select_superior_branch://选择上级网点
                    Intent intent3 = new Intent(MailActivity.this, SelectSuperiorBranchActivity.class);
                    startActivityForResult(intent3, 104);
                    break;
                case R.id.view_privacy://查看隐私协议
                    Intent intent4 = new Intent(MailActivity.this, ExpressPrivacyActivity.class);
                    startActivity(intent4);
                    break;
                // Checks run in a fixed order, and the first missing item shows its toast and
                // stops. For example, with both addresses and cargo set but no company, the
                // message asks for a courier company and later checks are not reached.
                case R.id.order_btn://提交订单
                    if (addressBook == null) {
                        showToast("请先选择寄件地址");
                        return;
                    }
                    if (addressBook2 == null) {
                        showToast("请先选择收件地址");
                        return;
                    }
                    if (weight == 0 || cargo == null) {
                        showToast("请先选择物品信息");
                        return;
                    }
                    if (expressCompanyData == null) {
                        showToast("请先选择快递公司");
                        return;
                    }
                    if (userData == null) {
                        showToast("请先选择上级网点");
                        return;
                    }
                    // Null until the latest freight quote has succeeded.
                    if (orderPriceData == null) {
                        showToast("订单异常");
                        return;
                    }
                    if (TextUtils.isEmpty(code)) {
                        showToast("订单编号不能为空");
                        return;
                    }
                    if (!agree_privacy.isChecked()) {
                        showToast("您需同意《示例应用寄件服务与隐私协议》");
                        return;
                    }
                    RequestParams params2 = new RequestParams();
                    params2.put("recManAddrId", addressBook2.getId());
                    params2.put("sendManAddrId", addressBook.getId());
                    params2.put("weight", weight);
                    params2.put("companyId", expressCompanyData.getId());
                    params2.put("cargoId", cargo.getId());
                    // Remarks are read from the view text and trimmed, so an unset remark is sent
                    // as whatever the view holds.
                    params2.put("remark", remarks.getText().toString().trim());
                    params2.put("superOpenId", userData.getId());
                    // The price sent is the latest successful quote's default price as a string,
                    // the same amount the scan-code route charges.
                    params2.put("price", orderPriceData.getDefPrice().toString());
                    params2.put("oddNumber", code);
                    requst(MailActivity.this, "http://api.example/any/rest/express/order/saveExpressOrder", 4, params2);
                    break;
            }
        }
    };
    /**
     * Message tag that mHandler1 checks to recognise an Alipay result.
     */
    private static final int SDK_PAY_FLAG = 1;


    /**
     * Built with no Looper argument, so it is bound to the thread that creates the activity, the
     * main thread. That lets the Alipay worker thread post results that then update the UI.
     */
    private	Handler mHandler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    AliPayResult payResult = new AliPayResult((Map<String, String>) msg.obj);
                    CLog.i("Pay", "Pay:"+payResult.getResult());
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        paySuccess();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        if (TextUtils.equals(resultStatus, "6001")) {
                            Toast.makeText(MailActivity.this, "支付取消", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(MailActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
            }
        };
    };


    /**
     * Shows a one-button confirmation dialog. Confirming calls init, and the index variant of the
     * listener does nothing.
     */
    private void paySuccess() {
        DlgFactory factory = new DlgFactory();
        DialogInfo dialogInfo = new DialogInfo();
        dialogInfo.ctx = this;
        dialogInfo.rightText = "确定";
        dialogInfo.contentText = "下单成功。";
        dialogInfo.rightListener = new ClickEvent() {
            @Override
            public void click() {
                init();
            }

            @Override
            public void click(int index) {

            }
        };
        factory.displayDlg3(dialogInfo);
    }

    /**
     * RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching this receiver. The high
     * priority only affects ordered broadcasts.
     */
    public void registerMessageReceiver() {
        mPayReceiver = new PayReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction("com.obdator.nz.bookkeeping.PAYRESULT_RECEIVED_ACTION");
        ContextCompat.registerReceiver(this, mPayReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Unregisters the receiver so it does not outlive the activity. The null check covers a
     * destroy that happens before registration ran.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPayReceiver != null) {
            unregisterReceiver(mPayReceiver);
        }
    }

    private void init(){

    }

    /**
     * Reads the pay result from the code extra. 0 means success and -1 shows a dialog quoting the
     * code. Any other value shows a cancelled dialog. An intent without the extra reads as 0 and
     * so takes the success path.
     */
    public class PayReceiver extends BroadcastReceiver  {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.obdator.nz.bookkeeping.PAYRESULT_RECEIVED_ACTION".equals(action)) {
                int  code = intent.getIntExtra("code", 0);
                if (code == 0){
                    paySuccess();
                } else if (code == -1) {
                    //显示微信返回的错误码
                    DlgFactory factory1 = new DlgFactory();
                    DialogInfo dialogInfo = new DialogInfo();
                    dialogInfo.ctx = MailActivity.this;
                    dialogInfo.titleText = "提示";
                    dialogInfo.rightText = "确定";
                    dialogInfo.leftText = "取消";
                    // The format argument is the code as text, which in this branch is always
                    // "-1".
                    dialogInfo.contentText = getString(R.string.pay_result_callback_msg, String.valueOf(code));
                    factory1.displayDlg1(dialogInfo);
                } else {
                    DlgFactory factory1 = new DlgFactory();
                    DialogInfo dialogInfo = new DialogInfo();
                    dialogInfo.ctx = MailActivity.this;
                    dialogInfo.titleText = "提示";
                    dialogInfo.rightText = "确定";
                    dialogInfo.leftText = "取消";
                    dialogInfo.contentText = "支付已取消";
                    factory1.displayDlg1(dialogInfo);
                }
            }
        }
    }

    /**
     * Kept so onDestroy can unregister the same instance it registered.
     */
    private PayReceiver mPayReceiver;
    /**
     * Created in onCreate and used only by the WeChat payment branch to send the pay request.
     */
    private IWXAPI api;

}

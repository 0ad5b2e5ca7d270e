/*
 * Runs a water-bill recharge screen. The user picks a preset product or types a custom amount,
 * gives a customer number, area and paying unit, and submits an order. The user then pays through
 * a QR-code screen, Alipay or WeChat, and a successful payment builds a print record and clears
 * the customer number. Every server reply arrives in requestResult and is routed by URL. The
 * product list is requested in onCreate; an order reply opens the payment choice, and the pay
 * request made by verificationPay comes back through requestResult again. The preset selection and
 * the custom-amount field are shared state, and the text watcher keeps them mutually exclusive.
 */
package com.obdator.nz.bookkeeping.ui.convenience;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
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

public class WaterRechargeActivity extends PrintBaseActivity {
    /**
     * Despite the names, these hold the province and city names, taken from the area picker or a
     * chosen customer. The recharge button refuses to submit while areacode is empty, and both are
     * sent as province and city and joined for display and printing.
     */
    private  String areacode="";
    private  String citycode="";
    /**
     * Rebuilt from the raw area JSON each time chooseArea runs.
     */
    private List<AreaListData> areaListDatas;
    /**
     * Raw area JSON loaded once in onCreate; while it is null, chooseArea does nothing.
     */
    private String area;
    private int[] areaSelection;
    private AreaPickerView2 areaPickerView;
    private EditText input_number,payer,input_recharge_money;
    private Button recharge_btn,choose_customer,choose_area;
    private ExplainPopWindow explainPopWindow;
    private IWXAPI api;
    /**
     * Cached help text; while it is empty, a click on the help icon fetches it instead of showing
     * the popup.
     */
    private String helpExplain;
    private TextView recharge_explain_img;
    private RechargeGoodAdapter rechargeGoodAdapter;
    private RecyclerView recyclerview;
    /**
     * Opens the customer-number chooser through ResultContract and yields the picked customer, or
     * null when that screen was not closed with RESULT_OK.
     */
    private ActivityResultLauncher<Boolean> launcher;
    /**
     * Opens the QR-code payment screen for an order; a returned value of 1 runs init.
     */
    private ActivityResultLauncher<RspPaymentResult.PaymentData> launcher2;
    /**
     * The selected preset product. Null means the amount typed in input_recharge_money is used
     * instead, and when both exist the preset wins in the order request and the print record.
     */
    private RspRechargeGoodResult.RechargeGood chooseRechargeGood;
    private Dialog dialog;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private PayReceiver mPayReceiver;
    /**
     * Binds every clickable view to the shared onClick listener, requests the product list,
     * registers the WeChat API and the pay receiver, and registers both result launchers. The
     * Activity Result API requires launchers to be registered before the activity reaches STARTED,
     * so they must stay in onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gas_recharge);
        initHead(onClick);
        tv_head.setText("水费充值");
        top_save.setText("充值记录");
        recyclerview=(RecyclerView)findViewById(R.id.recyclerview);
        recharge_btn=(Button)findViewById(R.id.recharge_btn);
        recharge_btn.setOnClickListener(onClick);
        choose_area=(Button)findViewById(R.id.choose_area);
        choose_area.setOnClickListener(onClick);
        input_number=(EditText)findViewById(R.id.input_number);
        choose_customer=(Button)findViewById(R.id.choose_customer);
        choose_customer.setOnClickListener(onClick);
        recharge_explain_img=(TextView)findViewById(R.id.recharge_explain_img);
        recharge_explain_img.setOnClickListener(onClick);
        payer=(EditText)findViewById(R.id.payer);
        input_recharge_money=(EditText)findViewById(R.id.input_recharge_money);
        initRecyler();
        // Product list for brand 3, sent with request id 1; the reply fills the adapter in the
        // product-list branch of requestResult.
        RequestParams requestParams=new RequestParams();
        requestParams.put("brand",3);
        requst(this,"http://api.recharge.example/any/rest/life/getProductList",1,requestParams);
        // The API must be registered here because the WeChat branch of requestResult calls
        // api.sendReq on it.
        api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp("YOUR_WECHAT_APP_ID");
        registerMessageReceiver();
        // A picked customer fills the number, area and paying unit; a null result leaves the
        // fields as they were.
        launcher=registerForActivityResult(new ResultContract(), new ActivityResultCallback<RspCustomerNumberResult.CustomerNumberData>() {
            @Override
            public void onActivityResult(RspCustomerNumberResult.CustomerNumberData data) {
                if(data!=null){
                    input_number.setText(data.getCardNum());
                    areacode=data.getProvince();
                    citycode=data.getCity();
                    choose_area.setText(areacode+citycode);
                    payer.setText(data.getPayCompany());
                }
            }
        });
        // Passes the order's QR URL and id to CodeScanningPaymentActivity, with from set to 3.
        launcher2=registerForActivityResult(new ActivityResultContract<RspPaymentResult.PaymentData, Integer>() {
            @Override
            public Intent createIntent(Context context, RspPaymentResult.PaymentData paymentData) {
                Intent intent=new Intent(WaterRechargeActivity.this,CodeScanningPaymentActivity.class);
                intent.putExtra("from",3);
                intent.putExtra("qrcode",paymentData.getQrurl());
                intent.putExtra("id",paymentData.getOrderId());
                // The money extra is the preset price, or else the typed amount times 0.995, so
                // "50" is sent as "49.75". When there is no preset and the field is empty, no
                // money extra is added.
                if(chooseRechargeGood!=null){
                    intent.putExtra("money",chooseRechargeGood.getPrice().toString());
                }else {
                    if(!TextUtils.isEmpty(input_recharge_money.getText().toString().trim())){
                        intent.putExtra("money",""+Integer.parseInt(input_recharge_money.getText().toString().trim())*0.995);
                    }
                }
                return intent;
            }

            @Override
            public Integer parseResult(int i, @Nullable Intent intent) {
                // Reads the "result" extra, which defaults to 0. A cancelled screen or a missing
                // intent gives null, and the callback ignores null.
                if(i==Activity.RESULT_OK&&intent!=null){
                    return intent.getIntExtra("result",0);
                }
                return null;
            }
        }, new ActivityResultCallback<Integer>() {
            @Override
            public void onActivityResult(Integer result) {
                if(result!=null){
                    // Only the value 1 counts as a completed payment; it runs init to print and
                    // reset.
                    if(result==1){
                        init();
                    }
                }
            }
        });
        // Loaded once here; chooseArea parses this same text on every call.
        area=AINYTools.getFromRaw(this);
        input_recharge_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Typing an amount clears the preset selection. Emptying the field selects the
                // first product again, if the list has any, so an amount source is restored
                // automatically.
                if(!charSequence.toString().isEmpty()){
                    rechargeGoodAdapter.setSelectPosition(-1);
                    rechargeGoodAdapter.notifyDataSetChanged();
                    chooseRechargeGood=null;
                }else {
                    if(rechargeGoodAdapter.getItemCount()>0){
                        rechargeGoodAdapter.setSelectPosition(0);
                        rechargeGoodAdapter.notifyDataSetChanged();
                        chooseRechargeGood=rechargeGoodAdapter.getItem(0);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Three-column grid with 20 spacing. The adapter starts with no data and is filled when the
     * product-list reply arrives.
     */
    private void initRecyler() {
        final GridLayoutManager layoutManager=new GridLayoutManager(this,3);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.addItemDecoration(new GridSpacingItemDecoration(3,20,false));
        rechargeGoodAdapter=new RechargeGoodAdapter(this,R.layout.item_recharge_good,null);
        recyclerview.setAdapter(rechargeGoodAdapter);
        rechargeGoodAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Choosing a product does not clear the custom-amount field, but a non-null
                // chooseRechargeGood takes precedence wherever the amount is read.
                rechargeGoodAdapter.setSelectPosition(position);
                rechargeGoodAdapter.notifyDataSetChanged();
                chooseRechargeGood=rechargeGoodAdapter.getItem(position);
            }
        });
    }

    /**
     * Type 2 goes to the Alipay endpoint and any other type goes to the WeChat endpoint. Both send
     * the order id with type 0 and request id 4, and the replies are handled in the matching
     * branches of requestResult.
     */
    private void verificationPay(int type,String id){
        RequestParams requestParams=new RequestParams();
        requestParams.putParams("orderId",id);
        requestParams.put("type",0);
        if(type==2){
            requst(this,"http://api.recharge.example/any/rest/life/pay/ali",4,requestParams,false);
        }else {
            requst(this,"http://api.recharge.example/any/rest/life/pay/wx",4,requestParams,false);
        }
    }
    /**
     * Starts the same customer chooser as the choose_customer button.
     */
    private void startA() {
        launcher.launch(true);
    }
    /**
     * Handles the request-code path. Request 1 reads the customerNumber extra and fills the number
     * and area but not the paying unit, unlike the launcher callback. Request 1000 runs init. Both
     * act only on RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                RspCustomerNumberResult.CustomerNumberData customerNumberData=
                        (RspCustomerNumberResult.CustomerNumberData) data.getSerializableExtra("customerNumber");
                if(customerNumberData!=null){
                    input_number.setText(customerNumberData.getCardNum());
                    areacode=customerNumberData.getProvince();
                    citycode=customerNumberData.getCity();
                    choose_area.setText(areacode+citycode);
                }
            }else if(requestCode==1000){
                init();
            }
        }
    }
    /**
     * Dispatches on the exact URL string, so each branch must match the URL passed to requst. A
     * reply that fails to parse to a non-null object is ignored.
     */
    @Override
    protected void requestResult(String url, String resultlist, boolean isCacheData, int what) {
        super.requestResult(url, resultlist, isCacheData, what);
        if(url.equals("http://api.recharge.example/any/rest/life/getProductList")){
            RspRechargeGoodResult rspRechargeGoodResult=JsonParseTools.fromJsonObject(resultlist,RspRechargeGoodResult.class);
            if(rspRechargeGoodResult!=null){
                if(rspRechargeGoodResult.getStatus().getStatus()==2000){
                    // Replaces the previous product list instead of appending to it.
                    rechargeGoodAdapter.getData().clear();
                    rechargeGoodAdapter.addData(rspRechargeGoodResult.getData());
                }
            }

        }else if(url.equals("http://api.recharge.example/any/rest/life/order/addWater")){
            // Closes the progress indicator opened with OPEN_FLG15 when the order was submitted.
            prgProccessor.sendEmptyMessage(CLOSE_FLG);
            final RspPaymentResult result = JsonParseTools.fromJsonObject(resultlist, RspPaymentResult.class);
            if(result!=null){
                if(result.getStatus().getStatus()==2000){
                    // Choice 1 opens the QR-code payment screen through launcher2. Choice 2 opens
                    // PayDialog, whose chosen type is passed with the order id to verificationPay.
                    final PaymentMethodDialog paymentMethodDialog=new PaymentMethodDialog(this,"");
                    paymentMethodDialog.show();
                    paymentMethodDialog.setClickEvent(new ClickEvent() {
                        @Override
                        public void click() {

                        }

                        @Override
                        public void click(int from) {
                            switch (from){
                                case 1:
                                    launcher2.launch(result.getData());
                                    break;
                                case 2:
                                    PayDialog payDialog=new PayDialog(WaterRechargeActivity.this,"");
                                    payDialog.show();
                                    payDialog.setClickEvent(new ClickEvent() {
                                        @Override
                                        public void click() {

                                        }

                                        @Override
                                        public void click(int type) {
                                            verificationPay(type,result.getData().getOrderId());
                                        }
                                    });
                                    break;
                            }
                        }
                    });
                }else {
                    // Any status other than 2000 shows the server's message.
                    show2Dialog(result.getStatus().getMessage());
                }
            }
        }else if(url.equals("http://api.recharge.example/any/rest/wikeyun/help")){
            RspResult2 rspResult=JsonParseTools.fromJsonObject(resultlist,RspResult2.class);
            if(rspResult!=null){
                if(rspResult.getStatus().getStatus()==2000){
                    // Caching the text lets later clicks show the popup without a request; the
                    // popup is created once and reused.
                    helpExplain=rspResult.getData().getHelp();
                    if(explainPopWindow==null){
                        explainPopWindow=new ExplainPopWindow(this,helpExplain,recharge_explain_img);
                    }
                    int[] location = new int[2];
                    recharge_explain_img.getLocationOnScreen(location);
                    // Places the popup so that its bottom edge sits at the icon's top. An icon at
                    // screen y 800 with a popup height of 300 shows the popup at y 500.
                    explainPopWindow.showAtLocation(recharge_explain_img, Gravity.NO_GRAVITY, location[0], location[1] - explainPopWindow.getHeight());
                }
            }
        }else if(url.equals("http://api.recharge.example/any/rest/life/pay/ali")){
            final RspayAppChargeServiceAli rspResult= (RspayAppChargeServiceAli) JsonParseTools.fromJsonObject(resultlist,RspayAppChargeServiceAli.class);
            if(rspResult!=null){
                if(rspResult.getStatus().getStatus()==2000){
                    // The Alipay result map is posted to mHandler1 tagged SDK_PAY_FLAG, so the
                    // dialogs and toasts it causes run on the handler's thread rather than on this
                    // worker thread.
                    Runnable payRunnable = new Runnable() {

                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(WaterRechargeActivity.this);
                            Map<String, String> result = alipay.payV2(rspResult.getData().getOrderInfo(), true);
                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            mHandler1.sendMessage(msg);
                        }
                    };

                    // 必须异步调用
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                }
            }

        }else if(url.equals("http://api.recharge.example/any/rest/life/pay/wx")){
            RsppaySmsServiceResult result= (RsppaySmsServiceResult) JsonParseTools.fromJsonObject(resultlist,RsppaySmsServiceResult.class);
            if(result!=null){
                if(result.getStatus().getStatus()==2000){
                    if(result.getData()!=null){
                        // Every field except packageValue is copied from the server's reply;
                        // packageValue is the fixed string "Sign=WXPay".
                        PayReq req = new PayReq();
                        req.appId       =   result.getData().getAppid(); // 应用APPID
                        req.partnerId   =   result.getData().getPartnerid(); // 商户号
                        req.prepayId    =   result.getData().getPrepayid(); // 预支付订单号
                        req.packageValue=   "Sign=WXPay";
                        req.nonceStr    =   result.getData().getNoncestr(); // 随机串
                        req.timeStamp   =   result.getData().getTimestamp(); // 时间戳
                        req.sign        =   result.getData().getSign(); // 签名
                        api.sendReq(req);
                    }
                }else {
                    // A non-2000 status shows the server's message as a toast.
                    Toast.makeText(this, result.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    /**
     * Tags messages that carry an Alipay result map.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * A no-argument Handler uses the looper of the thread that creates it. This field is set while
     * the activity is constructed, so messages are handled on that thread.
     */
    private Handler mHandler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Wraps the raw result map from payV2; resultStatus is compared as a string.
                    AliPayResult aliPayResult=new AliPayResult((Map<String, String>) msg.obj);
                    CLog.i("Pay","Pay:"+aliPayResult.getResult());
                    // 判断resultStatus 为9000则代表支付成功
                    String resultStatus = aliPayResult.getResultStatus();
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // On success, confirming the dialog runs init to print and reset.
                        DlgFactory dlgFactory = new DlgFactory();
                        DialogInfo dialogInfo = new DialogInfo();
                        dialogInfo.ctx = WaterRechargeActivity.this;
                        dialogInfo.rightText = "确定";
                        dialogInfo.contentText = "充值水费72小时内到账。";
                        dialogInfo.rightListener = new ClickEvent() {
                            @Override
                            public void click() {
                                init();
                            }
                            @Override
                            public void click(int from) {

                            }
                        };
                        dlgFactory.displayDlg3(dialogInfo);

                    } else {
                        // "6001"代表支付取消
                        if (TextUtils.equals(resultStatus, "6001")) {
                            Toast.makeText(WaterRechargeActivity.this,"支付取消",Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(WaterRechargeActivity.this,"支付失败",Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * Registered as not exported, so broadcasts from other apps are not delivered to it. The high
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
     * Reads the "code" extra with a default of 0, so a broadcast without a code counts as a
     * success. The code -1 shows an error dialog that includes the code, and any other value shows
     * the cancelled dialog.
     */
    public class PayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.obdator.nz.bookkeeping.PAYRESULT_RECEIVED_ACTION".equals(intent.getAction())) {
                // Only a success code shows the dialog whose confirm runs init.
                int errorNo = intent.getIntExtra("code", 0);
                if (errorNo == 0) {// 支付成功

                    DlgFactory dlgFactory = new DlgFactory();
                    DialogInfo dialogInfo = new DialogInfo();
                    dialogInfo.ctx = WaterRechargeActivity.this;
                    dialogInfo.rightText = "确定";
                    dialogInfo.contentText = "充值水费72小时内到账。";
                    dialogInfo.rightListener = new ClickEvent() {
                        @Override
                        public void click() {
                            init();
                        }
                        @Override
                        public void click(int from) {

                        }
                    };
                    dlgFactory.displayDlg3(dialogInfo);

                } else if (errorNo == -1) {// 支付错误
                    DlgFactory dlgFactory = new DlgFactory();
                    DialogInfo dialogInfo = new DialogInfo();
                    dialogInfo.ctx = WaterRechargeActivity.this;
                    dialogInfo.titleText = "提示";
                    dialogInfo.rightText = "确定";
                    dialogInfo.leftText = "取消";
                    dialogInfo.contentText = getString(R.string.pay_result_callback_msg, String.valueOf(errorNo));
                    dlgFactory.displayDlg1(dialogInfo);
                } else {// 支付已取消
                    DlgFactory dlgFactory = new DlgFactory();
                    DialogInfo dialogInfo = new DialogInfo();
                    dialogInfo.ctx = WaterRechargeActivity.this;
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
     * One listener serves the header and every button, and each case is chosen by view id.
     */
    BasicActivity.OnSingleClickListener
            onClick=new BasicActivity.OnSingleClickListener() {

        @Override
        protected void onSingleClick(View paramView) {
            switch (paramView.getId()) {
                // Opens the recharge records with from set to 2.
                case R.id.top_right:
                    Intent intent=new Intent(WaterRechargeActivity.this,RechargeRecordActivity.class);
                    intent.putExtra("from",2);
                    startActivity(intent);
                    break;
                case R.id.recharge_explain_img:
                    // The first click fetches the help text, and the reply shows the popup. Later
                    // clicks show the cached text directly.
                    if(TextUtils.isEmpty(helpExplain)){
                        RequestParams requestParams=new RequestParams();
                        requst(WaterRechargeActivity.this,"http://api.recharge.example/any/rest/wikeyun/help",1,requestParams);
                    }else {
                        if(explainPopWindow==null){
                            explainPopWindow=new ExplainPopWindow(WaterRechargeActivity.this,helpExplain,recharge_explain_img);
                        }
                        int[] location = new int[2];
                        recharge_explain_img.getLocationOnScreen(location);
                        explainPopWindow.showAtLocation(recharge_explain_img, Gravity.NO_GRAVITY, location[0], location[1] - explainPopWindow.getHeight());
                    }
                    break;
                case R.id.choose_customer:
                    launcher.launch(true);
                    break;
                case R.id.choose_area:
                    chooseArea();
                    break;
                // Checks run in the order customer number, area, amount, paying unit; the first
                // one that fails shows a toast and stops.
                case R.id.recharge_btn:
                    if(TextUtils.isEmpty(input_number.getText().toString())){
                        showToast("请填写客户编号");
                        return;
                    }
                    if(TextUtils.isEmpty(areacode)){
                        showToast("请先选择区域");
                        return;
                    }
                    if(chooseRechargeGood==null&&TextUtils.isEmpty(input_recharge_money.getText().toString().trim())){
                        showToast("请先选择充值金额");
                        return;
                    }
                    if(TextUtils.isEmpty(payer.getText().toString())){
                        showToast("请填写缴费单位");
                        return;
                    }
                    // Opens the progress indicator that the order branch of requestResult closes.
                    prgProccessor.sendEmptyMessage(OPEN_FLG15);
                    RequestParams requestParams=new RequestParams();
                    // A preset is sent by its id; otherwise the typed text is sent as payMoney
                    // unchanged, without the 0.995 factor.
                    if(chooseRechargeGood!=null){
                        requestParams.putParams("id",chooseRechargeGood.getId());
                    }else {
                        requestParams.put("payMoney",input_recharge_money.getText().toString().trim());
                    }
                    requestParams.put("province",areacode);
                    requestParams.put("city",citycode);
                    requestParams.put("cardNum",input_number.getText().toString());
                    requestParams.putParams("payCompany",payer.getText().toString());
                    // Order request with request id 0; the reply opens the payment method dialog.
                    requst(WaterRechargeActivity.this,"http://api.recharge.example/any/rest/life/order/addWater",0,requestParams);
                    break;
            }
        }
    };
    /**
     * Builds a print record of type 6 and recharge type 3 after a successful payment, and prints
     * it only when isPrint is set and a Bluetooth device is stored. With a custom amount of "100",
     * payMoney becomes "99.5" and rechargeMoney stays "100". A preset gives its price and face
     * value instead.
     */
    private void init(){
        UserInfo userInfo = new MySharePreferences(getApplicationContext()).getUserInfo();
        PrinterContent printerContent=new PrinterContent();
        printerContent.setPrintType(6);
        printerContent.setUserInfo(userInfo);
        printerContent.setRechargeTime(DateTools.getTime("yyyy.MM.dd HH:mm"));
        printerContent.setRechargeNo(input_number.getText().toString().trim());
        String customMoney=input_recharge_money.getText().toString().trim();
        printerContent.setPayMoney(chooseRechargeGood!=null?chooseRechargeGood.getPrice().toString():""+Integer.parseInt(customMoney)*0.995);
        printerContent.setRechargeMoney(chooseRechargeGood!=null?chooseRechargeGood.getFaceValue().toString():customMoney);
        printerContent.setRechargeArea(areacode+citycode);
        printerContent.setPayer(payer.getText().toString().trim());
        printerContent.setRechargeType(3);
        if(isPrint){
            BluetoothDevice bluetoothDevice=AinyContacts.mBluetoothDevice;
            if(bluetoothDevice!=null)
                connectDevice(bluetoothDevice,printerContent);
        }
        // The customer number is cleared only after setRechargeNo has read it. The other fields
        // keep their values.
        input_number.setText("");
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration done in onCreate.
        if (mPayReceiver != null) {
            unregisterReceiver(mPayReceiver);
        }
    }
    /**
     * Parses the area JSON and builds a new picker on every call. The callback stores the province
     * and city names and shows the city on the button, or the province when there is no city. A
     * chosen customer instead shows the two joined.
     */
    private void chooseArea(){
        if(area==null){
            return;
        }
        RspAreaResult alr=JsonParseTools.fromJsonObject(area,
                RspAreaResult.class);
        areaListDatas=alr.getData();
        areaPickerView= new AreaPickerView2(WaterRechargeActivity.this,
                R.style.DialogTheme,areaListDatas,
                "选择区域");
        areaPickerView.setAreaPickerViewCallback(new AreaPickerView2.AreaPickerViewCallback() {
            @Override
            public void callback(int... select) {
            }

            @Override
            public void callbackArea(AreaListData provinceData, AreaListData cityData, AreaListData districtData) {
                areacode=(provinceData!=null)?provinceData.getName():"";
                citycode=(cityData!=null)?cityData.getName():"";
                if (!TextUtils.isEmpty(citycode)) {
                    choose_area.setText(citycode);
                }else {
                    choose_area.setText(areacode);
                }
            }

        });
        areaPickerView.setSelect(areaSelection);
        areaPickerView.show();
    }
    /**
     * Passes the Boolean to WaterCustomerNumberActivity as extra "b". Returns the customerNumber
     * extra on RESULT_OK and null otherwise. Being static, it keeps no reference to the activity.
     */
    static class ResultContract extends ActivityResultContract<Boolean,RspCustomerNumberResult.CustomerNumberData>{

        @Override
        public Intent createIntent(Context context, Boolean aBoolean) {
            Intent intent=new Intent(context,WaterCustomerNumberActivity.class);
            intent.putExtra("b",aBoolean);
            return intent;
        }

        @Override
        public RspCustomerNumberResult.CustomerNumberData parseResult(int i, @Nullable Intent intent) {
            if (i == Activity.RESULT_OK) {
                return (RspCustomerNumberResult.CustomerNumberData)intent.getSerializableExtra("customerNumber");
            }
            return null;
        }
    }
}

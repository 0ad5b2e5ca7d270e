/*
 * Shows the shop checkout screen: it loads the cart settlement, creates an order, and then pays
 * for it through WeChat or Alipay. onCreate requests the settlement, and requestResult fills the
 * goods list, total, store id and default address from the reply. The settlement button first
 * submits the order; once orderId is set, it opens the payment dialog instead. A second dialog
 * sets the payment mode text, which the pay button then switches on. The Alipay result comes back
 * through mHandler and the WeChat result through PayReceiver; each success then notifies the
 * server, and the server's reply ends in showDialog.
 */
package com.obdator.nz.bookkeeping.ui.shoppingmall.activity;

import android.annotation.SuppressLint;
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.obdator.nz.bookkeeping.BasicActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.AINYTools;
import com.obdator.nz.bookkeeping.tools.ClickEvent;
import com.obdator.nz.bookkeeping.tools.DialogInfo;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.ui.shoppingmall.adapter.ShopConfirmOrderAdapter;
import com.obdator.nz.bookkeeping.ui.shoppingmall.bean.AliPayResult;
import com.obdator.nz.bookkeeping.ui.shoppingmall.bean.AliPaySuccessorFailureResult;
import com.obdator.nz.bookkeeping.ui.shoppingmall.bean.GoodCartListBean;
import com.obdator.nz.bookkeeping.ui.shoppingmall.bean.PayInfoBean;
import com.obdator.nz.bookkeeping.ui.shoppingmall.bean.RspAddOrderResult;
import com.obdator.nz.bookkeeping.ui.shoppingmall.bean.RspGoodsCartSettleResult;
import com.obdator.nz.bookkeeping.ui.sms.bean.ResPaySmsServiceSuccessCallbackResult;
import com.obdator.nz.bookkeeping.ui.sms.bean.RsppaySmsServiceResult;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.veldedor.request.ex.RequestParams;

import java.util.Map;

//商家确认订单
public class ShopConfirmOrderActivity extends BasicActivity implements View.OnClickListener{
    /**
     * Comes from the settlement reply, not from the intent extra, and is sent as store_id when the
     * order is submitted.
     */
    private String storeId;
    private TextView shop_confirm_order_userinfo;
    private TextView shop_confirm_order_address;
    private LinearLayout shop_confirm_order_contacts;//联系人layout
    private LinearLayout shop_confirm_order_ll_address;//整个地址layout
    private ListView shop_confirm_order_listview;
    private EditText shop_confirm_order_remarks;
    private TextView shop_confirm_order_totalcount;//总件数
    private TextView shop_confirm_order_totalamount;
    private Button shop_confirm_order_settlement;//提交订单
    /**
     * Starts as the first address in the settlement reply and is replaced by the address chosen in
     * ShippingAddressActivity; it is also passed to that screen as the current selection.
     */
    private String addressId;//地址id
    /**
     * String form of the settlement total, sent unchanged as goods_amount in submit().
     */
    private String totalPrice;//总价格
    /**
     * A new instance is created on each showBottomDialog call; the mode dialog's listeners check
     * whether it is still showing before writing the mode text.
     */
    Dialog payDialog;
    Dialog payModeDialog;
    /**
     * Its text is the payment mode itself: the pay button matches it against the exact strings 微信
     * and 支付宝, and any other text only shows a toast.
     */
    TextView order_tv_paymode;
    private LinearLayout shopping_cart_ll;
    /**
     * Stays empty until an order is created, and decides whether the settlement button submits a
     * new order or only reopens the payment dialog. The WeChat payment reply overwrites it, and
     * both success callbacks send it to the server.
     */
    private String orderId;//订单号id
    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI api;
    /**
     * Tags the message that the Alipay thread posts, so that mHandler can recognise it in its
     * switch.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Registered in onCreate and unregistered in onDestroy; it carries the WeChat result back into
     * this activity.
     */
    private PayReceiver mPayReceiver;// 支付广播接受
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_confirm_order);
        initView();
        initHead(null);
        tv_head.setText("确认订单");
        Intent intent = getIntent();
        // Used only for the settlement request below; the store id sent with the order comes from
        // the reply instead.
        String storeIdExtra = intent.getStringExtra("store_id");
        RequestParams params=new RequestParams();
        params.putParams("store_id",storeIdExtra);
        // The reply is handled by the matching case in requestResult, which fills the list, total
        // and address.
        requst(ShopConfirmOrderActivity.this, "http://shop.example:8099/wemall/shop/goodsCartSettle.htm",4,params,false);
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, null);
        // 将该app注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID");
        // Must run before any WeChat payment starts, or the result broadcast would have no
        // receiver in this activity.
        registerMessageReceiver();

    }

    /**
     * Builds and shows the bottom payment sheet, then wires its close, mode-choice and pay
     * buttons; the pay button needs orderId to be set already.
     */
    private void showBottomDialog() {
        payDialog = new Dialog(this, R.style.DialogTheme);  // 背景透明    主题设置好了
        final View view = View.inflate(this, R.layout.dlg_shop_pay, null);
        /* 将布局设置给Dialog */
        payDialog.setContentView(view);
        Window window = payDialog.getWindow();
        /* 设置弹窗的位置，可以设置任意位置 */
        window.setGravity(Gravity.BOTTOM);
        /* 设置窗口弹出动画 */
        window.setWindowAnimations(R.style.main_menu_animStyle); // 添加动画
        /* 设置窗口宽度为充满全屏，高度为包裹内容 */
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        /* 显示对话框 */
        payDialog.show();
        ImageView shop_pay_close = (ImageView) view.findViewById(R.id.dlg_shop_pay_close);
        TextView shop_pay_total = (TextView) view.findViewById(R.id.dlg_shop_pay_total);
        LinearLayout shop_pay_choicemode = (LinearLayout) view.findViewById(R.id.dlg_shop_pay_choicemode);
        // Kept in a field rather than a local, so that the mode dialog's listeners can write the
        // chosen mode into it.
        order_tv_paymode = (TextView) view.findViewById(R.id.order_tv_paymode);
        Button shop_pay_immediately = (Button) view.findViewById(R.id.dlg_shop_pay_immediately);
        shop_pay_total.setText("");
        //关闭按钮
        shop_pay_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payDialog.dismiss();
            }
        });
        //立即支付
        shop_pay_immediately.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is dismissed before the payment request is sent, whichever mode is
                // selected.
                payDialog.dismiss();
                final RequestParams params = new RequestParams();
                params.putParams("orderId", orderId);
                // Trimmed, so stray spaces in the label do not break the match; an unset label
                // falls through to the toast.
                switch (order_tv_paymode.getText().toString().trim()) {
                    case "微信":
                        payDialog.dismiss();
                        requst(ShopConfirmOrderActivity.this, "http://pay.example/any/rest/sms/sendWeiXinPayByMall", 4, params, false);
                        break;
                    case "支付宝":
                        payDialog.dismiss();
                        requst(ShopConfirmOrderActivity.this, "http://pay.example/any/rest/order/sendAlipayPayByMall", 4, params, false);
                        break;
                    default:
                        Toast.makeText(ShopConfirmOrderActivity.this, "请选择支付方式", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
        //选择支付方式
        shop_pay_choicemode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomChoicePayModeDialog();
            }
        });
    }

    //选择支付方式
    private void showBottomChoicePayModeDialog() {
        // Opens a second bottom sheet on top of the payment sheet; picking a mode writes its label
        // into order_tv_paymode and closes only this sheet.
        payModeDialog = new Dialog(this, R.style.DialogTheme);  // 背景透明    主题设置好了
        final View view = View.inflate(this, R.layout.choice_paymode, null);
        /* 将布局设置给Dialog */
        payModeDialog.setContentView(view);
        Window window = payModeDialog.getWindow();
        /* 设置弹窗的位置，可以设置任意位置 */
        window.setGravity(Gravity.BOTTOM);
        /* 设置窗口弹出动画 */
        window.setWindowAnimations(R.style.main_menu_animStyle); // 添加动画
        /* 设置窗口宽度为充满全屏，高度为包裹内容 */
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        /* 显示对话框 */
        payModeDialog.show();
        ImageView choice_paymode_back=(ImageView)view.findViewById(R.id.choice_paymode_back);
        LinearLayout choice_paymode_wxpay=(LinearLayout) view.findViewById(R.id.choice_paymode_wxpay);
        LinearLayout choice_paymode_zfbpay=(LinearLayout) view.findViewById(R.id.choice_paymode_zfbpay);
        //返回按钮
        choice_paymode_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payModeDialog.dismiss();
            }
        });
        //微信支付
        choice_paymode_wxpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes the label only while the payment sheet is still open; otherwise the
                // choice is dropped.
                if(payDialog.isShowing()){
                    order_tv_paymode.setText("微信");
                }
                payModeDialog.dismiss();
            }
        });
        //支付宝支付
        choice_paymode_zfbpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(payDialog.isShowing()){
                    order_tv_paymode.setText("支付宝");
                }
                payModeDialog.dismiss();
            }
        });
    }
    /**
     * Binds the layout views to fields; only the settlement button and the address row get click
     * handling, both routed to onClick(View).
     */
    private void initView() {
        shop_confirm_order_userinfo = (TextView) findViewById(R.id.shop_confirm_order_userinfo);
        shop_confirm_order_address = (TextView) findViewById(R.id.shop_confirm_order_address);
        shop_confirm_order_contacts = (LinearLayout) findViewById(R.id.shop_confirm_order_contacts);
        shop_confirm_order_ll_address = (LinearLayout) findViewById(R.id.shop_confirm_order_ll_address);
        shop_confirm_order_listview = (ListView) findViewById(R.id.shop_confirm_order_listview);
        shop_confirm_order_remarks = (EditText) findViewById(R.id.shop_confirm_order_remarks);
        shop_confirm_order_totalcount = (TextView) findViewById(R.id.shop_confirm_order_totalcount);
        shop_confirm_order_totalamount = (TextView) findViewById(R.id.shop_confirm_order_totalamount);
        shop_confirm_order_settlement = (Button) findViewById(R.id.shop_confirm_order_settlement);
        shopping_cart_ll = (LinearLayout) findViewById(R.id.shopping_cart_ll);
        shop_confirm_order_settlement.setOnClickListener(this);
        shop_confirm_order_ll_address.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches the two clickable views; other ids are ignored.
        switch (v.getId()){
            case R.id.shop_confirm_order_ll_address:
                Intent intent=new Intent(ShopConfirmOrderActivity.this,ShippingAddressActivity.class);
                intent.putExtra("addressId",addressId);
                // Request code 100 is the one onActivityResult checks before taking the new
                // address.
                startActivityForResult(intent,100);
                break;
            case R.id.shop_confirm_order_settlement:
                // With no order yet, the order is created first, and the payment sheet opens from
                // the addOrder reply. Later clicks reuse the existing order, so no duplicate is
                // submitted.
                if(TextUtils.isEmpty(orderId)) {
                    submit();
                }else{
                    showBottomDialog();
                }
                break;
        }
    }

    //提交
    private void submit() {
        // Sends the order with fixed invoice type 0, shipping price 0 and transport 平邮, together
        // with the store, address and total taken from the settlement.
        String remarks=shop_confirm_order_remarks.getText().toString().trim();
        RequestParams params=new RequestParams();
        params.putParams("store_id",storeId);
        params.putParams("addr_id",addressId);
        params.putParams("invoiceType",0);
        params.putParams("ship_price",0);
        params.putParams("transport","平邮");
        // A blank remark leaves out the msg parameter entirely instead of sending an empty one.
        if(!TextUtils.isEmpty(remarks)){
            params.putParams("msg",remarks);//留言
        }
        params.putParams("goods_amount",totalPrice);
        requst(ShopConfirmOrderActivity.this, "http://shop.example:8099/wemall/shop/addOrder.htm",4,params,false);
    }

    @Override
    protected void requestResult(String urlType, String result, boolean flagNetwork) {
        super.requestResult(urlType, result, flagNetwork);
        // Each case matches one URL this class passes to requst, so the reply is parsed with the
        // bean for that call.
        switch (urlType){
            case "http://shop.example:8099/wemall/shop/goodsCartSettle.htm":
                RspGoodsCartSettleResult rspGoodsCartSettleResult=JsonParseTools.fromJsonObject(result,RspGoodsCartSettleResult.class);
                if(rspGoodsCartSettleResult!=null){
                    // 2000 is the success status checked in every case. For the settlement and
                    // order replies, any other status is ignored without a message, while the
                    // payment cases show the server's message.
                    if(rspGoodsCartSettleResult.getStatus().getStatus()==2000){
                        if(rspGoodsCartSettleResult.getData()!=null){
                            storeId=rspGoodsCartSettleResult.getData().getStoreId();//店铺id
                            totalPrice=String.valueOf(rspGoodsCartSettleResult.getData().getTotalPrice());
                            shop_confirm_order_totalamount.setText(AINYTools.subZeroAndDot1(rspGoodsCartSettleResult.getData().getTotalPrice())+"元");//总金额
                            // The adapter and the count loop below both use the same goods list
                            // from the reply.
                            ShopConfirmOrderAdapter adapter=new ShopConfirmOrderAdapter(ShopConfirmOrderActivity.this,rspGoodsCartSettleResult.getData().getGoodCartList());
                            shop_confirm_order_listview.setAdapter(adapter);
                            //总共几件
                            int count=0;
                            for(GoodCartListBean goodCartListBean:rspGoodsCartSettleResult.getData().getGoodCartList()){
                                count+=goodCartListBean.getCount();
                            }
                            shop_confirm_order_totalcount.setText("共"+count+"件");
                            // Only the first address is used, and only if the list is non-empty;
                            // otherwise addressId stays unset and the address text keeps its
                            // layout default.
                            if(rspGoodsCartSettleResult.getData().getAreaList()!=null && rspGoodsCartSettleResult.getData().getAreaList().size()>0){
                                addressId=rspGoodsCartSettleResult.getData().getAreaList().get(0).getAddressId();//地址id
                                shop_confirm_order_address.setText(rspGoodsCartSettleResult.getData().getAreaList().get(0).getAreaInfo());
                                shop_confirm_order_userinfo.setText(rspGoodsCartSettleResult.getData().getAreaList().get(0).getTrueName()+"   "+rspGoodsCartSettleResult.getData().getAreaList().get(0).getMobile());
                            }
                        }
                    }
                }
                break;
            case "http://shop.example:8099/wemall/shop/addOrder.htm":
                RspAddOrderResult rspAddOrderResult=JsonParseTools.fromJsonObject(result,RspAddOrderResult.class);
                if(rspAddOrderResult!=null){
                    if(rspAddOrderResult.getStatus().getStatus()==2000){
                        if(result!=null){
                            // Set before the sheet opens, so the pay button has an order to send.
                            orderId=rspAddOrderResult.getData().getOrderId();
                            showBottomDialog();
                        }
                    }
                }

                break;
            case "http://pay.example/any/rest/order/sendAlipayPayByMall"://支付宝
                final PayInfoBean rspResult = JsonParseTools.fromJsonObject(result, PayInfoBean.class);
                if (rspResult != null) {
                    if (rspResult.getStatus().getStatus() == 2000) {
                        // payV2 blocks while the Alipay flow runs, so it is run off the UI thread,
                        // and its result map is handed back through mHandler.
                        Runnable payRunnable = new Runnable() {

                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(ShopConfirmOrderActivity.this);
                                // The true argument lets the SDK show its loading indicator; the
                                // order string comes from the server reply.
                                Map<String, String> result = alipay.payV2(rspResult.getData().getOrderString(), true);

                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                // Goes to mHandler, whose handleMessage runs on the thread that
                                // created it, which here is the UI thread.
                                mHandler.sendMessage(msg);
                            }
                        };
                        // 必须异步调用
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    } else {
                        showDialog(rspResult.getStatus().getMessage());
                    }
                }
                break;
            case "http://pay.example/any/rest/sms/sendWeiXinPayByMall"://微信支付
                final RsppaySmsServiceResult wechatresult = JsonParseTools.fromJsonObject(result, RsppaySmsServiceResult.class);
                if (wechatresult != null) {
                    if (wechatresult.getStatus().getStatus() == 2000) {
                        if (wechatresult.getData() != null) {
                            // The order id from the WeChat reply replaces the stored one;
                            // PayReceiver later sends it in the success callback.
                            orderId=wechatresult.getData().getOrderId();//订单号id赋值
                            PayReq payReq = new PayReq();
                            payReq.appId = wechatresult.getData().getAppid();
                            payReq.partnerId = wechatresult.getData().getPartnerid();
                            payReq.prepayId = wechatresult.getData().getPrepayid();
                            // Fixed package value that the WeChat pay request uses; the other
                            // fields come straight from the server reply.
                            payReq.packageValue = "Sign=WXPay";
                            payReq.nonceStr = wechatresult.getData().getNoncestr();
                            payReq.timeStamp = wechatresult.getData().getTimestamp();
                            payReq.sign = wechatresult.getData().getSign();
                            // Hands the request to the WeChat app; the outcome arrives later as
                            // the PAYRESULT_RECEIVED_ACTION broadcast, not as a return value.
                            api.sendReq(payReq);
                        }
                    } else {
                        showDialog(wechatresult.getStatus().getMessage());
                    }
                }
                break;
            case "http://pay.example/any/rest/order/alipayPaySuccessByMall"://AliPaySuccessorFailureResult	支付宝支付成功后调用服务器
                AliPaySuccessorFailureResult rspalirResult = JsonParseTools.fromJsonObject(result, AliPaySuccessorFailureResult.class);
                if (rspalirResult != null) {
                    if (rspalirResult.getStatus().getStatus() == 2000) {
                        // Both success callbacks end here; confirming the dialog finishes the
                        // screen.
                        showDialog("订单支付成功");
                    } else {
                        showDialog(rspalirResult.getStatus().getMessage());
                    }
                }
                break;
            case "http://pay.example/any/rest/sms/paySuccessCallbackByMall"://微信支付返回服务器回调
                ResPaySmsServiceSuccessCallbackResult resResult = JsonParseTools.fromJsonObject(result, ResPaySmsServiceSuccessCallbackResult.class);
                if (resResult != null) {
                    if (resResult.getStatus().getStatus() == 2000) {
                        showDialog("订单支付成功");
                    } else {
                        // Falls back to a generic failure text when the reply has no data to give
                        // a message from.
                        showDialog(resResult.getData() != null ? resResult.getData().getMsg() : "支付失败");
                    }
                }
                break;
        }
    }

    /**
     * Every dialog shown through here, whether for success, cancel or failure, sets RESULT_OK and
     * finishes the activity when confirmed.
     */
    private void showDialog(String msg) {
        DlgFactory dlgFactory = new DlgFactory();
        DialogInfo info = new DialogInfo();
        info.ctx = this;
        info.rightText = "确定";
        info.contentText = msg;
        info.rightListener = new ClickEvent() {

            @Override
            public void click(int state) {
            }

            @Override
            public void click() {
                setResult(Activity.RESULT_OK);
                finish();
            }
        };
        dlgFactory.displayDlg2(info);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Applies only to the address picker's request code, and only when it returns RESULT_OK
        // with data, so backing out keeps the current address.
        if(requestCode==100 && resultCode==Activity.RESULT_OK && data!=null){
            addressId=data.getStringExtra("addressId");
            shop_confirm_order_address.setText(data.getStringExtra("areaInfo"));
            shop_confirm_order_userinfo.setText(data.getStringExtra("trueName")+"   "+data.getStringExtra("mobile"));
        }
    }
    // 支付宝支付获取主线程回 调
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the map that payV2 returned on the pay thread.
                    AliPayResult payResult = new AliPayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 支付成功，返回服务器
                        RequestParams params = new RequestParams();
                        params.putParams("orderId", orderId);
                        // The reply comes back to the alipayPaySuccessByMall case in
                        // requestResult.
                        requst(ShopConfirmOrderActivity.this, "http://pay.example/any/rest/order/alipayPaySuccessByMall", 0, params, false);
                    } else {
                        // 判断resultStatus 为非9000则代表可能支付失败
                        // “6001”:用户取消支付
                        if (TextUtils.equals(resultStatus, "6001")) {
                            showDialog("支付取消");
                        } else {
                            // 其他值就可以判断为支付失败，包括用户点击了返回
                            showDialog("支付失败");
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    //微信支付成功之后广播注册
    public void registerMessageReceiver() {
        mPayReceiver = new PayReceiver();
        IntentFilter filter = new IntentFilter();
        // High priority lets this receiver be ordered ahead of lower-priority receivers for the
        // same action.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction("com.obdator.nz.bookkeeping.PAYRESULT_RECEIVED_ACTION");
        registerReceiver(mPayReceiver, filter);
    }
    /**
     * Inner class, so it can read orderId and call requst and showDialog on the enclosing
     * activity.
     */
    public class PayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.obdator.nz.bookkeeping.PAYRESULT_RECEIVED_ACTION".equals(intent.getAction())) {
                // A missing code extra reads as 0 and so takes the success branch.
                int code = intent.getIntExtra("code", 0);
                if (code == 0) { // 支付成功
                    // 支付成功，通知服务器，并设置订单状态为已支付
                    if (!TextUtils.isEmpty(orderId)) {
                        RequestParams params = new RequestParams();
                        params.putParams("orderId", orderId);
                        requst(ShopConfirmOrderActivity.this, "http://pay.example/any/rest/sms/paySuccessCallbackByMall", 4, params, false);
                    }
                } else if (code == -1) {
                    // 支付异常
                    showDialog(getString(R.string.pay_result_callback_msg, String.valueOf(code)));
                } else {
                    // 其他值就可以判断为支付失败，取消支付
                    showDialog("支付已取消");
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with registerMessageReceiver in onCreate, so the receiver does not outlive the
        // activity.
        unregisterReceiver(mPayReceiver);
    }
}

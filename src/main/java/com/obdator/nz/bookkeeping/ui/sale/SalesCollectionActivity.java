/*
 * Shows a payment QR code for a sale and waits for the customer to pay, then returns the sale
 * identifiers to the caller once a status query reports success. onCreate reads the amount, QR
 * content, company, sale id and payment type from the launching intent, displays them, and starts
 * a timer that calls getPayResult every five seconds. Once registered, a broadcast receiver can
 * also trigger that query at once. Each reply reaches statusQueryHandler, which either keeps
 * polling, finishes with RESULT_OK, or stops the timer and shows a dialog, and payState, shared
 * with exitPayment, decides whether leaving asks for confirmation.
 */
package com.obdator.nz.bookkeeping.ui.sale;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import com.obdator.nz.bookkeeping.BasicActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.databinding.ActivitySalesCollectionBinding;
import com.obdator.nz.bookkeeping.tools.ClickEvent;
import com.obdator.nz.bookkeeping.tools.DateTools;
import com.obdator.nz.bookkeeping.tools.DialogInfo;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.tools.QRCodeUtil;
import com.obdator.nz.bookkeeping.ui.sale.bean.RspGetPayAreaAndBusTypeResult;
import com.obdator.nz.bookkeeping.ui.sale.bean.RspStatusQueryResult;
import com.veldedor.request.ex.RequestParams;

import java.util.Timer;
import java.util.TimerTask;

public class SalesCollectionActivity extends BasicActivity {
    /**
     * Action string that PayReceiver listens for; a broadcast with it forces an immediate status
     * query between timer ticks.
     */
    public static final String ACTION_ANY_PAYRESULT = "com.obdator.nz.bookkeeping.ANY_PAYRESULT_RECEIVED_ACTION";
    private ActivitySalesCollectionBinding binding;
    private double payAmount;
    private String payQrcode;
    private String company;
    private String paySaleMId;
    private RspGetPayAreaAndBusTypeResult.DataBean payDataBean;
    /**
     * 0 while waiting, 1 after a successful payment, 2 after a 2400 status reply; only the value 1
     * suppresses the exit confirmation.
     */
    private int payState = 0;
    private PayReceiver payReceiver;
    private Timer timer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_sales_collection);
        // The amount defaults to 0.00 when the extra is absent, which the price label shows as
        // "￥0.0" because the double is concatenated directly.
        payAmount = getIntent().getDoubleExtra("payAmount",0.00);
        payQrcode  = getIntent().getStringExtra("payQrcode");
        company = getIntent().getStringExtra("company");
        paySaleMId = getIntent().getStringExtra("paySaleMId");
        // payDataBean may be null, in which case the payment-type label keeps its layout text.
        payDataBean = (RspGetPayAreaAndBusTypeResult.DataBean)getIntent().getSerializableExtra("payDataBean");
        binding.salesCollectionCompanyname.setText(company);
        binding.salesCollectionSaleprice.setText("￥" +payAmount);
        binding.salesCollectionQrcode.setImageBitmap(QRCodeUtil.createQRCode(payQrcode,320));
        binding.salesSlipCreatedate.setText("生成日期：" + DateTools.getTodayDate());
        if(payDataBean != null){
            binding.paymentType.setText("收款方式：" + payDataBean.getPayName());
        }

        initListener();
        // poll the payment status every 5 seconds
        timer = new Timer();
        // The first query runs 5000 ms after creation and then every 5000 ms on the timer's
        // background thread, until the timer is cancelled.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                getPayResult();
            }
        }, 5000,5000);
    }

    private void initListener(){
         binding.topBack.setOnClickListener(new OnSingleClickListener(){
             @Override
             protected void onSingleClick(View v) {
                 exitPayment();
             }
         });
    }
    /**
     * Shows a cancel/confirm dialog, and only the confirm button finishes the activity; after a
     * successful payment (payState 1) nothing happens, since the activity is already finishing.
     */
    private void exitPayment(){
        if(payState !=1){
            DlgFactory dialogFactory = new DlgFactory();
            DialogInfo dialogInfo = new DialogInfo();
            dialogInfo.ctx = this;
            dialogInfo.rightText = "确定";
            dialogInfo.leftText = "取消";
            dialogInfo.contentText = "正在等待客户支付,\n确定要退出当前页面吗？";
            dialogInfo.rightListener = new ClickEvent(){
                @Override
                public void click(int mode) {

                }

                @Override
                public void click() {
                    finish();
                }
            };
            dialogFactory.displayDlg(dialogInfo);
        }
    }
    /**
     * The no-argument Handler binds to the thread that creates the activity, so replies are
     * handled on the UI thread even though polling starts on the timer thread.
     */
    private Handler statusQueryHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Codes 1, 2 and 3 only show a toast and leave the timer running, so the next tick
                // retries the query.
                case 1:
                    Toast.makeText(SalesCollectionActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(SalesCollectionActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(SalesCollectionActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                // Code 4 carries the JSON reply as a String in msg.obj; a null parse result is
                // ignored and polling continues.
                case 4:
                    RspStatusQueryResult rspStatusQueryResult = JsonParseTools.fromJsonObject((String) msg.obj, RspStatusQueryResult.class);
                    if (rspStatusQueryResult != null) {
                        // 2000 means the query finished: the progress indicator closes and polling
                        // stops before the pay code is checked.
                        if (rspStatusQueryResult.getStatus().getStatus() == 2000) {
                            prgProccessor.sendEmptyMessage(CLOSE_FLG);
                            if(timer != null){
                                timer.cancel();
                            }
                            // Only "PAY000" counts as paid; the caller then receives
                            // isPayment=true plus saleId, oddNumber and saleBarCode when the reply
                            // has data.
                            if(rspStatusQueryResult.getStatus().getPayCode().equals("PAY000")){
                                payState = 1;
                                Intent intent = new Intent();
                                intent.putExtra("isPayment", true);
                                if(rspStatusQueryResult.getData() != null){
                                    intent.putExtra("saleId", rspStatusQueryResult.getData().getSaleId());
                                    intent.putExtra("oddNumber",rspStatusQueryResult.getData().getOddNumber());
                                    intent.putExtra("saleBarCode",rspStatusQueryResult.getData().getSaleBarCode());
                                }
                                setResult(RESULT_OK,intent);
                                finish();
                            }else{
                                show2Dialog(rspStatusQueryResult.getStatus().getExternalPayCode());
                            }
                         } else if (rspStatusQueryResult.getStatus().getStatus() == 2400) {
                            payState = 2;
                        } else {
                            prgProccessor.sendEmptyMessage(CLOSE_FLG);
                            if(timer != null){
                                timer.cancel();
                            }
                            show2Dialog(rspStatusQueryResult.getStatus().getMessage());
                        }
                    }
                    break;
            }

        }
    };

    /**
     * Sends paySaleMId to the status query endpoint and passes 4 as the message code, which the
     * handler's case 4 parses.
     */
    private void getPayResult() {
        RequestParams reqParams = new RequestParams();
        reqParams.putParams("paySaleMId", paySaleMId);
        requst(this, "http://api.example/any/rest/pay/unifiedPaymentStatusQuery", statusQueryHandler, 4, reqParams, "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops ticks that would otherwise keep querying after the activity is
        // gone.
        if(timer != null){
            timer.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK){
            //按返回键弹出退出确认框
            exitPayment();
            // Consuming the back key stops the default finish, so the confirmation dialog is the
            // only way out.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public class PayReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(ACTION_ANY_PAYRESULT.equals(intent.getAction())){
                getPayResult();
            }
        }
    }
    /**
     * Each call creates a new receiver and replaces the field, so only the latest registration can
     * be undone by unRegisterPayReceiver.
     */
    public void registerPayReceiver() {
        payReceiver = new PayReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        intentFilter.addAction(ACTION_ANY_PAYRESULT);
        registerReceiver(payReceiver,intentFilter);
    }
    public void unRegisterPayReceiver() {
        // The null check avoids unregistering when registerPayReceiver was never called.
        if(payReceiver !=null){
            unregisterReceiver(payReceiver);
        }
    }
}

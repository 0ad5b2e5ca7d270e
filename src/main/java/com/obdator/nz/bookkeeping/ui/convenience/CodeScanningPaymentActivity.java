/*
 * Shows a QR code for paying an order and polls the server every five seconds for the order's
 * payment result. Intent extras supply the order id, the amount shown, a from value that picks the
 * module number in the QR link and the wording of the finishing dialog, and a rechargeType that
 * matters only when from is 2. A Timer thread increments waitCount on each tick: it sends a poll
 * request on most ticks, but when the count reaches 5 it posts a message that the Handler turns
 * into a continue-or-cancel dialog on the main thread. Responses arrive in requestResult. There,
 * status 2000 stops polling and lets the user return RESULT_OK, 2400 changes nothing, and any
 * other status stops polling and shows a message. onDestroy cancels the timer.
 */
package com.obdator.nz.bookkeeping.ui.convenience;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.BasicActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.ClickEvent;
import com.obdator.nz.bookkeeping.tools.DateTools;
import com.obdator.nz.bookkeeping.tools.DialogInfo;
import com.obdator.nz.bookkeeping.tools.DlgFactory;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.tools.QRCodeUtil;
import com.lordavio.rsp.been.RspResult;
import com.veldedor.request.ex.RequestParams;

import java.util.Timer;
import java.util.TimerTask;

/*
 * 扫码支付
 */
public class CodeScanningPaymentActivity extends BasicActivity implements View.OnClickListener{
    private ImageView cashier_qrcode;
    private TextView  cashier_payprice;
    private TextView slip_createdate;
    /**
     * id is the order id, sent both inside the QR link and with each poll request, and payprice is
     * the amount text shown with a currency sign.
     */
    private String  id,payprice;
    /**
     * Expected to be 1 to 5: it selects the useModule value in the QR link and the text shown once
     * status 2000 arrives.
     */
    private int from;

    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier);
        initView();
        initHead(null);
        tv_head.setText("扫码支付");

        Intent intent = getIntent();
        from = intent.getIntExtra("from", 0);
        id = intent.getStringExtra("id");
        payprice = intent.getStringExtra("money");
        // Read only when from is 2: 0 picks the 72-hour text and any other value picks the 24-hour
        // text.
        rechargeType = intent.getIntExtra("rechargeType",0);
        timer = new Timer();

        cashier_payprice.setText("￥"+payprice);

        // A from value outside 1 to 5 leaves the image empty, but polling still starts below.
        switch (from){
            case 1:
                cashier_qrcode .setImageBitmap(QRCodeUtil.createQRCode("http://api.example/any/rest/pay/aggregationPay?orderId="+id+"&useModule=2",480));
                break;
            case 2:
                cashier_qrcode .setImageBitmap(QRCodeUtil.createQRCode("http://api.example/any/rest/pay/aggregationPay?orderId="+id+"&useModule=3",480));
                break;
            case 3:
                cashier_qrcode .setImageBitmap(QRCodeUtil.createQRCode("http://api.example/any/rest/pay/aggregationPay?orderId="+id+"&useModule=4",480));
                break;
            case 4:
                cashier_qrcode .setImageBitmap(QRCodeUtil.createQRCode("http://api.example/any/rest/pay/aggregationPay?orderId="+id+"&useModule=5",480));
                break;
            case 5:
                cashier_qrcode .setImageBitmap(QRCodeUtil.createQRCode("http://api.example/any/rest/pay/aggregationPay?orderId="+id+"&useModule=10",480));
                break;

        }
        // The first tick comes after 5 s and then every 5 s, running on the Timer's background
        // thread. UI work therefore goes through handler and not straight into views.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                waitCount++;
                // Example: ticks at 5, 10, 15 and 20 s poll with waitCount 1 to 4, and the tick at
                // 25 s asks the user instead. The prompt appears only when the count equals
                // exactly 5.
                if (waitCount == 5) {
                    Message message = Message.obtain();
                    message.what = 0;
                    handler.sendMessage(message);
                } else {
                    RequestParams params = new RequestParams();
                    params.putParams("orderId",id);
                    // The response comes back through requestResult, which recognises it by this
                    // URL.
                    requst(CodeScanningPaymentActivity.this, "http://api.example/any/rest/pay/getPayOrderResult", 4, params);
                }
            }
        }, 5000, 5000);

    }

    private void initView() {

        cashier_qrcode = (ImageView) findViewById(R.id.slip_qrcode);
        cashier_payprice = (TextView) findViewById(R.id.payprice);
        slip_createdate = (TextView) findViewById(R.id.slip_createdate);
        // Shows the date when the screen was created, formatted as yyyy-MM-dd.
        slip_createdate.setText("生成日期："+ DateTools.getCurrentDateStr("yyyy-MM-dd"));
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
    //等待查询计时器
    private int waitCount = 0;
    private  int rechargeType;
    @Override
    protected void requestResult(String Url, String returnInfo, boolean isfromUp) {
        super.requestResult(Url, returnInfo, isfromUp);
        // requestResult receives responses for every request this activity makes, so the URL picks
        // out the poll replies.
        if(Url.equals("http://api.example/any/rest/pay/getPayOrderResult")){
            RspResult rspResult = JsonParseTools.fromJsonObject(returnInfo, RspResult.class);
            // An unparseable reply is ignored, so the timer keeps polling.
            if(rspResult!=null){
                if(rspResult.getStatus().getStatus()==2000){
                    // Cancelling first stops further polls and prompts while the dialog is open.
                    if(timer!=null){
                        timer.cancel();
                    }
                    DlgFactory dlgFactory = new DlgFactory();
                    DialogInfo dialogInfo = new DialogInfo();
                    dialogInfo.ctx = this;
                    dialogInfo.rightText = "确定";
                    // Example: from 2 with rechargeType 1 shows the 24-hour text, and a from value
                    // outside 1 to 5 falls back to the generic 72-hour text.
                    if(from==1){
                        dialogInfo.contentText = "充值电费72小时内到账。";
                    }else if(from==2){
                        if(rechargeType==0)
                            dialogInfo.contentText = "充值话费72小时内到账。";
                        else
                            dialogInfo.contentText = "充值话费24小时内到账。";
                    } else if(from==3){
                        dialogInfo.contentText = "充值水费72小时内到账。";
                    }else if(from==4){
                        dialogInfo.contentText = "充值燃气费72小时内到账。";
                    }else if(from==5){
                        dialogInfo.contentText = "下单成功";
                    } else{
                        dialogInfo.contentText = "充值预计72小时内到账。";
                    }
                    // Returns RESULT_OK with extra result set to 1 to the activity that started
                    // this one, then closes this screen.
                    dialogInfo.rightListener = new ClickEvent() {
                        @Override
                        public void click() {
                            Intent intent= new Intent();
                            intent.putExtra("result",1);
                            setResult(Activity.RESULT_OK,intent);
                            finish();
                        }
                        @Override
                        public void click(int position) {
                        }
                    };
                    dlgFactory.displayDlg3(dialogInfo);

                }
                else if(rspResult.getStatus().getStatus()==2400){

                }
                else  if(rspResult.getStatus().getStatus()==2500){
                    // Polling stops but the screen stays open after the dialog. Cancelling a Timer
                    // again in the listener has no further effect.
                    if(timer!=null){
                        timer.cancel();
                    }
                    DlgFactory dlgFactory = new DlgFactory();
                    DialogInfo dialogInfo = new DialogInfo();
                    dialogInfo.ctx = this;
                    dialogInfo.rightText = "确定";
                    dialogInfo.contentText = "订单支付失败";
                    dialogInfo.rightListener = new ClickEvent() {
                        @Override
                        public void click() {
                            if(timer!=null){
                                timer.cancel();
                            }
                        }
                        @Override
                        public void click(int position) {
                        }
                    };
                    dlgFactory.displayDlg2(dialogInfo);
                }
                else{
                    if(timer!=null){
                        timer.cancel();
                    }
                    DlgFactory dlgFactory = new DlgFactory();
                    DialogInfo dialogInfo = new DialogInfo();
                    dialogInfo.ctx = this;
                    dialogInfo.rightText = "确定";
                    dialogInfo.contentText = rspResult.getStatus().getMessage();
                    dialogInfo.rightListener = new ClickEvent() {
                        @Override
                        public void click() {
                            if(timer!=null){
                                timer.cancel();
                            }
                        }
                        @Override
                        public void click(int position) {
                        }
                    };
                    dlgFactory.displayDlg2(dialogInfo);
                }
            }
        }
    }

    /**
     * Built during activity construction on the main thread, so messages from the timer thread are
     * handled on that thread, where dialogs can be shown.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    DlgFactory dlgFactory = new DlgFactory();
                    DialogInfo dialogInfo = new DialogInfo();
                    dialogInfo.ctx = CodeScanningPaymentActivity.this;
                    dialogInfo.rightText = "继续等待";
                    dialogInfo.leftText = "取消";
                    dialogInfo.contentText = "支付等待时间过长！是否要继续等待？";
                    dialogInfo.rightListener = new ClickEvent() {
                        @Override
                        public void click() {

                            // Resetting the count means the next four ticks poll again and the
                            // fifth asks again.
                            waitCount = 0;
                        }

                        @Override
                        public void click(int position) {

                        }
                    };
                    dialogInfo.leftListener = new ClickEvent() {
                        @Override
                        public void click() {
                            // Cancel stops the background polling before the screen closes without
                            // returning a result.
                            if(timer!=null){
                                timer.cancel();
                            }
                            finish();
                        }

                        @Override
                        public void click(int position) {

                        }
                    };
                    dlgFactory.displayDlg(dialogInfo);
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }

    });
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer thread so it does not keep sending requests or messages after the
        // activity is gone.
        if(timer!=null){
            timer.cancel();
        }
    }
}
